/*
 * Lazily created, process-wide holder for the channel id that ChannelInfo fills. An empty
 * channelId means it has not been loaded yet.
 */
package app.util;

public class ChannelCache {
    public static ChannelCache channelCache = null;
    public String channelId = "";


    public static ChannelCache getInstance() {
        if (channelCache == null) {
            synchronized (ChannelCache.class) {
                if (channelCache == null) {
                    channelCache = new ChannelCache();
                }
            }
        }

        return channelCache;
    }
}
