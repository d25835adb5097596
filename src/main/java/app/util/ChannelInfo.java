package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelInfo {

    /**
     * Resolves the channel id from three tiers in order: the in-memory ChannelCache, the "channel"
     * preferences file, and then the "qudaoId" entry of the bundled properties asset. The tier
     * that succeeds fills the tiers above it. The method is synchronized, so concurrent first
     * calls do not read the asset twice at the same time.
     */
    public synchronized static String getChannelId(Context context) {
        String channelId = "";
        // An empty cached id counts as missing. If the asset lacks the key, "" is stored and each
        // later call reads the asset again.
        if (TextUtils.isEmpty(ChannelCache.getInstance().channelId)) {
            SharedPreferences sp = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
            String id = sp.getString("channel_id", null);
            if (TextUtils.isEmpty(id)) {
                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open("zConfig/pps_packetid.properties");

                    Properties properties = new Properties();
                    properties.load(inputStream);
                    channelId = properties.getProperty("qudaoId", "");
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("channel_id", channelId);
                    // commit writes synchronously, so the stored id is on disk before the method
                    // returns.
                    edit.commit();
                    ChannelCache.getInstance().channelId = channelId;
                    Log.d("ChannelUtils", "getChannelId assets channel_id is " + channelId);

                } catch (IOException e) {
                    // When the asset cannot be opened or read, the method returns "" and caches
                    // nothing, so the next call retries.
                    e.printStackTrace();
                } finally {

                    // The stream is closed whether loading succeeded or failed. A failure to close
                    // is only printed.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                channelId = id;
                ChannelCache.getInstance().channelId = channelId;
                Log.d("ChannelUtils", "getChannelId SharedPreferences channel_id is " + channelId);
            }

        } else {
            channelId = ChannelCache.getInstance().channelId;
            Log.d("ChannelUtils", "getChannelId ChannelId channel_id is " + channelId);
        }

        return channelId;
    }
}
