/*
 * Keeps a growing log of short stats records and sends the whole log when the interval has passed.
 * The enabled flag and interval come from the server map in the same way as the device report,
 * with a 10,000 ms default. Before appending, the log is reset if its first entry is more than
 * seven days old or if it holds more than 300 entries. Each new entry holds the time, the client
 * and app ids, and the timezone offset in hours. After a send as event 301, lastStatsTime is saved
 * and the store is reset.
 */
package com.getui.gtc.report;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.constants.IdManager;
import com.getui.gtc.db.ConfigCenter;
import com.getui.gtc.db.ConfigStore;
import com.getui.gtc.fetch.ReportClient;
import com.getui.gtc.request.HttpRequester;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.logging.GtcLog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class StatsReporter implements ReportTask {

    private boolean enabled = true;
    private long intervalMillis = 10000L;

    /**
     * A snapshot of the stored log after this run's append, and exactly what gets sent.
     */
    private String lastRecord;

    @Override
    public final void run() {
        String intervalKey = Hb3d0e95d._se_v1("")
                .intern();
        String enabledKey = Hb3d0e95d._se_v1("")
                .intern();
        Map<String, String> data = HttpRequester.fetchServerData(null);

        if (data != null && data.size() > 0) {
            try {
                if (data.containsKey(enabledKey)) {
                    enabled = Boolean.parseBoolean(data.get(enabledKey));
                }
            } catch (Exception e) {
                GtcLog.warn(e);
            }
            try {
                if (data.containsKey(intervalKey)) {
                    intervalMillis = Long.parseLong(data.get(intervalKey)) * 1000L;
                }
            } catch (Exception e) {
                GtcLog.warn(e);
            }
        }

        if (!enabled) {
            GtcLog.warn(Hb3d0e95d._se_v1("")
                    .intern());
            return;
        }

        String statsRecord = ConfigCenter.ConfigHolder.getInstance().store.records;
        boolean statsRecordIsEmpty = TextUtils.isEmpty(statsRecord);
        String statsRecordSeparator = Hb3d0e95d._se_v1("").intern();
        String dateFormat = Hb3d0e95d._se_v1("")
                .intern();
        // 2. 检查统计记录中的日期是否为 7 天前的日期，是则重置统计记录；检查统计记录条数，大于 300 条，重置统计记录
        if (!statsRecordIsEmpty) {
            try {
                // New entries go on the end, so the first entry is the oldest. Its date is the
                // text before a second separator.
                String[] records = statsRecord.split(statsRecordSeparator);
                String firstRecordDate = records[0].split(Hb3d0e95d._se_v1("")
                        .intern())[0];
                // A date that fails to parse throws and is caught below, so that run skips the
                // cleanup.
                long firstRecordTime = new SimpleDateFormat(dateFormat, Locale.CHINA)
                        .parse(firstRecordDate)
                        .getTime();
                // 24*60*60*1000*7 is 604,800,000 ms and fits in an int. A log of 301 entries
                // triggers the reset however young it is.
                if (System.currentTimeMillis() - firstRecordTime > 24 * 60 * 60 * 1000 * 7 || records.length > 300) {
                    ConfigCenter.ConfigHolder.getInstance()
                            .store
                            .reset("");
                    GtcLog.debug(Hb3d0e95d._se_v1("")
                            .intern());
                }
            } catch (Exception e) {
                GtcLog.warn(Hb3d0e95d._se_v1("")
                        .intern() + e.toString());
            }
        }

        // 3. 存储统计记录，用于下次上报
        String eventTime = ReportManager.sanitize(new SimpleDateFormat(dateFormat, Locale.CHINA).format(new Date()));
        String split = Hb3d0e95d._se_v1("").intern();
        String clientId = ReportManager.sanitize(IdManager.clientId);
        String appId = ReportManager.sanitize(IdManager.appId);
        String zonePrefix = Hb3d0e95d._se_v1("")
                .intern();
        DimConfigLoader.InstanceHolder.getInstance();
        // 时区
        Calendar calendar = Calendar.getInstance();
        // Both offsets are in ms, and dividing by 3,600,000 gives hours. Example: UTC+5:45 with no
        // DST is 20,700,000 / 3,600,000 = 5.75.
        double zoneHours = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3.6E06;
        // Uses the default locale, so the decimal mark follows the device. At most two decimals
        // are kept.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);

        String record = eventTime + split + clientId + split + appId + zonePrefix
                + ReportManager.sanitize(numberFormat.format(zoneHours));

        ConfigStore recordStore = ConfigCenter.ConfigHolder.getInstance().store;

        if (!TextUtils.isEmpty(record)) {
            if (!TextUtils.isEmpty(recordStore.records)) {
                // Adds the entry after any existing log with the record separator, so the oldest
                // entry stays first.
                record = recordStore.records + statsRecordSeparator + record;
            }

            // Memory is updated only when the write succeeds. If it fails, this entry is missing
            // from the log that is read next.
            if (recordStore.update(7, record)) {
                recordStore.records = record;
            }
        }

        lastRecord = ConfigCenter.ConfigHolder.getInstance().store.records;

        try {
            long now = System.currentTimeMillis();
            long delta = now - ConfigCenter.ConfigHolder.getInstance().store.lastStatsTime;
            // Entries keep piling up between sends. With the 10,000 ms default, a run 4,000 ms
            // after the last send only appends.
            if (delta < intervalMillis) return;

            // The whole log goes out as one event.
            ReportClient.reportEvent(lastRecord, 301);

            ConfigStore store = ConfigCenter.ConfigHolder.getInstance().store;

            if (store.update(6, now)) {
                store.lastStatsTime = now;
            }

            // This runs only after a send and the time save. If sending throws, it is skipped, so
            // the log is kept for the next run.
            ConfigCenter.ConfigHolder.getInstance()
                    .store
                    .reset("");

        } catch (Exception e) {
            GtcLog.error(Hb3d0e95d._se_v1("")
                    .intern() + e.toString());
        }
    }
}
