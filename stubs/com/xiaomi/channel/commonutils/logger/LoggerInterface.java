package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for Xiaomi MiPush's LoggerInterface (com.xiaomi.channel.commonutils.logger, no registry
 * serves it): the log sink the app hands to Logger.setLogger.
 */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
