/*
 * Single-letter string codes for the five log levels, from verbose to error.
 */
package com.weldarix.xinsiji.modules.device.settings.log;

final class LogLevel {

    static final String VERBOSE = "V";
    static final String DEBUG = "D";
    static final String INFO = "I";
    static final String WARN = "W";
    static final String ERROR = "E";
}
