/*
 * Constants the app shares: the server's API root, preference and app names, response codes,
 * fallback error messages and login provider names. There are also getters for the notification
 * topic and the payment merchant credentials.
 */
package com.vellania.geet.utils;

/**
 * Server addresses, response codes, message texts and login provider names shared by the whole
 * app. CODE_* values are compared with HTTP status codes of the server's responses.
 */
public class LinkConfig {

    /**
     * The server root, read from the "geet.server" system property.
     */
    public static final String SERVER = System.getProperty("geet.server", "http://127.0.0.1:18089/");
    /**
     * Joined by plain concatenation, so the server root must end with a slash for the path to be
     * separate.
     */
    public static final String BASE_URL = SERVER + "api/v1/";

    public static final String APP_NAME = "geet";
    public static final String SHARED_PREFERENCES = "geet_preferences";
    /**
     * Mixed into the hash of a stream request code; the real key is not written here.
     */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    // Response codes. The two "already registered" answers carry a body, so they are 2xx codes.
    public static final int CODE_SUCCESS = 200;
    /**
     * Both "already registered" codes sit in the 2xx range next to CODE_SUCCESS, so callers must
     * test for them before treating a 2xx answer as a plain success.
     */
    public static final int CODE_ALREADY_REGISTER = 208;
    public static final int CODE_ALREADY_REGISTER_NTC_NUMBER_IN_NETTV = 209;
    public static final int CODE_NOT_IN_NTC_NETWORK = 406;
    /**
     * A 4xx status outside the standard set, used to tell callers the session token has been
     * rejected.
     */
    public static final int CODE_INVALID_TOKEN = 498;

    // Messages shown for failures that have no server message.
    public static final String ERROR_HTTP_EXCEPTION = "Something went wrong. Please try again.";
    public static final String ERROR_UNKNOWN_HOST_EXCEPTION = "No internet connection. Please check your network.";
    public static final String ERROR_SOCKET_TIMEOUT_EXCEPTION = "The connection timed out. Please try again.";
    public static final String ERROR_CONNECT_EXCEPTION = "Could not connect to the server. Please try again.";
    public static final String ERROR_INTERNAL_SERVER_EXCEPTION = "Internal server error. Please try again later.";
    public static final String ERROR_DATA_COULD_NOTBE_FETCHED = "Data could not be fetched. Please try again.";
    public static final String ERROR_JSON_MALFORMED_EXCEPTION = "The server sent data that could not be read.";

    // Login providers: stored as the user's type and sent as "provider".
    public static final String LOGIN_NORMAL = "normal";
    public static final String LOGIN_FACEBOOK = "facebook";
    public static final String LOGIN_GOOGLE = "google";
    public static final String LOGIN_NETTV = "nettv";
    public static final String LOGIN_NTC = "ntc";
    public static final String LOGIN_NCELL = "ncell";
    public static final String LOGIN_SMARTCELL = "smartcell";

    /**
     * The push notification topic every install subscribes to.
     */
    public static String getNotificationTopic() {
        // The topic is the app name itself.
        return APP_NAME;
    }

    /**
     * Both merchant getters return fixed strings; there is no lookup behind them.
     */
    public static String getEsewaMerchantId() {
        return "YOUR_ESEWA_MERCHANT_ID";
    }

    public static String getEsewaMerchantSecretKey() {
        return "YOUR_ESEWA_MERCHANT_SECRET_KEY";
    }
}
