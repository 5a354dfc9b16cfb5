/*
 * Declares node-level calls: a heartbeat that returns HeartBeatPO, a query for the node's base
 * information, and broadcasting a CircleTransaction, which answers with a string. Every result
 * comes wrapped in BaseResponse.
 */
package net.velrivex.node.api;

import net.velrivex.node.api.bean.BaseNodeInfoPO;
import net.velrivex.node.api.bean.CircleTransaction;
import net.velrivex.node.api.bean.HeartBeatPO;
import net.velrivex.node.api.bean.response.BaseResponse;

public interface NodeApi {


    // ---------------
    //   server

    /**
     * 服务器心跳，检查服务是否可用
     *
     */
    BaseResponse<HeartBeatPO> subscribe();

    /**
     * 获得当前节点的基准信息
     *
     * @return
     */
    BaseResponse<BaseNodeInfoPO> serverFeatures();


    //-----------------
    // broadcast
    //-----------------

    /**
     * 广播当前交易
     *
     * @return
     */
    BaseResponse<String> broadcastTransaction(CircleTransaction transaction);
}
