/*
 * Keeps per-request values in a map private to the current thread, so code deeper in a call can
 * read data such as the request, client IP, user id or session key without passing it along. Each
 * setter puts a value under a key from ContextConstants, and each getter reads it back and casts
 * it; HttpUtils reads the session key from here for outbound calls. Values stay on the thread
 * until removed, so the map must be filled at the start of handling and emptied with clear() at
 * the end, or a reused pooled thread carries them into the next request.
 */
package net.velrivex.node.api.util;

import static net.velrivex.node.api.constants.ContextConstants.*;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContextUtil {

    private static final Logger log = LoggerFactory.getLogger(ContextUtil.class);

    private ContextUtil() {
    }

    /**
     * 每次进入请求，都需要给当前线程设置一个私有的存储
     */
    private static final ThreadLocal<HashMap<String, Object>> envStore = ThreadLocal.withInitial(HashMap::new);

    /**
     * Empties the map but keeps it attached to the thread, so the next get() on this thread reuses
     * the same, now empty, instance.
     */
    public static void clear() {
        envStore.get().clear();
    }

    public static void remove(String contextKey) {
        envStore.get().remove(contextKey);
    }

    /**
     * 设置当前请求的ServletRequest到线程变量，需要request的地方通过调用getRequest()方法取出使用
     *
     * @param servletRequest 当前请求的ServletRequest
     */
    public static void setRequest(ServletRequest servletRequest) {
        envStore.get().put(KEY_REQUEST, servletRequest);
    }

    /**
     * 获取当前线程变量存储的ServletRequest对象
     *
     * @return 当前请求的ServletRequest
     */
    public static ServletRequest getRequest() {
        return (ServletRequest) envStore.get().get(KEY_REQUEST);
    }

    public static void setResponse(ServletResponse servletResponse) {
        envStore.get().put(KEY_RESPONSE, servletResponse);
    }

    public static ServletResponse getResponse() {
        return (ServletResponse) envStore.get().get(KEY_RESPONSE);
    }

    public static void setOSType(Integer osType) {
        envStore.get().put(KEY_OS_TYPE, osType);
    }

    public static Integer getOSType() {
        return (Integer) envStore.get().get(KEY_OS_TYPE);
    }

    public static void setChannel(String channel) {
        envStore.get().put(KEY_CHANNEL, channel);
    }

    public static String getChannel() {
        return (String) envStore.get().get(KEY_CHANNEL);
    }

    public static void setClientIp(String ip) {
        envStore.get().put(KEY_CLIENT_IP, ip);
    }

    public static String getClientIp() {
        return (String) envStore.get().get(KEY_CLIENT_IP);
    }

    public static void setUserAgent(String userAgent) {
        envStore.get().put(KEY_USER_AGENT, userAgent);
    }

    public static String getUserAgent() {
        return (String) envStore.get().get(KEY_USER_AGENT);
    }

    public static String getDeviceId() {
        return (String) envStore.get().get(KEY_DEVICE_ID);
    }

    public static void setDeviceId(String deviceId) {
        envStore.get().put(KEY_DEVICE_ID, deviceId);
    }

    public static void setUserId(String userId) {
        log.debug("setUserId:{}", userId);
        envStore.get().put(KEY_USER_ID, userId);
    }

    /**
     * Returns "" instead of null when no user id was set.
     */
    public static String getUserId() {
        String userId = (String) envStore.get().get(KEY_USER_ID);
        if (userId == null) {
            return "";
        }
        return userId;
    }

    /**
     * Stores an Integer, which getAdminUserId reads back. The long overload stores a Long, which
     * only getAdminLongUserId can read, since each getter casts to its own wrapper type.
     */
    public static void setAdminUserId(int adminUserId) {
        envStore.get().put(KEY_ADMIN_USER_ID, adminUserId);
    }

    public static void setAdminUserId(long adminUserId) {
        envStore.get().put(KEY_ADMIN_USER_ID, adminUserId);
    }

    public static int getAdminUserId() {
        Integer userId = (Integer) envStore.get().get(KEY_ADMIN_USER_ID);
        if (userId == null) {
            return 0;
        }
        return userId;
    }

    /**
     * Returns 0 when the key is unset.
     */
    public static long getAdminLongUserId() {
        Long userId = (Long) envStore.get().get(KEY_ADMIN_USER_ID);
        return ObjectUtils.defaultIfNull(userId, 0L);
    }

    public static void removeUserId() {
        remove(KEY_USER_ID);
    }

    public static void setUniqId(String uniqId) {
        envStore.get().put(KEY_UNIQ_ID, uniqId);
    }

    public static String getUniqId() {
        return (String) envStore.get().get(KEY_UNIQ_ID);
    }

    public static void setAppVersion(String appVersion) {
        envStore.get().put(KEY_APP_VERSION, appVersion);
    }

    public static String getAppVersion() {
        return (String) envStore.get().get(KEY_APP_VERSION);
    }

    public static void setThirdType(Integer thirdType) {
        envStore.get().put(KEY_THIRD_TYPE, thirdType);
    }

    /**
     * String.valueOf turns a missing value into "null", which NumberUtils.toInt maps to 0; a
     * stored 3 becomes "3" and then 3.
     */
    public static int getThirdType() {
        return NumberUtils.toInt(String.valueOf(envStore.get().get(KEY_THIRD_TYPE)));
    }

    public static void setReferer(String referer) {
        envStore.get().put(KEY_REFERER, referer);
    }

    public static String getReferer() {
        return (String) envStore.get().get(KEY_REFERER);
    }

    public static void setSelfTag(String selfTag) {
        envStore.get().put(KEY_SELF_TAG, selfTag);
    }
    public static String getSelfTag() {
        return (String) envStore.get().get(KEY_SELF_TAG);
    }

    public static void setIsItest(Boolean isItest) {
        envStore.get().put(KEY_IS_ITEST, isItest);
    }
    public static Boolean getIsItest() {
        // Never returns null: a missing value and a false value both give false.
        return Boolean.TRUE.equals(envStore.get().get(KEY_IS_ITEST));
    }
    /**
     * 获取所有request context信息
     */
    public static Map<String, Object> getAll() {
        // Returns a shallow copy: adding or removing keys on it does not touch the thread's store,
        // but the stored objects themselves are shared.
        return new HashMap<>(envStore.get());
    }

    /**
     * 端类型
     */
    public static void setPlatform(Integer platform) {
        // Platform and business type have no getters here; they can only be read through getAll.
        envStore.get().put(KEY_PLATFORM, platform);
    }

    public static void setBizType(Integer bizType) {
        envStore.get().put(KEY_BIZ_TYPE, bizType);
    }

    public static void setRequestId(String requestId) {
        envStore.get().put(REQUEST_ID, requestId);
    }

    public static String getRequestId() {
        return (String) envStore.get().get(REQUEST_ID);
    }
    public static void setSessionKey(String sessionKey) {
        envStore.get().put(KEY_SESSION_KEY, sessionKey);
    }

    public static String getSessionKey() {
        return (String) envStore.get().get(KEY_SESSION_KEY);
    }
}
