package app.net.api;

import com.sylavex.qiwallpaper.net.ExceptionHandle;

/**
 * Gets a request's result on the main thread.
 */
public abstract class ResponseCallback {
    /**
     * The raw body of the last successful response.
     */
    public String responseString;

    public abstract void onSuccess(Object result);

    public abstract void onFailure(ExceptionHandle.ResponseThrowable e);
}
