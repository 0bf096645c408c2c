/*
 * Reports a download's result: the action bean on success, or failure.
 */
package com.igexin.push.core.transfer;

import com.igexin.push.extension.mod.BaseActionBean;

public interface DownloadCallback {

    void onDownloaded(BaseActionBean actionBean);

    void onDownloadFailed();
}
