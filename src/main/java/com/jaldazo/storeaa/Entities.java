/*
 * Public-field data holders with no behaviour, nested as static classes so they can be built
 * without an Entities instance. User extends App, so it also carries the app name, version and
 * package name.
 */
package com.jaldazo.storeaa;

import java.util.Date;

public class Entities {
    public static class ProResult {
        public String type;
        public String status;
        public boolean isProUser;
    }

    public static class AppItem {
        public String name;
        public String package_name;
        public String icon_url;
        public int version_code;
        public boolean is_pro;
        public boolean showVideoAlert;
    }

    public static class App {
        public String appName;
        public String appVersion;
        public String appPackageName;
    }

    public static class User extends App {
        public String email;
        public String name;
        public String token;
        public String pushToken;
        public String os;
        public String deviceId;
        public String country_code;
        public String language;
        public String imei;
        public String deviceType;
        public String subType;
        /**
         * Kept separately from the inherited appVersion field; the two are independent.
         */
        public String app_version;
        public Date lastDateActive;
        public Date createDate;
        public boolean isProUser;
    }
}
