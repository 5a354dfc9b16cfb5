/*
 * Wallet-facing HTTP client handed out as one eagerly created instance. Each public method builds
 * a URL from the inherited protocol, host and pathConfig path and makes one GET, list or POST call
 * through the base class, wrapped in a retry. Query-based reads pass a new empty header map, while
 * POST calls send the common headers. Methods 1 to 5 use RetryTemplateUtil and return a
 * SERVER_ERROR response when it yields null. The transfer methods instead hand a data-unwrapping
 * lambda to the inherited retryMethod.
 */
package net.velrivex.node.api.client;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;

import java.util.List;

import net.velrivex.node.api.PublicWalletApi;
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
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.util.RetryTemplateUtil;

public class PublicWalletApiClient extends AbstractBaseApiClient implements PublicWalletApi {

    /**
     * Created when the class loads, and the constructor is private, so getInstance always returns
     * this one object and any state held in the base class is shared by all callers.
     */
    private final static PublicWalletApiClient _instance = new PublicWalletApiClient();

    private PublicWalletApiClient() {
    }

    public static PublicWalletApiClient  getInstance(){
        return _instance;
    }

    /**
     * 1根据Uid查询相关地址
     */
    @Override
    public BaseResponse<List<String>> getAddressByUid(String uid) {
        // getAddressByUidOnce runs under the inherited retryWaitTime and retryCount. Only a null
        // from the helper falls through to the SERVER_ERROR response built below, so this method
        // never returns null.
        BaseResponse<List<String>> result = RetryTemplateUtil.retryTemplate(() -> getAddressByUidOnce(uid), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<String>>builder().status(ErrorEnum.SERVER_ERROR.getStatus())
                .message("server not accessible!")
                .build();
    }

    private BaseResponse<List<String>> getAddressByUidOnce(String uid)  {
        String url = String.format("%s://%s%s?uid=%s", getProtocol(), getHost(), pathConfig.getGetAddressByUid(), uid);
        // String.class is the element type, so the reply data is read as a list of address
        // strings.
        return execListRPC(url, String.class, Maps.newHashMap());
    }

    /**
     * 2上传Uid和地址之间的映射关系
     */
    @Override
    public BaseResponse<Boolean> uploadUidAndAddress(UploadUidAndAddressRequest request) {
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> uploadUidAndAddressOnce(request), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus())
                .message("server not accessible!")
                .build();
    }

    private BaseResponse<Boolean> uploadUidAndAddressOnce(UploadUidAndAddressRequest request)  {
        String url = String.format("%s://%s%s", getProtocol(), getHost(), pathConfig.getUploadUidAndAddress());
        // The request object becomes the POST body and travels with the common headers, unlike the
        // query-based reads, which pass an empty map.
        return  execPostRPC(url, request, Boolean.class, getCommonHeadersMap());
    }

    /**
     * 3 查询当前地址上的资产信息
     */
    @Override
    public BaseResponse<List<AddressAssetsInfo>> getAssetsOfAddress(String address, Integer type) {
        BaseResponse<List<AddressAssetsInfo>> result = RetryTemplateUtil.retryTemplate(() -> getAssetsOfAddressOnce(address, type), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<AddressAssetsInfo>>builder()
                .status(ErrorEnum.SERVER_ERROR.getStatus())
                .message("server not accessible!")
                .build();
    }

    private BaseResponse<List<AddressAssetsInfo>> getAssetsOfAddressOnce(String address, Integer type)  {
        // %d renders type as a decimal, so type 2 gives type=2; String.format prints null for a
        // null Integer, which puts type=null in the query.
        String url = String.format("%s://%s%s?address=%s&type=%d", getProtocol(), getHost(), pathConfig.getGetAssetsOfAddress(), address, type);
        return execListRPC(url, AddressAssetsInfo.class, Maps.newHashMap());
    }

    /**
     * 4 获取当前地址的余额
     */
    @Override
    public BaseResponse<BalanceVO> getBalanceByAddress(String address) {
        BaseResponse<BalanceVO> result = RetryTemplateUtil.retryTemplate(() -> getBalanceByAddressOnce(address), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<BalanceVO>builder()
                .status(ErrorEnum.SERVER_ERROR.getStatus())
                .message("server not accessable!")
                .build();
    }

    private BaseResponse<BalanceVO> getBalanceByAddressOnce(String address)  {
        String url = String.format("%s://%s%s?address=%s", getProtocol(), getHost(), pathConfig.getGetBalanceByAddress(), address);
        // A single BalanceVO is expected, so the plain GET call is used rather than the list
        // variant.
        return execGetRPC(url, BalanceVO.class, Maps.newHashMap());
    }

    /**
     * 5 搜索区块交易数据
     */
    @Override
    public BaseResponse<List<TransactionInfo>> searchTransaction(SearchTransactionRequest request) {
        BaseResponse<List<TransactionInfo>> result = RetryTemplateUtil.retryTemplate(() -> searchTransactionOnce(request), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<TransactionInfo>>builder().status(ErrorEnum.SERVER_ERROR.getStatus())
                .message("server not accessible!")
                .build();
    }

    private BaseResponse<List<TransactionInfo>> searchTransactionOnce(SearchTransactionRequest request)  {
        String url = String.format("%s://%s%s", getProtocol(), getHost(), pathConfig.getSearchTransaction());

        // The reply body is requested as raw String and parsed below, rather than having
        // execPostRPC bind TransactionInfo directly.
        BaseResponse<String> result = execPostRPC(url, request, String.class, getCommonHeadersMap());
        // On success, the JSON text in data is parsed as an array of TransactionInfo with fastjson
        // and rewrapped with the SUCCESS status and message, so the server's own message is
        // replaced.
        if  (result.isOk()) {
            String data = result.getData();
            List<TransactionInfo> transactionInfoList = JSON.parseArray(data, TransactionInfo.class);
            return BaseResponse.<List<TransactionInfo>>builder()
                    .data(transactionInfoList)
                    .status(ErrorEnum.SUCCESS.getStatus())
                    .message(ErrorEnum.SUCCESS.getMsg())
                    .build();
        }

        // A non-OK reply keeps the server's status and message but drops the data, so the caller
        // sees the failure as reported.
        return BaseResponse.<List<TransactionInfo>>builder()
                .status(result.getStatus())
                .message(result.getMessage())
                .build();
    }

    /**
     * 6. 创建交易 ： 试算
     */
    @Override
    public BaseResponse<String> trySendTo(TrySendToRequest sendToRequest) {
        // The lambda unwraps the payload: an OK reply yields its data string and any other reply
        // yields null. retryMethod therefore sees only the data or null, never the server's status
        // or message.
        return retryMethod(sendToRequest, request -> {
            BaseResponse<String> result = trySendToOnce(request);
            return result.isOk() ? result.getData() : null;
        });
    }

    private BaseResponse<String> trySendToOnce(TrySendToRequest sendToRequest) {
        String url = String.format("%s://%s%s", getProtocol(), getHost(), pathConfig.getTrySendTo());
        return execPostRPC(url, sendToRequest, String.class, getCommonHeadersMap());
    }

    /**
     * 6 build transaction to UTXO
     * @param transactionBuilderRequest parameter to generate TransactionDetail
     * @return TransactionDetail with UTXO
     */
    @Override
    public BaseResponse<TransactionDetail> buildTransaction(TransactionBuilderRequest transactionBuilderRequest) {
        return retryMethod(transactionBuilderRequest, request -> {
            // The URL is built and the POST made inside the lambda, so every attempt rebuilds the
            // URL from the current protocol, host and path.
            String url = String.format("%s://%s%s", getProtocol(), getHost(), pathConfig.getBuildTransaction());
            BaseResponse<TransactionDetail> result = execPostRPC(url, request, TransactionDetail.class, getCommonHeadersMap());
            return result.isOk() ? result.getData() : null;
        });
    }

    /**
     * 7 成功向地址转账 ： 确认
     */
    @Override
    public BaseResponse<Boolean> confirmSendTo(ConfirmSendToRequest confirmSendToRequest) {
        // Same unwrapping as trySendTo with a Boolean payload. A non-OK reply and an OK reply
        // whose data is null both reach retryMethod as null and cannot be told apart there.
        return retryMethod(confirmSendToRequest, request -> {
            BaseResponse<Boolean> result = confirmSendToOnce(request);
            return result.isOk() ? result.getData() : null;
        });
    }

    private BaseResponse<Boolean> confirmSendToOnce(ConfirmSendToRequest confirmSendToRequest) {
        String url = String.format("%s://%s%s", getProtocol(), getHost(), pathConfig.getConfirmSendTo());
        return execPostRPC(url, confirmSendToRequest, Boolean.class, getCommonHeadersMap());
    }

}
