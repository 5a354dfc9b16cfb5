/*
 * Node-level calls on the chain service. subscribe and serverFeatures fetch a HeartBeatPO or a
 * BaseNodeInfoPO with GET, and broadcastTransaction posts a CircleTransaction and returns the
 * reply data as a raw string. Each call formats its URL from PATH_FORMAT with no query parameters
 * and runs inside RetryTemplateUtil.retryTemplate with the inherited wait and count. A null from
 * the template becomes SERVER_ERROR with no data.
 */
package net.velrivex.node.api.client;

import com.google.common.collect.Maps;

import net.velrivex.node.api.NodeApi;
import net.velrivex.node.api.bean.BaseNodeInfoPO;
import net.velrivex.node.api.bean.CircleTransaction;
import net.velrivex.node.api.bean.HeartBeatPO;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.util.RetryTemplateUtil;

/**
 * 节点相关API
 * 默认通过HTTPS协议访问
 */
public class NodeApiClient extends AbstractBaseApiClient implements NodeApi{

    /**
     * Static instance created at class load and returned by getInstance.
     */
    private static final NodeApiClient nodeApiClient = new NodeApiClient();

    // 注意：这是一个方法而非构造器，类仍保留默认的公有构造器
    private void NodeApiClient() {}

    public static NodeApiClient getInstance() {
        return nodeApiClient;
    }
    /**
     * 订阅区块系统变化
     */
    @Override
    public BaseResponse<HeartBeatPO> subscribe(){
        BaseResponse<HeartBeatPO> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format(PATH_FORMAT, getProtocol(), host, pathConfig.getSubscribe());
            // Parsed into HeartBeatPO. A parse failure gives REQUEST_DATA_ERROR with null data.
            return execGetRPC(url, HeartBeatPO.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<HeartBeatPO>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    /**
     * 获取区块系统节点特征
     */
    @Override
    public BaseResponse<BaseNodeInfoPO> serverFeatures(){
        BaseResponse<BaseNodeInfoPO> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format(PATH_FORMAT, getProtocol(), host, pathConfig.getServerFeatures());
            // Same single-object GET as subscribe, mapped onto BaseNodeInfoPO.
            return execGetRPC(url, BaseNodeInfoPO.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<BaseNodeInfoPO>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    /**
     * 广播交易
     */
    @Override
    public BaseResponse<String> broadcastTransaction(CircleTransaction request){
        BaseResponse<String> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format(PATH_FORMAT, getProtocol(), host, pathConfig.getBroadcastTransaction());
            // getCommonHeadersMap runs inside the lambda, so each attempt the template makes
            // carries a new X-Request-ID. String.class returns the reply data unparsed.
            return execPostRPC(url, request, String.class, getCommonHeadersMap());
        }, retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

}
