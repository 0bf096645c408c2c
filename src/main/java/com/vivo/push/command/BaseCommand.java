/*
 * Base for package-bound commands. It holds the package name, content, status, channel type and an
 * optional extra, and writes them to or reads them from a PushCommand. resolveChannel works out
 * the channel type lazily and caches it in channelType: it uses PackageUtil with the stored
 * package name, or the inherited getPackageName() when that is empty, and forces 2 when extra is
 * non-empty. Subclasses call super.write and super.read before handling their own keys.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.Command;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;

@SuppressWarnings("unused")
public class BaseCommand extends Command {
    private String packageName = null;
    /**
     * Starts at -1 and only read assigns it, passing 0 as the default.
     */
    private long timestamp = -1;
    private int status;
    /**
     * -1 is the "not yet resolved" marker that resolveChannel checks.
     */
    private int channelType = -1;
    private String extra;
    private String content = null;


    public BaseCommand(int pushCmdCode, String pkgName) {
        super(pushCmdCode);
        this.packageName = pkgName;
    }

    public final void setStatus(int statusInt) {
        this.status = statusInt;
    }

    public final void setContent(String tipMsg) {
        this.content = tipMsg;
    }

    /**
     * Resolves the channel type once and caches it; returns -1 if no package name is known.
     */
    public final int resolveChannel(Context context) {
        // A value other than -1 counts as resolved, including the 0 default passed in read, so
        // after read the package lookup is skipped.
        if (this.channelType == -1) {
            String packName = this.packageName;
            if (TextUtils.isEmpty(packName)) {
                LogUtil.log(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                // Fallback when no package name was given to the constructor or loaded by read.
                packName = getPackageName();
                if (TextUtils.isEmpty(packName)) {
                    LogUtil.log(StringDecryptor.decrypt("")
                            .intern(), StringDecryptor.decrypt("")
                            .intern());
                    // The -1 is returned without being cached, so a later call tries again.
                    return -1;
                }
            }
            this.channelType = PackageUtil.getPackageType(context, packName);
            // A non-empty extra overrides whatever PackageUtil returned. For example, a package
            // type of 1 with extra set resolves to 2.
            if (!TextUtils.isEmpty(this.extra)) {
                this.channelType = 2;
            }
        }
        return this.channelType;
    }

    @Override
    public void write(PushCommand pushCommand) {
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.content);
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.packageName);
        pushCommand.put(StringDecryptor.decrypt("").intern(), 323L);
        // Written as is, so it stays -1 if resolveChannel never succeeded before write.
        pushCommand.put(StringDecryptor.decrypt("").intern(), this.channelType);
        // The extra key is left out entirely when extra is null or empty.
        if (!TextUtils.isEmpty(this.extra)) {
            pushCommand.put(StringDecryptor.decrypt("")
                    .intern(), this.extra);
        }
    }

    @Override
    public void read(PushCommand pushCommand) {
        this.content = pushCommand.getString(StringDecryptor.decrypt("").intern());
        this.packageName = pushCommand.getString(StringDecryptor.decrypt("").intern());
        this.timestamp = pushCommand.getLong(StringDecryptor.decrypt("").intern(), 0L);
        this.channelType = pushCommand.getInt(StringDecryptor.decrypt("")
                .intern(), 0);
        this.extra = pushCommand.getString(StringDecryptor.decrypt("")
                .intern());
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    public final int getStatus() {
        return this.status;
    }

    public final void clearExtra() {
        this.extra = null;
    }

    public final String getContent() {
        return this.content;
    }
}
