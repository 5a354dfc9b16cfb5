/*
 * Defines the string keys under which ContextUtil stores per-request values in its thread-local
 * map. ContextUtil imports them statically, and getAll returns a copy of the map keyed by these
 * same strings.
 */
package net.velrivex.node.api.constants;

public class ContextConstants {
    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private ContextConstants() {
    }

    /**
     * request
     */
    public static final String KEY_REQUEST = "request";

    /**
     * response
     */
    public static final String KEY_RESPONSE = "response";

    /**
     * os type
     */
    public static final String KEY_OS_TYPE = "ostype";

    /**
     * channel
     */
    public static final String KEY_CHANNEL = "channel";
    /**
     * platform
     */
    public static final String KEY_PLATFORM = "platform";
    /**
     * account platform
     */
    public static final String KEY_ACCOUNT_PLATFORM = "accountPlatform";
    /**
     * business type
     */
    public static final String KEY_BIZ_TYPE = "bizType";
    /**
     * client ip
     */
    public static final String KEY_CLIENT_IP = "clientIp";

    /**
     * user agent
     */
    public static final String KEY_USER_AGENT = "userAgent";

    /**
     * device id
     */
    public static final String KEY_DEVICE_ID = "deviceId";

    public static final String KEY_USER_ID = "userId";

    /**
     * ContextUtil stores either an Integer or a Long under this key, depending on which
     * setAdminUserId overload was called.
     */
    public static final String KEY_ADMIN_USER_ID = "adminUserId";

    /**
     * uniqId
     */
    public static final String KEY_UNIQ_ID = "uniqId";

    /**
     * app version
     */
    public static final String KEY_APP_VERSION = "appVersion";

    /**
     * third type
     */
    public static final String KEY_THIRD_TYPE = "thirdType";

    public static final String KEY_REFERER = "referer";

    /**
     * self tag
     */
    public static final String KEY_SELF_TAG = "selfTag";

    /**
     * request id
     */
    public static final String REQUEST_ID = "requestId";

    /**
     * Read through ContextUtil.getIsItest, which treats a missing value as false.
     */
    public static final String KEY_IS_ITEST = "__test__";

    /**
     * The value stored under this key is sent by HttpUtils as the AuthorizationV2 header on
     * outbound calls.
     */
    public static final String KEY_SESSION_KEY = "sessionKey";
}
