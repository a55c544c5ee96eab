/*
 * Each report method only formats its input into a debug log line, and a map is printed through
 * its toString.
 */
package util;

import java.util.Map;

/**
 * The one reporting sink: each report is written as one log line; uploading is the host's.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(String event, Map<String, Object> values) {
        LogUtil.LogDByDebug("report " + event + " " + values);
    }

    public void reportAdSuccess() {
        LogUtil.LogDByDebug("report adSuccess");
    }

    public void reportErrorMsg(ErrorInfo errorInfo) {
        LogUtil.LogDByDebug("report error " + errorInfo.code + " " + errorInfo.message);
    }

    /**
     * Code and message for reportErrorMsg, fixed at construction.
     */
    public static class ErrorInfo {
        final int code;
        final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
