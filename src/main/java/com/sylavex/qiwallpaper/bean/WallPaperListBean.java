/*
 * Response wrapper whose data holds two WallPaperBean lists, dynamic_list and static_list, either
 * of which is null until set.
 */
package com.sylavex.qiwallpaper.bean;

import com.sylavex.qiwallpaper.net.ResponseBase;

import java.util.ArrayList;

public class WallPaperListBean extends ResponseBase{
    public ListBean data;
    public static class ListBean{
        public ArrayList<WallPaperBean> dynamic_list;
        public ArrayList<WallPaperBean> static_list;
    }
}
