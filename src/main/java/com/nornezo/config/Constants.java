/*
 * Shared strings: the channel name sent in play stats, the name passed when building play URLs,
 * and the SDK version that gets logged.
 */
package com.nornezo.config;

public class Constants {
    public static String SDK_VERSION = "4.1";
    public static final String CHANNEL_NAME = "partner";
    public static final String CHANNEL_CODE = "10052";
    public static final String USER_AGENT_NAME = "partner2";
}
