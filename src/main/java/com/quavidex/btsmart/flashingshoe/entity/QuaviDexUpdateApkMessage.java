/*
 * Mirrors the server's update list JSON so a parser can fill it by field name, which means each
 * field name must equal its JSON key.
 */
package com.quavidex.btsmart.flashingshoe.entity;

import java.util.List;

/**
 * The update list the server sends: {"updates":[{"project":..,"versionCode":..,"file":..}]}.
 */
public class QuaviDexUpdateApkMessage {
    private List<UpdatesBean> updates;

    public List<UpdatesBean> getUpdates() {
        return updates;
    }

    /**
     * versionCode arrives as a string, so comparing it with the installed int version needs a
     * parse.
     */
    public static class UpdatesBean {
        private String project;
        private String versionCode;
        private String file;

        public String getProject() {
            return project;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getFile() {
            return file;
        }
    }
}
