/*
 * Gson target for the gift response: ResponseBase's fields plus a data object whose private code
 * and msg Gson sets by reflection.
 */
package com.sylavex.qiwallpaper.bean;

import com.sylavex.qiwallpaper.net.ResponseBase;

public class GetGiftBean extends ResponseBase {
    public GiftBean data;

    public static class GiftBean {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
