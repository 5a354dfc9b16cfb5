package net.velrivex.node.api.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The client's IP behind proxies: the first X-Forwarded-For entry, else X-Real-IP, else the
     * remote address.
     */
    public static String getReqRealIP(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwardedFor)) {
            return forwardedFor.split(",")[0].trim();
        }
        String realIp = request.getHeader("X-Real-IP");
        if (StringUtils.isNotBlank(realIp)) {
            return realIp;
        }
        return request.getRemoteAddr();
    }
}
