/*
 * Holds the upgrade-check response: data carries one UpdateBean, which
 * VersionUpdateUtil.checkUpdate reads to decide whether to show the upgrade dialog and what to put
 * in it. Each accessor stores or returns its value unchanged.
 */
package com.sylavex.qiwallpaper.bean;

import com.sylavex.qiwallpaper.net.ResponseBase;

/**
 * 版本信息bean数据
 */
public class VersionBean extends ResponseBase {
    private UpdateBean data;

    public UpdateBean getData() {
        return data;
    }

    public void setData(UpdateBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VersionBean{" +
                "data=" + data +
                '}';
    }

    public static class UpdateBean {
        /**
         * Boxed Boolean, so null when unset rather than false; checkUpdate uses needUpgrade and
         * forceUpgrade directly as boolean conditions.
         */
        private Boolean needUpgrade;
        private Boolean forceUpgrade;
        private String fileUrl;
        private String fileMd5;
        private String upgradeVersion;
        private String upgradeTitle;
        /**
         * checkUpdate turns each %% in upgradeDesc into a line break, and it leaves the layout
         * text in place when the title or description is null or empty.
         */
        private String upgradeDesc;
        /**
         * Kept as a string; checkUpdate parses it with Integer.valueOf as the number of days
         * between automatic prompts, so it must hold a whole decimal number.
         */
        private String tipDuration;

        public String getFileMd5() {
            return fileMd5;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public Boolean getForceUpgrade() {
            return forceUpgrade;
        }

        public Boolean getNeedUpgrade() {
            return needUpgrade;
        }

        public String getTipDuration() {
            return tipDuration;
        }

        public String getUpgradeDesc() {
            return upgradeDesc;
        }

        public String getUpgradeTitle() {
            return upgradeTitle;
        }

        public String getUpgradeVersion() {
            return upgradeVersion;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setForceUpgrade(Boolean forceUpgrade) {
            this.forceUpgrade = forceUpgrade;
        }

        public void setNeedUpgrade(Boolean needUpgrade) {
            this.needUpgrade = needUpgrade;
        }

        public void setTipDuration(String tipDuration) {
            this.tipDuration = tipDuration;
        }

        public void setUpgradeDesc(String upgradeDesc) {
            this.upgradeDesc = upgradeDesc;
        }

        public void setUpgradeTitle(String upgradeTitle) {
            this.upgradeTitle = upgradeTitle;
        }

        public void setUpgradeVersion(String upgradeVersion) {
            this.upgradeVersion = upgradeVersion;
        }

        /**
         * Prints every field; the Boolean fields print as true, false or null.
         */
        @Override
        public String toString() {
            return "UpdateBean{" +
                    "needUpgrade=" + needUpgrade +
                    ", forceUpgrade=" + forceUpgrade +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", fileMd5='" + fileMd5 + '\'' +
                    ", upgradeVersion='" + upgradeVersion + '\'' +
                    ", upgradeTitle='" + upgradeTitle + '\'' +
                    ", upgradeDesc='" + upgradeDesc + '\'' +
                    ", tipDuration='" + tipDuration + '\'' +
                    '}';
        }
    }

}
