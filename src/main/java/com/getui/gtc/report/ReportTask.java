package com.getui.gtc.report;

/** A report that ReportManager schedules. */
public interface ReportTask extends Runnable {
    @Override
    void run();
}
