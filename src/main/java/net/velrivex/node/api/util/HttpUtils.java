/*
 * Sends outbound HTTP calls through one shared OkHttp client and turns the replies into
 * BaseResponse or PagedResponse objects, and also reads data out of incoming servlet requests for
 * logging. The three call methods build headers the same way: a fixed User-Agent, then the current
 * thread's session key from ContextUtil as AuthorizationV2, then the caller's headers. HTTP
 * failures, blank bodies and IO errors come back as error responses rather than exceptions, while
 * a blank URL throws. The GET variants append query parameters through buildUrl, which encodes
 * values with encodeUrl.
 */
package net.velrivex.node.api.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.bean.response.PagedResponse;
import net.velrivex.node.api.constants.ErrorEnum;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpUtils.class);

    private HttpUtils() {
    }

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Timeouts are 10 s to connect, 10 s for a write and 30 s for a read; exceeding one raises an
     * IOException inside the call.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS).build();

    /**
     * Posts postObject as JSON and parses the reply as BaseResponse; a null postObject sends "{}".
     * A non-2xx reply returns the HTTP code and reason phrase. An IOException or a blank 2xx body
     * returns SERVER_ERROR (500).
     */
    public static <T> BaseResponse<String> postForEntity(String url, T postObject, Map<String, String> headerMap) {
        // A null or blank URL throws BlockchainException with PARAMS_ERROR before any request is
        // built.
        ParameterCheck.checkEmptyParameters(url);
        String json = postObject != null ? JSON.toJSONString(postObject) : "{}";
        RequestBody body = RequestBody.create(JSON_TYPE, json);

        Request.Builder builder = new Request.Builder();
        // header() sets the User-Agent, but caller headers are added later with addHeader, which
        // appends; a User-Agent in headerMap therefore becomes a second value instead of replacing
        // this one.
        builder.header("User-Agent", "circle-node-client");

        // The header is set only when the current thread's context holds a non-empty session key,
        // so calls made on a thread without that context carry no AuthorizationV2 header.
        String sessionKey = ContextUtil.getSessionKey();
        if (StringUtils.isNotEmpty(sessionKey)) {
            builder.addHeader("AuthorizationV2", sessionKey);
        }

        if (!MapUtils.isEmpty(headerMap)) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = builder.url(url).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            // The body is read once here, before the status check, because string() consumes the
            // stream and it cannot be read again later.
            String responseBody = response.body() != null ? response.body().string() : null;
            if (!response.isSuccessful()) {
                // Error replies keep the HTTP status code and reason phrase with null data; the
                // body read above is not used.
                return new BaseResponse<>(null, response.code(), response.message());
            }
            assert response.body() != null;
            if (StringUtils.isBlank(responseBody)) {
                return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message(ErrorEnum.SERVER_ERROR.getMsg()).build();
            }
            // The anonymous TypeReference subclass keeps the generic type BaseResponse<String>, so
            // fastjson fills data as a String. A 2xx body that is not valid JSON makes fastjson
            // throw a JSONException, which is not an IOException and so reaches the caller.
            return JSON.parseObject(responseBody, new TypeReference<BaseResponse<String>>() {
            });
        } catch (IOException e) {
            log.error("ioexception", e);
            return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message(ErrorEnum.SERVER_ERROR.getMsg()).build();
        }
    }

    /**
     * Like postForEntity, but uriVariables become the query string; a null value is sent empty.
     */
    public static BaseResponse<String> getForEntity(String url, Map<String, Object> uriVariables, Map<String, String> headersMap) {
        ParameterCheck.checkEmptyParameters(url);
        Request.Builder builder = new Request.Builder();
        builder.header("User-Agent", "circle-node-client");

        String sessionKey = ContextUtil.getSessionKey();
        if (StringUtils.isNotEmpty(sessionKey)) {
            builder.addHeader("AuthorizationV2", sessionKey);
        }

        if (!MapUtils.isEmpty(headersMap)) {
            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        url = buildUrl(url, uriVariables);
        Request request = builder.url(url).build();
        try (Response response = client.newCall(request).execute()) {
            String responseBody = response.body() != null ? response.body().string() : null;
            if (!response.isSuccessful()) {
                return new BaseResponse<>(null, response.code(), response.message());
            }
            assert response.body() != null;
            // Unlike postForEntity, a blank 2xx body falls through to the shared SERVER_ERROR
            // return below, which also serves the IOException path.
            if (StringUtils.isNoneBlank(responseBody)) {
                return JSON.parseObject(responseBody, new TypeReference<BaseResponse<String>>() {
                });
            }
        } catch (IOException e) {
            log.error("ioexception", e);
        }
        return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message(ErrorEnum.SERVER_ERROR.getMsg()).build();
    }

    /**
     * Same flow as getForEntity, but errors are built with PagedResponse.buildErrorResponse and a
     * 2xx body is parsed as PagedResponse<String>.
     */
    public static PagedResponse<String> getPagedResponseForEntity(String url, Map<String, Object> uriVariables, Map<String, String> headersMap) {
        ParameterCheck.checkEmptyParameters(url);
        Request.Builder builder = new Request.Builder();
        builder.header("User-Agent", "circle-node-client");

        String sessionKey = ContextUtil.getSessionKey();
        if (StringUtils.isNotEmpty(sessionKey)) {
            builder.addHeader("AuthorizationV2", sessionKey);
        }

        if (!MapUtils.isEmpty(headersMap)) {
            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        url = buildUrl(url, uriVariables);
        Request request = builder.url(url).build();
        try (Response response = client.newCall(request).execute()) {
            String responseBody = response.body() != null ? response.body().string() : null;
            if (!response.isSuccessful()) {
                return PagedResponse.buildErrorResponse(response.code(), response.message());
            }
            assert response.body() != null;
            if (StringUtils.isNoneBlank(responseBody)) {
                return JSON.parseObject(responseBody, new TypeReference<PagedResponse<String>>() {
                });
            }
        } catch (IOException e) {
            log.error("ioexception", e);
        }
        return PagedResponse.buildErrorResponse(ErrorEnum.SERVER_ERROR.getStatus(), ErrorEnum.SERVER_ERROR.getMsg());
    }

    /**
     * Joins the entries as key=value with "&", in the map's iteration order; only values are
     * encoded, and a null value becomes empty. For "/a" and {k: "a b", n: null} the result is
     * "/a?k=a+b&n=". A URL that already holds "?x=1" gets "&" before the parameters, and one
     * ending in "?" gets the parameters directly. A null or empty map returns the URL unchanged.
     */
    private static String buildUrl(String url, Map<String, Object> uriVariables) {
        if (MapUtils.isEmpty(uriVariables)) {
            return url;
        }
        String parameters = uriVariables.entrySet().stream().map(it -> it.getKey() + "=" + encodeUrl(Objects.toString(it.getValue(), "")))
                .collect(Collectors.joining("&"));
        if (url.endsWith("?")) {
            url = url + parameters;
        } else {
            if (url.contains("?")) {
                url = url + "&" + parameters;
            } else {
                url = url + "?" + parameters;
            }
        }
        return url;
    }

    /**
     * Uses form encoding, so a space becomes "+" rather than "%20"; null gives "".
     */
    public static String encodeUrl(String str) {
        if (null == str) {
            return "";
        }
        return URLEncoder.encode(str, StandardCharsets.UTF_8);
    }


    /**
     * Reverses encodeUrl, turning "+" into a space; a malformed percent sequence such as "%zz"
     * makes URLDecoder throw IllegalArgumentException.
     */
    public static String decodeUrl(String str) {
        if (null == str) {
            return "";
        }
        return URLDecoder.decode(str, StandardCharsets.UTF_8);
    }


    /**
     * Maps cookie names to values, storing a missing or empty value as "". A request without
     * cookies yields an empty map, and a repeated name keeps its last value.
     */
    private static Map<String, String> buildCookieMap(HttpServletRequest httpServletRequest) {
        Map<String, String> cookieMap = Maps.newHashMap();
        Cookie[] cookies = httpServletRequest.getCookies();
        if (null != cookies) {
            for (Cookie cookie : cookies) {
                if (!StringUtils.isEmpty(cookie.getValue())) {
                    cookieMap.put(cookie.getName(), cookie.getValue());
                } else {
                    cookieMap.put(cookie.getName(), "");
                }
            }
        }
        return cookieMap;
    }

    /**
     * A null request throws PARAMS_ERROR. Headers whose first value is null or empty are left out,
     * and getHeader returns only the first value of a repeated header.
     */
    public static Map<String, String> extractHeader(HttpServletRequest request) {
        ParameterCheck.checkNullParameters(request);
        Map<String, String> headerMap = Maps.newHashMap();
        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            String headerValue = request.getHeader(headerName);
            if (StringUtils.isNotEmpty(headerValue)) {
                headerMap.put(headerName, headerValue);
            }
        }
        return headerMap;
    }

    /**
     * The null check sits outside the try, so a null request throws; any error while building or
     * writing the line is caught and logged, and the caller's flow continues.
     */
    public static void printInvokeLog(HttpServletRequest httpServletRequest, int code, String msg, long cost) {
        ParameterCheck.checkNullParameters(httpServletRequest);
        try {
            Map<String, String[]> paramMap = httpServletRequest.getParameterMap();
            StringBuilder sb = new StringBuilder();
            sb.append("[URI:" + httpServletRequest.getMethod() + "|" + httpServletRequest.getRequestURI() + "]");
            sb.append("[Param:" + JSON.toJSONString(paramMap) + "]");
            // Credentials and session keys stay out of the log: their headers are masked, and only
            // the cookies' names are written.
            Map<String, String> headerMap = HttpUtils.extractHeader(httpServletRequest);
            // Name matching ignores case, so "authorization" is masked too; other header values
            // are logged as sent.
            headerMap.replaceAll((name, value) -> StringUtils.equalsAnyIgnoreCase(name, "Authorization",
                    "Proxy-Authorization", "AuthorizationV2", "Cookie") ? "***" : value);
            sb.append("[header:" + JSON.toJSONString(headerMap));
            sb.append("][cookie:" + JSON.toJSONString(HttpUtils.buildCookieMap(httpServletRequest).keySet()));
            sb.append("][ClientIP:" + NetworkUtils.getReqRealIP(httpServletRequest));
            sb.append("][Cost:" + cost + "ms");
            sb.append("][Code:" + code);
            sb.append("][Msg:" + msg);
            sb.append("][UserId:0]");
            sb.append("[exception:false]");
            log.info(sb.toString());
        } catch (Exception e) {
            log.error("print invoke log error", e);
        }
    }
}
