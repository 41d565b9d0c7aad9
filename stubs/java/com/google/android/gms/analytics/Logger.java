// Stand-in for Google Play services' com.google.android.gms.analytics.Logger: not the real SDK.
package com.google.android.gms.analytics;

public class Logger {
    public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

    private LogLevel logLevel = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) { logLevel = level; }
}
