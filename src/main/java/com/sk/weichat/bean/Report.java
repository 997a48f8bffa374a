package com.sk.weichat.bean;

/**
 * One reason to report a user: the id the server takes and the text shown.
 */
public class Report {
    private final int reportId;
    private final String text;

    public Report(int reportId, String text) {
        this.reportId = reportId;
        this.text = text;
    }

    public int getReportId() {
        return reportId;
    }

    @Override
    public String toString() {
        return text;
    }
}
