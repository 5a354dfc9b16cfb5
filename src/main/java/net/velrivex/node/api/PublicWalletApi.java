/*
 * Declares wallet calls that are keyed by uid or address: listing a uid's addresses, reporting a
 * uid together with an address, and reading an address's assets, its balance and its transaction
 * records. Sending is split across three calls, each with its own request type. trySendTo answers
 * with a string, buildTransaction answers with a TransactionDetail, and confirmSendTo answers with
 * a Boolean. The interface declares no order among them.
 */
package net.velrivex.node.api;

import java.util.List;

import javax.validation.Valid;

import net.velrivex.node.api.bean.AddressAssetsInfo;
import net.velrivex.node.api.bean.BalanceVO;
import net.velrivex.node.api.bean.TransactionDetail;
import net.velrivex.node.api.bean.TransactionInfo;
import net.velrivex.node.api.bean.request.ConfirmSendToRequest;
import net.velrivex.node.api.bean.request.SearchTransactionRequest;
import net.velrivex.node.api.bean.request.TransactionBuilderRequest;
import net.velrivex.node.api.bean.request.TrySendToRequest;
import net.velrivex.node.api.bean.request.UploadUidAndAddressRequest;
import net.velrivex.node.api.bean.response.BaseResponse;

public interface PublicWalletApi {


    /**
     * 根据uid获取地址列表
     * @param uid
     * @return
     */
    BaseResponse<List<String>> getAddressByUid(String uid);


    /**
     * 上报用户地址
     * @param request
     * @return
     */
    BaseResponse<Boolean> uploadUidAndAddress(UploadUidAndAddressRequest request);


    /**
     * 根据地址获取资产信息
     * @param address
     * @param type
     * @return
     */
    BaseResponse<List<AddressAssetsInfo>> getAssetsOfAddress(String address,Integer type);


    /**
     * 根据地址获取余额信息
     * @param address
     * @return
     */
    BaseResponse<BalanceVO> getBalanceByAddress(String address);


    /**
     * 搜索所有交易记录
     * @param request
     * @return
     */
    BaseResponse<List<TransactionInfo>> searchTransaction(@Valid SearchTransactionRequest request);


    /**
     * 试转钱
     * @param sendToRequest
     * @return
     */
    BaseResponse<String> trySendTo(@Valid TrySendToRequest sendToRequest);



    /**
     * 实际构建交易数据
     * @param transactionBuilderRequest
     * @return
     */
    BaseResponse<TransactionDetail> buildTransaction(@Valid TransactionBuilderRequest transactionBuilderRequest);



    /**
     * 转钱确认结果
     * @param confirmSendToRequest
     * @return
     */
    BaseResponse<Boolean> confirmSendTo(@Valid ConfirmSendToRequest confirmSendToRequest);


}
