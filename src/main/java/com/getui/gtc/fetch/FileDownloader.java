/*
 * Downloads a config item's file from the URL in item.tag into the stage path, behind a per-item
 * rate limit. isBlocked keeps a call counter and a timestamp in ConfigHolder storage under the
 * item's sequence and writes both back before any request is made.
 */
package com.getui.gtc.fetch;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.ConfigCenter.ConfigHolder;
import com.getui.gtc.entity.ConfigSet.ConfigItem;

import java.io.File;

public final class FileDownloader {
    public static void download(ConfigItem item, String stage) throws Exception {
        // A blocked call and a missing body both fail with RuntimeException, so callers cannot
        // tell them apart by type.
        if (isBlocked(item)) throw new RuntimeException(Hb3d0e95d._se_v1("").intern());
        Request request = new Request.Builder().url(item.tag)
                .method(Hb3d0e95d._se_v1("").intern()).build();
        Response response = HttpHolder.client.newCall(request).execute();
        if (response.body() == null) throw new RuntimeException(Hb3d0e95d._se_v1("").intern());
        response.body().file(new File(stage));
    }

    /**
     * 检测下载任务是否处于阻塞状态（连续放行10次后阻塞，至少1小时后重新计数）
     */
    private static boolean isBlocked(ConfigItem item) {
        // A count from 0 to 10 tracks allowed calls; -1 marks the blocked state.
        int frequency = ConfigHolder.getInstance().storage.getFlag(item.sequence);
        long lastExeTime = ConfigHolder.getInstance().storage.getSecondary(item.sequence);
        long now = System.currentTimeMillis();
        boolean isBlocked;
        // Calls seeing counts 0 to 9 pass and raise the count, so the eleventh call in the hour
        // sees 10, is blocked, and stamps the block start.
        if (frequency >= 10) {
            // 达到上限，阻塞并记录阻塞开始时间
            isBlocked = true;
            lastExeTime = now;
            frequency = -1;
        } else {
            long offset = now - lastExeTime;
            if (frequency < 0) {// 此前已经阻塞
                // Even after the hour has passed, this call stays blocked; it only resets the
                // count to 0, so the following call is the first to pass.
                if (offset > 3600000L) {
                    isBlocked = true;
                    lastExeTime = now;
                    frequency = 0;
                } else isBlocked = true;
            } else if (offset > 3600000L) {// 超过1小时，重新计数
                isBlocked = false;
                lastExeTime = now;
                frequency = 0;
            } else {// 未达上限，放行并计数
                isBlocked = false;
                frequency++;
            }
        }
        // Written back in every branch, blocked ones included, so each call moves the state
        // forward.
        ConfigHolder.getInstance().storage.putPrimaryWithFlag(item.sequence, lastExeTime, frequency);
        return isBlocked;
    }

}
