/*
 * Shared base for the HTTP clients below. It holds the target protocol, host and path set plus the
 * retry settings, builds per-call headers, and turns the String-bodied results from HttpUtils into
 * typed BaseResponse or PagedResponse values. Subclasses format a URL from PATH_FORMAT,
 * getProtocol(), host and a pathConfig path, then call one of the exec methods, usually inside
 * RetryTemplateUtil.retryTemplate with retryWaitTime and retryCount. An exec method returns typed
 * data only when the remote result is ok and its body parses. Otherwise it returns null data,
 * carrying either the remote status and message or REQUEST_DATA_ERROR after a parse failure.
 */
package net.velrivex.node.api.client;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.bean.response.PagedResponse;
import net.velrivex.node.api.config.PathConfig;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.util.ContextUtil;
import net.velrivex.node.api.util.HttpUtils;
import net.velrivex.node.api.util.RetryTemplateUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBaseApiClient {

    private static final Logger log = LoggerFactory.getLogger(AbstractBaseApiClient.class);

    protected static final String HTTP = "http";
    protected static final String HTTPS = "https";
    protected static final String PATH_FORMAT = "%s://%s%s";

    /**********************可配置部分开始******************************/
    /**
     * 基本路径集合，配置了circle区块系统中接口的基本url路径
     */
    protected PathConfig pathConfig = PathConfig.getInstance();
    /** 区块系统域名，如果使用内网的区块系统，调用setHost进行配置 */
    protected String host = "chain-service.example";
    /** 失败重试时间间隔 */
    protected int retryWaitTime = 500;
    /** 失败重试次数 */
    protected int retryCount = 5;
    /** 是否支持ssl，默认支持 */
    protected boolean sslSupport=true;
    /**********************可配置部分结束******************************/

    public String getProtocol (){
        // Chooses the scheme for every URL the subclasses build, so changing sslSupport switches
        // all later calls of that client instance between https and http.
        return sslSupport ? HTTPS : HTTP;
    }

    /**************************公用方法*******************************/

    /**
     * 构造公共参数map，包括：X-Request-ID，AuthorizationV2
     */
    protected Map<String, String> getCommonHeadersMap (){
        // Initial capacity 2 matches the two headers this map can hold. A fresh map is built on
        // each call, so each request gets its own X-Request-ID.
        Map<String, String> headersMap = new HashMap<>(2);
        // 构造X-Request-ID参数
        String reqId = UUID.randomUUID().toString().replace("-", "");
        // A random UUID with its four hyphens removed, leaving 32 hex characters.
        headersMap.put("X-Request-ID",reqId);
        String authorizationV2 = ContextUtil.getSessionKey();
        // A null or empty session key leaves AuthorizationV2 out entirely, so such calls go out
        // with only the request id.
        if (StringUtils.isNotEmpty(authorizationV2)){
            headersMap.put("AuthorizationV2", authorizationV2);
        }
        return headersMap;
    }

    /**
     * post请求rpc接口，返回data是单个对象的具体实现
     */
    public <R,T>BaseResponse<R> execPostRPC(String url, T params, Class<R> resultClass, Map<String, String> headerMap) {
        // Here the caller supplies the headers, unlike the GET variants, which always build them
        // from getCommonHeadersMap.
        BaseResponse<String> subResult = HttpUtils.postForEntity(url, params, headerMap);
        log.info("execPostRPC url:{}, request:{}, headersMap:{}, result:{}", url, JSON.toJSONString(params), headerMap,
                JSON.toJSONString(subResult));
        // Only an ok result is parsed. A failed call skips to the final return and keeps the
        // remote status and message.
        if (subResult.isOk()){
            try {
                // When String is requested, the body is handed back unparsed through an unchecked
                // cast, so raw JSON or plain text reaches the caller as it came.
                if (String.class.equals(resultClass)){
                    return BaseResponse.<R>builder().data((R)subResult.getData()).status(subResult.getStatus())
                            .message(subResult.getMessage()).build();
                }
                // fastjson maps the body onto resultClass. A body that cannot be mapped throws and
                // is caught below.
                R data = JSON.parseObject(subResult.getData(), resultClass);
                return BaseResponse.<R>builder().data(data).status(subResult.getStatus())
                        .message(subResult.getMessage()).build();
            } catch (Exception e){
                log.error("execPostRPC parse object error", e);
                // Rewrites subResult in place, so the return below reports REQUEST_DATA_ERROR
                // instead of the remote ok status.
                markParseError(subResult);
            }
        }
        // Reached both for a non-ok remote result and after a parse failure. In either case data
        // is null.
        return BaseResponse.<R>builder().data(null).status(subResult.getStatus()).message(subResult.getMessage())
                .build();
    }

    /**
     * get请求rpc接口，返回data是单个对象的具体实现
     */
    public <R>BaseResponse<R> execGetRPC(String url, Class<R> classType, Map<String, Object> uriVariables) {
        // Callers shown here format query parameters into url themselves and pass an empty
        // uriVariables map alongside.
        BaseResponse<String> subResult = HttpUtils.getForEntity(url, uriVariables, getCommonHeadersMap());
        log.info("execGetRPC url:{}, uriVariables:{}, result:{}", url, uriVariables, JSON.toJSONString(subResult));
        if (subResult.isOk()){
            try {
                // Same String pass-through as in execPostRPC, so the raw body is returned without
                // parsing.
                if (String.class.equals(classType)){
                    return BaseResponse.<R>builder().data((R)subResult.getData()).status(subResult.getStatus())
                            .message(subResult.getMessage()).build();
                }
                R data = JSON.parseObject(subResult.getData(), classType);
                return BaseResponse.<R>builder().data(data).status(subResult.getStatus())
                        .message(subResult.getMessage()).build();
            } catch (Exception e){
                log.error("execGetRPC parse object error", e);
                markParseError(subResult);
            }
        }
        return BaseResponse.<R>builder().data(null).status(subResult.getStatus()).message(subResult.getMessage())
                .build();
    }

    /**
     * post请求rpc接口，返回data是列表的具体实现
     */
    public <R,T>BaseResponse<List<R>> execPostListRPC(String url, T params, Class<R> resultClass,
                                                       Map<String, String> headerMap) {
        BaseResponse<String> subResult = HttpUtils.postForEntity(url, params, headerMap);
        log.info("execPostRPC url:{}, request:{}, headersMap:{}, result:{}", url, JSON.toJSONString(params),
                headerMap, JSON.toJSONString(subResult));
        if (subResult.isOk()){
            try {
                // parseArray expects a JSON array body. For example, ["a","b"] with String.class
                // yields a two-element list, and [] yields an empty list.
                List<R> data = JSON.parseArray(subResult.getData(), resultClass);
                return BaseResponse.<List<R>>builder().data(data).status(subResult.getStatus())
                        .message(subResult.getMessage()).build();
            } catch (Exception e){
                log.error("execPostRPC parse object error", e);
                markParseError(subResult);
            }
        }
        return BaseResponse.<List<R>>builder().data(null).status(subResult.getStatus()).message(subResult.getMessage())
                .build();
    }

    /**
     * get请求rpc接口，返回data是列表的具体实现
     */
    public <R>BaseResponse<List<R>> execListRPC(String url, Class<R> classType, Map<String, Object> uriVariables) {
        // Headers always come from getCommonHeadersMap, so a GET caller cannot add its own.
        BaseResponse<String> subResult = HttpUtils.getForEntity(url, uriVariables, getCommonHeadersMap());
        log.info("execListRPC url:{}, uriVariables:{}, result:{}", url, uriVariables, JSON.toJSONString(subResult));
        if (subResult.isOk()){
            try {
                List<R> data = JSON.parseArray(subResult.getData(), classType);
                return BaseResponse.<List<R>>builder().data(data).status(subResult.getStatus())
                        .message(subResult.getMessage()).build();
            } catch (Exception e){
                log.error("execListRPC parse object error", e);
                markParseError(subResult);
            }
        }
        return BaseResponse.<List<R>>builder().data(null).status(subResult.getStatus()).message(subResult.getMessage())
                .build();
    }

    /**
     * get请求rpc接口，返回分页列表数据
     */
    public <R>PagedResponse<List<R>> execPagedListRPC(String url, Class<R> classType, Map<String, Object> uriVariables) {
        // Uses the paged HttpUtils call, whose result carries total, pageSize, pageNo and
        // totalPage next to the data.
        PagedResponse<String> subResult = HttpUtils.getPagedResponseForEntity(url, uriVariables, getCommonHeadersMap());
        log.info("execPagedListRPC url:{}, uriVariables:{}, result:{}", url, uriVariables, JSON.toJSONString(subResult));
        if (subResult.isOk()){
            try {
                List<R> data = JSON.parseArray(subResult.getData(), classType);
                // On success, the four paging numbers are copied from the remote result into a new
                // PagedResponse built around the parsed list.
                return PagedResponse.buildResponse(data, subResult.getTotal(), subResult.getPageSize(), subResult.getPageNo(),
                        subResult.getTotalPage());
            } catch (Exception e){
                log.error("execPagedListRPC parse object error", e);
                markParseError(subResult);
            }
        }
        // As in the other exec methods, a non-ok result keeps the remote status and message, and a
        // parse failure answers REQUEST_DATA_ERROR.
        return PagedResponse.buildErrorResponse(subResult.getStatus(), subResult.getMessage());
    }

    /**
     * A body that does not parse falls through as REQUEST_DATA_ERROR with null data, not as a
     * success. Not 500, which would retry a call the service already took.
     */
    private static void markParseError(BaseResponse<String> subResult) {
        // Takes any BaseResponse, which also covers the PagedResponse passed in from
        // execPagedListRPC.
        subResult.setStatus(ErrorEnum.REQUEST_DATA_ERROR.getStatus());
        subResult.setMessage(ErrorEnum.REQUEST_DATA_ERROR.getMsg());
    }

    /**
     * 将请求放至retryTemplate中调用，直至请求返回不为null则认为调用成功
     * @param request 请求参数对象
     * @param tryOnce 调用远程服务的方法
     * @param <T> 请求参数对象类型
     * @param <R> 返回的BaseResponse data元素的类型
     */
    public <T, R> BaseResponse<R> retryMethod(T request, Function<T, R> tryOnce) {
        // The supplier maps a null from tryOnce to a null response for that attempt. A non-null
        // value is wrapped with SUCCESS status and message.
        BaseResponse<R> result = RetryTemplateUtil.retryTemplate(() -> {
            R applyResult = tryOnce.apply(request);
            if (applyResult == null)
                return null;
            return BaseResponse.<R>builder().data(applyResult).status(ErrorEnum.SUCCESS.getStatus())
                    .message(ErrorEnum.SUCCESS.getMsg()).build();
        }, retryWaitTime, retryCount);
        // A null from retryTemplate means no attempt produced a response. The caller then gets
        // SERVER_ERROR with no data rather than null.
        if (result != null)
            return result;
        return BaseResponse.<R>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    /**************************公用方法结束***************************/

    /**
     * 获取pathConfig
     */
    public PathConfig getPathConfig() {
        return pathConfig;
    }

    /**
     * 获取circle区块系统域名
     */
    public String getHost() {
        return host;
    }

    /**
     * 获取失败重试时间
     */
    public int getRetryWaitTime() {
        return retryWaitTime;
    }

    /**
     * 获取失败重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 获取是否ssl支持
     */
    public boolean isSslSupport() {
        return sslSupport;
    }

    /**
     * 设置pathConfig
     */
    public void setPathConfig(PathConfig pathConfig) {
        // Replaces the path set for this client instance only. Each client singleton keeps its own
        // pathConfig field.
        this.pathConfig = pathConfig;
    }

    /**
     * 设置host，用于域名调整的接口
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 设置失败重试间隔时间
     */
    public void setRetryWaitTime(int retryWaitTime) {
        // Fields are read on each call, so a change applies to the next request made through this
        // instance.
        this.retryWaitTime = retryWaitTime;
    }

    /**
     * 设置失败重试次数
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 设置ssl支持
     * true表示支持ssl，默认是true，即https；false表示不支持ssl，访问的http请求。
     */
    public void setSslSupport(boolean sslSupport) {
        // false makes getProtocol return http for all later URLs of this instance.
        this.sslSupport = sslSupport;
    }
}
