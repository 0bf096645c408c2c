/*
 * Builds an update prompt dialog whose text is a formatted resource string filled in with a
 * replaceable message. Its two buttons call the confirm and cancel handlers inherited from
 * UpdateStep.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateMessageDialog extends UpdateStep {
    /**
     * Defaults to a resource string loaded when the object is built. setMessage must be called
     * before createDialog for the new text to appear.
     */
    public String message = ResourceLoaderUtil.getString(Hb3d0e95d._se_v1("").intern());

    @Override
    public AlertDialog createDialog() {
        int msgRes = ResourceLoaderUtil.getStringId(Hb3d0e95d._se_v1("").intern());
        int buttonRes = ResourceLoaderUtil.getStringId(Hb3d0e95d._se_v1("").intern());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getThemeId());
        // The message fills the format argument of the msgRes string, so it appears inside that
        // text rather than replacing it.
        builder.setMessage(getActivity().getString(msgRes, new Object[]{this.message}));
        builder.setPositiveButton(buttonRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateMessageDialog.this.onConfirm();
            }
        });
        // The negative button resolves its label inline and routes to onCancel, while the positive
        // one routes to onConfirm.
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(Hb3d0e95d._se_v1("").intern()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateMessageDialog.this.onCancel();
            }
        });
        return builder.create();
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
