/*
 * Plain data holder for one record: numeric ids and statuses, descriptive text, several URLs,
 * share text and a nested wallpaper list. It has no logic of its own: each getter returns its
 * field and each setter stores its argument unchanged, with no null or range checks. Field names
 * keep their underscores in the accessors, as in getGame_id and setQq_key.
 */
package com.sylavex.qiwallpaper.bean;

public class HomeWallpaper {
    /**
     * game_id, online_status, gift_bag_id and switch_status are primitives, so an instance where
     * they were never set reports 0 rather than null.
     */
    private int game_id;
    private String game_name;
    private String online_date;
    private String game_desc;
    private int online_status;
    /**
     * The link fields, booking_page_url, apk_download_url, info_h5_url, default_wallpaper_url and
     * share_link, are plain strings that nothing here parses or checks.
     */
    private String booking_page_url;
    private String apk_download_url;
    private String package_name;
    private String info_h5_url;
    private int gift_bag_id;
    private String default_wallpaper_url;
    /**
     * The share fields stay null until set, and toString then prints null inside the quotes.
     */
    private String share_type;
    private String share_title;
    private String share_content;
    private String share_link;
    private String share_image;
    private int switch_status;
    private String qq_key;
    /**
     * Carries both dynamic_list and static_list from WallPaperListBean.ListBean; setList stores
     * the reference it is given rather than a copy.
     */
    private WallPaperListBean.ListBean list;

    public String getApk_download_url() {
        return apk_download_url;
    }

    public String getBooking_page_url() {
        return booking_page_url;
    }

    public String getDefault_wallpaper_url() {
        return default_wallpaper_url;
    }

    public String getGame_desc() {
        return game_desc;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getGift_bag_id() {
        return gift_bag_id;
    }

    public String getInfo_h5_url() {
        return info_h5_url;
    }

    /**
     * Returns the stored ListBean itself, so changes to its lists are seen by every holder of this
     * object.
     */
    public WallPaperListBean.ListBean getList() {
        return list;
    }

    public String getOnline_date() {
        return online_date;
    }

    public int getOnline_status() {
        return online_status;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getQq_key() {
        return qq_key;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_image() {
        return share_image;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_type() {
        return share_type;
    }

    public int getSwitch_status() {
        return switch_status;
    }

    public void setApk_download_url(String apk_download_url) {
        this.apk_download_url = apk_download_url;
    }

    public void setBooking_page_url(String booking_page_url) {
        this.booking_page_url = booking_page_url;
    }

    public void setDefault_wallpaper_url(String default_wallpaper_url) {
        this.default_wallpaper_url = default_wallpaper_url;
    }

    public void setGame_desc(String game_desc) {
        this.game_desc = game_desc;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGift_bag_id(int gift_bag_id) {
        this.gift_bag_id = gift_bag_id;
    }

    public void setInfo_h5_url(String info_h5_url) {
        this.info_h5_url = info_h5_url;
    }

    public void setList(WallPaperListBean.ListBean list) {
        this.list = list;
    }

    public void setOnline_date(String online_date) {
        this.online_date = online_date;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setQq_key(String qq_key) {
        this.qq_key = qq_key;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public void setSwitch_status(int switch_status) {
        this.switch_status = switch_status;
    }

    /**
     * Prints the fields in a fixed order that puts game_desc before online_date, unlike the
     * declarations; list prints through ListBean, which overrides no toString, so only its class
     * name and hash code appear.
     */
    @Override
    public String toString() {
        return "HomeWallpaper{" +
                "game_id=" + game_id +
                ", game_name='" + game_name + '\'' +
                ", game_desc='" + game_desc + '\'' +
                ", online_date='" + online_date + '\'' +
                ", online_status=" + online_status +
                ", booking_page_url='" + booking_page_url + '\'' +
                ", apk_download_url='" + apk_download_url + '\'' +
                ", package_name='" + package_name + '\'' +
                ", info_h5_url='" + info_h5_url + '\'' +
                ", gift_bag_id=" + gift_bag_id +
                ", default_wallpaper_url='" + default_wallpaper_url + '\'' +
                ", share_type='" + share_type + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_content='" + share_content + '\'' +
                ", share_link='" + share_link + '\'' +
                ", share_image='" + share_image + '\'' +
                ", switch_status=" + switch_status +
                ", qq_key='" + qq_key + '\'' +
                ", list=" + list +
                '}';
    }
}
