// Stand-in for the vendor login SDK's endpoint table (com.ixlefen.ywlogin.ApiUrls), not in the tree.
package com.ixlefen.ywlogin;

public class ApiUrls {

    public static boolean debug = false;

    private static HostType hostType = HostType.PTLOGIN;

    public static void setHostType(HostType type) {
        if (type != null) {
            hostType = type;
        }
    }

    // The app's server setting "reader.server" (see UrlConstants) points the login host there too.
    private static String host() {
        String name = hostType == HostType.OAPTLOGIN ? "oaptlogin" : "ptlogin";
        String server = System.getProperty("reader.server");
        if (server != null && server.length() > 0) {
            return (server.endsWith("/") ? server : server + "/") + name;
        }
        return "https://" + name + ".reader.example";
    }

    public static String getAutoLoginUrl() {
        return host() + "/sdk/autologin";
    }

    public static String getParamsLoginUrl() {
        return host() + "/sdk/paramslogin";
    }

    public static String getCaptchaLoginUrl() {
        return host() + "/sdk/captchalogin";
    }

    public static String getCaptchaSessionUrl() {
        return host() + "/sdk/getsessionkey";
    }

    public static String getPasswordLoginUrl() {
        return host() + "/sdk/login";
    }

    public static String getSendSmsUrl() {
        return host() + "/sdk/sendsms";
    }

    public static String getThirdPartyLoginUrl() {
        return host() + "/sdk/thirdpartylogin";
    }

    public static String getTokenLoginUrl() {
        return host() + "/sdk/tokenlogin";
    }
}
