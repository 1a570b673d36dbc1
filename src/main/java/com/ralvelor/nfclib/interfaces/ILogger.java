package com.ralvelor.nfclib.interfaces;

/**
 * The library's logger; CustomModules.logger holds the one in use.
 */
public interface ILogger {

    enum LogLevel {
        DEBUG, INFO, WARNING, ERROR, FATAL
    }

    void log(LogLevel level, String tag, String message);

    void logException(LogLevel level, String tag, String message, Throwable throwable);
}
