/*
 * Decides whether log output is enabled by reading one boolean property from up to four properties
 * files: one in the app's assets and three in storage directories. The assets result goes to
 * assetsEnabled, the storage results combine into fileEnabled, and either being true lets
 * isLoggable pass. Log calls strip category bits from the flag and forward to the formatter
 * wrapped at construction. Construction also loads the configuration once with the initial key.
 */
package com.getui.gtc.base.log.controller;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogFormatterHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 属性日志控制器实现
 *
 */
public final class PropertyLogController implements ILogController {

    private Context context;
    private boolean assetsEnabled;
    private boolean fileEnabled;
    /**
     * This initial value is the key the constructor loads; every loadConfig call overwrites it.
     */
    private String configKey = StringDecoder._se_v1("").intern();
    /**
     * 日志输出格式化器
     **/
    private ILogFormatter logFormatter;

    /**
     * 日志控制器构造器
     *
     * @param logFormatter 日志输出格式化器
     */
    public PropertyLogController(Context context, ILogFormatter logFormatter) {
        // The application context is kept because loadConfig reads assets and app directories
        // through it on every call, possibly long after construction.
        this.context = context.getApplicationContext();
        this.logFormatter = LogFormatterHelper.wrap(logFormatter);
        // Must run after the context is set, since loadConfig dereferences it; read errors are
        // swallowed there, so a missing config never fails construction.
        loadConfig(configKey);
    }


    /**
     * 加载配置参数，默认取key为开关配置参数
     *
     * @param configKey 属性key
     */
    public final void loadConfig(String configKey) {
        String subPath = StringDecoder._se_v1("").intern();
        String defaultValue = StringDecoder._se_v1("").intern();
        String fileSuffix = StringDecoder._se_v1("").intern();

        InputStream is = null;
        this.configKey = configKey;

        // Any Throwable, such as a missing asset or a malformed file, leaves assetsEnabled at its
        // previous value, which is false on first load.
        try {
            is = context.getAssets().open(context.getPackageName() + fileSuffix);
            Properties props = new Properties();
            props.load(is);
            // A missing key falls back to defaultValue; Boolean.parseBoolean yields true only for
            // "true" in any letter case, so "yes" or "1" count as off.
            String logEnable = props.getProperty(this.configKey, defaultValue);
            assetsEnabled = Boolean.parseBoolean(logEnable);
        } catch (Throwable ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }


        // This first storage read assigns fileEnabled outright, replacing an earlier result when
        // it succeeds; the next two reads OR into it, so one true file among the three turns file
        // logging on.
        try {
            is = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(), context.getPackageName() + fileSuffix));
            Properties props = new Properties();
            props.load(is);
            String logEnable = props.getProperty(this.configKey, defaultValue);
            fileEnabled = Boolean.parseBoolean(logEnable);
        } catch (Throwable ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        try {
            is = new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath() + subPath + context.getPackageName() + fileSuffix);
            Properties props = new Properties();
            props.load(is);
            String logEnable = props.getProperty(this.configKey, defaultValue);
            fileEnabled = fileEnabled || Boolean.parseBoolean(logEnable);
        } catch (Throwable ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        try {
            is = new FileInputStream(context.getFilesDir().getAbsolutePath() + subPath + context.getPackageName() + fileSuffix);
            Properties props = new Properties();
            props.load(is);
            String logEnable = props.getProperty(this.configKey, defaultValue);
            fileEnabled = fileEnabled || Boolean.parseBoolean(logEnable);
        } catch (Throwable ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Only the 0xf0 bits are tested: 0x23 has category 32 and passes, while 0x13 has 16 and is
     * rejected. The tag is ignored.
     */
    @Override
    public final boolean isLoggable(int flag, String tag) {
        // 高4位类别只允许为0或32
        if ((flag & 0xf0) != 0 && (flag & 0xf0) != 32) {
            return false;
        }

        return assetsEnabled || fileEnabled;
    }

    /**
     * For flag 0x23 the category is nonzero, so pri becomes 3; a flag with no category bits, such
     * as 5, passes through whole, including any bits above 0xff.
     */
    @Override
    public final void log(int flag, String tag, String msg, Throwable throwable) {
        // 带类别时只保留低4位级别
        int pri = (flag & 0xf0) != 0 ? (flag & 0xf) : flag;
        logFormatter.log(pri, tag, msg, throwable);
    }
}
