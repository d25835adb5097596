/*
 * Runs the app's HTTP GET requests on a shared cached thread pool and hands the outcome back on
 * the main looper. getWithQuery builds the URL on the caller's thread and fetches it with get. It
 * parses the body with Gson into the class BEANS maps to the plain url, then posts either the bean
 * or a ResponseThrowable to the ResponseCallback. sendPingBack adds device, channel and version
 * parameters and fires a request whose outcome is only logged. Both go through buildUrl, which
 * uses the wallpaper.server system property in place of the url's host when that property is set.
 */
package app.net.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.dialog.wallpaper.WallpaperListFragment;
import app.util.ChannelInfo;
import app.util.DeviceInfo;

import com.google.gson.Gson;
import com.sylavex.qiwallpaper.HomeActivity;
import com.sylavex.qiwallpaper.MyApplication;
import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;
import com.sylavex.qiwallpaper.bean.GetGiftBean;
import com.sylavex.qiwallpaper.bean.HomeWallpaperBean;
import com.sylavex.qiwallpaper.bean.VersionBean;
import com.sylavex.qiwallpaper.bean.WallPaperListBean;
import com.sylavex.qiwallpaper.net.ExceptionHandle;

import support.common.utils.PingbackHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's GET requests off the main thread and hands their results back on it.
 */
public class PingBackSender {
    public static final String TAG = "PingBackSender";
    public static final String PINGBACK_URL = "http://api.wallpaper.example/pingback";
    /**
     * When set (e.g. http://127.0.0.1:8090), replaces the scheme, host and port of every URL.
     */
    public static final String SERVER_PROPERTY = "wallpaper.server";
    /**
     * Shared by every request; a cached pool starts a new thread when none is idle, so requests
     * run concurrently and may finish in any order.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The bean class that each URL's JSON is parsed into.
     */
    public static final Map<String, Class<?>> BEANS = new HashMap<>();

    static {
        // Keys must equal the url argument passed to getWithQuery exactly, before buildUrl adds
        // the query or replaces the host; a url missing here looks up a null class for Gson.
        BEANS.put(VersionUpdateUtil.Url, VersionBean.class);
        BEANS.put(WallpaperListFragment.URL, WallPaperListBean.class);
        BEANS.put(HomeActivity.HOME_URL, HomeWallpaperBean.class);
        BEANS.put(HomeActivity.GIFT_URL, GetGiftBean.class);
    }

    public static void getWithQuery(final String url, Map<String, String> query, final ResponseCallback callback) {
        // Built before the task is queued, so the server property and the query map are read at
        // call time; later changes to the map don't affect this request.
        final String fullUrl = buildUrl(url, query);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = get(fullUrl);
                    // Parsing runs on the worker thread; a Gson parse failure lands in the catch
                    // below and reaches onFailure just like a network error.
                    Object bean = new Gson().fromJson(body, BEANS.get(url));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Set before onSuccess so the callback can read the raw body while
                            // handling the bean; both steps run on the main thread.
                            callback.responseString = body;
                            callback.onSuccess(bean);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "getWithQuery " + fullUrl + " : " + e);
                    // Converted on the worker thread so the callback always receives a
                    // ResponseThrowable, whatever was thrown.
                    final ExceptionHandle.ResponseThrowable throwable = ExceptionHandle.handleException(e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(throwable);
                        }
                    });
                }
            }
        });
    }

    public static void sendPingBack(Map<String, String> map) {
        // Copied so the caller's map stays unchanged; the three puts below overwrite any
        // device_id, channel or version the caller passed.
        HashMap<String, String> query = new HashMap<>(map);
        query.put("device_id", DeviceInfo.getDeviceId(MyApplication.instance));
        query.put("channel", ChannelInfo.getChannelId(MyApplication.instance));
        query.put("version", PingbackHelper.AppUtils.getVersionName(MyApplication.instance));
        final String fullUrl = buildUrl(PINGBACK_URL, query);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    get(fullUrl);
                } catch (Exception e) {
                    Log.e(TAG, "sendPingBack " + fullUrl + " : " + e);
                }
            }
        });
    }

    public static String buildUrl(String url, Map<String, String> query) {
        StringBuilder builder = new StringBuilder();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // keep the path: drop "scheme://host:port" of the given url
            int pathStart = url.indexOf('/', url.indexOf("://") + 3);
            // With the property set, a url whose path is /pingback keeps that path and takes the
            // property's scheme, host and port; a url with no slash after its host keeps nothing
            // of its own.
            builder.append(server).append(pathStart < 0 ? "" : url.substring(pathStart));
        } else {
            builder.append(url);
        }
        // The first parameter gets '?' and each later one gets '&'; the order follows the
        // HashMap's iteration, which is not fixed.
        char separator = '?';
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                // Keys and values are form-encoded in UTF-8, and a null value is sent empty, as
                // key=.
                builder.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    public static String get(String url) throws IOException, ExceptionHandle.ResponseThrowable {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, fails with the status itself as
            // the error code.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ExceptionHandle.ResponseThrowable(null, status, "服务器错误：" + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
