/*
 * Supplies the title, message and button string resource IDs for the tertiary dialog. Each getter
 * resolves a name from Hb3d0e95d._se_v1 through ResourceLoaderUtil.getStringId on every call.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * 获取三级对话框标题、消息和按钮s。
 */
public class TertiaryTextIds extends TextIdsBase {
    @Override
    public int getTitleId() {
        return ResourceLoaderUtil.getStringId(Hb3d0e95d._se_v1("").intern());
    }

    @Override
    public int getMessageId() {
        return ResourceLoaderUtil.getStringId(Hb3d0e95d._se_v1("").intern());
    }

    @Override
    public int getButtonId() {
        return ResourceLoaderUtil.getStringId(Hb3d0e95d._se_v1("").intern());
    }
}
