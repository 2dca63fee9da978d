package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the Xiaomi MiPush SDK's logger hook.
 */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
