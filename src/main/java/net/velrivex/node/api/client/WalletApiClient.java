/*
 * Wallet operations of the node API, exposed as one shared client that turns each call into an
 * HTTP request against the node. Each public method hands a lambda or method reference to
 * RetryTemplateUtil.retryTemplate along with the inherited retryWaitTime and retryCount. That
 * lambda, or a private helper ending in Once, builds the URL from getProtocol(), host and a path
 * read from pathConfig. It then calls an inherited execPostRPC, execGetRPC, execListRPC or
 * execPagedListRPC. A null from the retry helper becomes a SERVER_ERROR response,
 * initWalletPackage throws instead of calling out, and letMeTry makes a single call with no retry.
 */
package net.velrivex.node.api.client;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import net.velrivex.node.api.WalletApi;
import net.velrivex.node.api.bean.AddressAssetsInfo;
import net.velrivex.node.api.bean.AssetsInfo;
import net.velrivex.node.api.bean.BalanceVO;
import net.velrivex.node.api.bean.HistoryTxVO;
import net.velrivex.node.api.bean.MemoryPoolTxVO;
import net.velrivex.node.api.bean.TXDetailVO;
import net.velrivex.node.api.bean.TransactionInfo;
import net.velrivex.node.api.bean.UnSpentVO;
import net.velrivex.node.api.bean.WalletSpentInfo;
import net.velrivex.node.api.bean.request.ChargeRequest;
import net.velrivex.node.api.bean.request.InitWalletPackageRequest;
import net.velrivex.node.api.bean.request.PayRequest;
import net.velrivex.node.api.bean.request.SendToRequest;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.bean.response.PagedResponse;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.exception.BlockchainException;
import net.velrivex.node.api.util.HttpUtils;
import net.velrivex.node.api.util.RetryTemplateUtil;

/**
 * @description 钱包管理接口实现
 */
public class WalletApiClient extends AbstractBaseApiClient implements WalletApi {

    /**
     * Created eagerly when the class loads; because the constructor is private, getInstance hands
     * every caller this same object, so all callers share the host, pathConfig and retry settings
     * it inherits.
     */
    private static final WalletApiClient walletApiClient = new WalletApiClient();

    private WalletApiClient() {
    }

    public static WalletApiClient getInstance() {
        return walletApiClient;
    }

    /**
     * Makes no request at all: every call throws BlockchainException carrying the SERVER_ERROR
     * status and message, so callers must catch the exception rather than inspect a BaseResponse.
     */
    @Override
    public BaseResponse<String> initWalletPackage(@Valid InitWalletPackageRequest request) {
        // not supported by this client
        throw new BlockchainException(ErrorEnum.SERVER_ERROR.getStatus(), ErrorEnum.SERVER_ERROR.getMsg());
    }

    /**
     * 创建新钱包
     */
    @Override
    public BaseResponse<String> createWallet() {
        // Passes createWalletOnce to the retry helper with the configured wait time and count; a
        // non-null result from the helper is returned unchanged.
        BaseResponse<String> result = RetryTemplateUtil.retryTemplate(this::createWalletOnce, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        // A null from the retry helper is replaced by a response with the SERVER_ERROR status, so
        // the caller gets a BaseResponse rather than null; every retried method below ends the
        // same way.
        return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }

    private BaseResponse<String> createWalletOnce() {
        String url = String.format("%s://%s%s", getProtocol(), host,
                pathConfig.getCreateWallet());
        // POST with a null body, passing getCommonHeadersMap() as the fourth argument as every
        // POST in this class does.
        return this.execPostRPC(url, null, String.class, getCommonHeadersMap());
    }

    @Override
    public BaseResponse<List<String>> listWallet(String phone) {
        // phone is captured by the lambda, so each attempt rebuilds the URL from the same value.
        BaseResponse<List<String>> result = RetryTemplateUtil.retryTemplate(() -> listWalletOnce(phone), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<String>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    private BaseResponse<List<String>> listWalletOnce(String phone) {
        // phone is passed through HttpUtils.encodeUrl before it is placed after ?phone=, as is
        // also done in listPubkeyOnce and listPubkeyHashOnce.
        String url = String.format("%s://%s%s?phone=%s", getProtocol(), host, pathConfig.getListWallet(), HttpUtils.encodeUrl(phone));
        // execListRPC is used because the reply is a list, with String as the element class; the
        // map passed is empty.
        return this.execListRPC(url, String.class, Maps.newHashMap());
    }

    @Override
    public BaseResponse<String> getPubKeyHashFromAddress(String address) {
        BaseResponse<String> result = RetryTemplateUtil.retryTemplate(() -> getPubKeyHashFromAddressOnce(address), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    private BaseResponse<String> getPubKeyHashFromAddressOnce(String address) {
        String url = String.format("%s://%s%s?address=%s", getProtocol(), host, pathConfig.getPubKeyHashFromAddress(), address);
        // The address is sent twice: once in the query string above and once as the only entry of
        // the map given to execGetRPC.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("address", address);

        return execGetRPC(url, String.class, requestMap);
    }

    @Override
    public BaseResponse<Boolean> sendTo(@Valid SendToRequest sendToRequest) {
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> sendToOnce(sendToRequest), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }

    private BaseResponse<Boolean> sendToOnce(@Valid SendToRequest sendToRequest) {
        String url = String.format("%s://%s%s", getProtocol(), host,
                pathConfig.getSendTo());
        // The SendToRequest object itself is passed as the POST body.
        return this.execPostRPC(url, sendToRequest, Boolean.class, getCommonHeadersMap());
    }

    @Override
    public BaseResponse<Boolean> requestCharge(@Valid ChargeRequest chargeRequest) {
        // Every attempt made by the retry helper sends the same ChargeRequest again.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> requestChargeOnce(chargeRequest), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }

    private BaseResponse<Boolean> requestChargeOnce(@Valid ChargeRequest chargeRequest) {
        String url = String.format("%s://%s%s", getProtocol(), host,
                pathConfig.getRequestCharge());
        return this.execPostRPC(url, chargeRequest, Boolean.class, getCommonHeadersMap());
    }

    @Override
    public BaseResponse<Long> getBalanceOfAddress(String address) {
        BaseResponse<Long> result = RetryTemplateUtil.retryTemplate(() -> getBalanceOfAddressOnce(address), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Long>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    private BaseResponse<Long> getBalanceOfAddressOnce(String address) {
        // Unlike the phone lookups, the address is placed after ?address= exactly as passed, with
        // no encoding call.
        String url = String.format("%s://%s%s?address=%s", getProtocol(), host,
                pathConfig.getBalanceOfAddress(), address);
        return this.execGetRPC(url, Long.class, Maps.newHashMap());
    }

    @Override
    public BaseResponse<List<BalanceVO>> getBalanceByAddressList(String addressList) {
        // The URL is built inside the lambda rather than in a helper, so it is rebuilt on each
        // attempt; addressList is a single string inserted as given, so the caller decides how the
        // addresses inside it are joined.
        BaseResponse<List<BalanceVO>> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format("%s://%s%s?addressList=%s", getProtocol(), host,
                    pathConfig.getBalanceOfAddressList(), addressList);
            return this.execListRPC(url, BalanceVO.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<BalanceVO>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    @Override
    public BaseResponse<List<MemoryPoolTxVO>> getMemoryPool(String address) {
        // Same inline pattern as getBalanceByAddressList, but keyed by a single address and
        // reading MemoryPoolTxVO elements.
        BaseResponse<List<MemoryPoolTxVO>> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format("%s://%s%s?address=%s", getProtocol(), host, pathConfig.getGetMemoryPool(),
                    address);
            return this.execListRPC(url, MemoryPoolTxVO.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<MemoryPoolTxVO>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    @Override
    public BaseResponse<List<HistoryTxVO>> getHistoryBatch(String addressList) {
        // Same inline pattern, reading HistoryTxVO elements for the addressList string passed as
        // is.
        BaseResponse<List<HistoryTxVO>> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format("%s://%s%s?addressList=%s", getProtocol(), host, pathConfig.getGetHistoryBatch(),
                    addressList);
            return this.execListRPC(url, HistoryTxVO.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<HistoryTxVO>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    @Override
    public BaseResponse<List<UnSpentVO>> listUnspentBatch(String addressList) {
        // Same inline pattern, reading UnSpentVO elements for the addressList string passed as is.
        BaseResponse<List<UnSpentVO>> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format("%s://%s%s?addressList=%s", getProtocol(), host, pathConfig.getListUnspentBatch(),
                    addressList);
            return this.execListRPC(url, UnSpentVO.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<UnSpentVO>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    @Override
    public BaseResponse<List<WalletSpentInfo>> getBalanceOfWallet() {
        BaseResponse<List<WalletSpentInfo>> result = RetryTemplateUtil.retryTemplate(this::getBalanceOfWalletOnce, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<WalletSpentInfo>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }

    private BaseResponse<List<WalletSpentInfo>> getBalanceOfWalletOnce() {
        // No parameters: the URL is only scheme, host and path, and the reply is read as a list of
        // WalletSpentInfo.
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getBalanceOfWallet());
        return this.execListRPC(url, WalletSpentInfo.class, Maps.newHashMap());
    }

    @Override
    public BaseResponse<List<String>> listPubkey(String phone) {
        BaseResponse<List<String>> result = RetryTemplateUtil.retryTemplate(() -> listPubkeyOnce(phone), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<String>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }

    private BaseResponse<List<String>> listPubkeyOnce(String phone) {
        // Same shape as listWalletOnce, differing only in the configured path.
        String url = String.format("%s://%s%s?phone=%s", getProtocol(), host, pathConfig.getListPubkey(), HttpUtils.encodeUrl(phone));
        return this.execListRPC(url, String.class, Maps.newHashMap());
    }

    @Override
    public BaseResponse<List<String>> listPubkeyHash(String phone) {
        BaseResponse<List<String>> result = RetryTemplateUtil.retryTemplate(() -> listPubkeyHashOnce(phone), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<String>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }

    private BaseResponse<List<String>> listPubkeyHashOnce(String phone) {
        // Same shape as listWalletOnce, differing only in the configured path.
        String url = String.format("%s://%s%s?phone=%s", getProtocol(), host, pathConfig.getListPubkeyHash(), HttpUtils.encodeUrl(phone));
        return this.execListRPC(url, String.class, Maps.newHashMap());
    }

    @Override
    public BaseResponse<AssetsInfo> getAssetsOfWallet() {
        BaseResponse<AssetsInfo> result = RetryTemplateUtil.retryTemplate(this::getAssetsOfWalletOnce, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<AssetsInfo>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    private BaseResponse<AssetsInfo> getAssetsOfWalletOnce() {
        // A single AssetsInfo object is expected, so execGetRPC is used rather than execListRPC.
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getAssetsOfWallet());
        return this.execGetRPC(url, AssetsInfo.class, Maps.newHashMap());
    }

    @Override
    public BaseResponse<Boolean> pay(@Valid PayRequest payRequest) {
        // Every attempt made by the retry helper posts the same PayRequest again.
        BaseResponse<Boolean> result = RetryTemplateUtil.retryTemplate(() -> payOnce(payRequest), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<Boolean>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }

    private BaseResponse<Boolean> payOnce(@Valid PayRequest payRequest) {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getPay());
        return this.execPostRPC(url, payRequest, Boolean.class, getCommonHeadersMap());
    }

    /**
     * 通过type获取交易信息
     */
    @Override
    public PagedResponse<List<TransactionInfo>> searchTxByType(Integer type, Integer pageNo, Integer pageSize) {
        // Paged calls return PagedResponse, so a null from the retry helper is turned into one
        // through PagedResponse.buildErrorResponse instead of BaseResponse.builder.
        PagedResponse<List<TransactionInfo>> result = RetryTemplateUtil.retryTemplate(() -> searchTxByTypeOnce(type, pageNo, pageSize), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return PagedResponse.buildErrorResponse(ErrorEnum.SERVER_ERROR.getStatus(), "server not accessable!");
    }

    private PagedResponse<List<TransactionInfo>> searchTxByTypeOnce(Integer type, Integer pageNo, Integer pageSize) {
        // %d accepts the Integer arguments; for type 1, pageNo 2 and pageSize 20 the query is
        // ?type=1&pageNo=2&pageSize=20, and a null argument is written as the text null.
        String url = String.format("%s://%s%s?type=%d&pageNo=%d&pageSize=%d", getProtocol(), host, pathConfig.getSearchTxByType(), type, pageNo, pageSize);
        // TransactionInfo is passed as the element class for the paged list.
        return this.execPagedListRPC(url, TransactionInfo.class, Maps.newHashMap());
    }

    /**
     * 通过时间段获取交易信息
     */
    @Override
    public PagedResponse<List<TransactionInfo>> searchTxByTime(Long startTime, Long endTime, Integer pageNo, Integer pageSize) {
        PagedResponse<List<TransactionInfo>> result = RetryTemplateUtil.retryTemplate(() -> searchTxByTimeOnce(startTime, endTime, pageNo, pageSize), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return PagedResponse.buildErrorResponse(ErrorEnum.SERVER_ERROR.getStatus(), "server not accessable!");
    }

    private PagedResponse<List<TransactionInfo>> searchTxByTimeOnce(Long startTime, Long endTime, Integer pageNo, Integer pageSize) {
        // startTime and endTime are written as plain decimal numbers; for example 1000, 2000, 1
        // and 10 give ?startTime=1000&endTime=2000&pageNo=1&pageSize=10. The code does not compare
        // the two times, so they reach the node in whatever order they are passed.
        String url = String.format("%s://%s%s?startTime=%d&endTime=%d&pageNo=%d&pageSize=%d", getProtocol(), host, pathConfig.getSearchTxByTime(), startTime, endTime, pageNo, pageSize);
        return this.execPagedListRPC(url, TransactionInfo.class, Maps.newHashMap());
    }

    /**
     * 获取交易信息
     */
    @Override
    public BaseResponse<TXDetailVO> getTXDetail(String txId, Integer txOutputIdx) {
        BaseResponse<TXDetailVO> result = RetryTemplateUtil.retryTemplate(() -> {
            // Built inside the lambda so each attempt rebuilds it; for example txId abc and
            // txOutputIdx 0 give ?txId=abc&txOutputIdx=0.
            String url = String.format("%s://%s%s?txId=%s&txOutputIdx=%d", getProtocol(), host, pathConfig.getTXDetail(), txId, txOutputIdx);
            return this.execGetRPC(url, TXDetailVO.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        // This fallback uses the spelling accessible, as do most GET and list methods here;
        // callers matching on the message text should not assume one spelling across methods.
        return BaseResponse.<TXDetailVO>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    @Override
    public BaseResponse<List<AddressAssetsInfo>> getAssetsOfAddress(String address, Integer type) {
        BaseResponse<List<AddressAssetsInfo>> result = RetryTemplateUtil.retryTemplate(() -> getAssetsOfAddressOnce(address, type), retryWaitTime, retryCount);
        if (result != null) {
            return result;
        }
        return BaseResponse.<List<AddressAssetsInfo>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    private BaseResponse<List<AddressAssetsInfo>> getAssetsOfAddressOnce(String address, Integer type) {
        // type is written with %d after the address; for example address A and type 2 give
        // ?address=A&type=2.
        String url = String.format("%s://%s%s?address=%s&type=%d", getProtocol(), host, pathConfig.getAssetsOfAddress(), address, type);
        return this.execListRPC(url, AddressAssetsInfo.class, Maps.newHashMap());
    }

    /**
     * 尝试
     */
    public BaseResponse<TransactionInfo> letMeTry() {
        // Calls letMeTryOnce a single time, outside RetryTemplateUtil, so a failure is not retried
        // and no SERVER_ERROR fallback is built; whatever execPostRPC returns is passed straight
        // back.
        return letMeTryOnce();
    }

    private BaseResponse<TransactionInfo> letMeTryOnce() {
        String url = String.format("%s://%s%s", getProtocol(), host, pathConfig.getLetMeTry());
        // The body here is an empty map rather than the null body sent by createWalletOnce, and
        // the reply is read as one TransactionInfo.
        return this.execPostRPC(url, Maps.newHashMap(), TransactionInfo.class, getCommonHeadersMap());
    }
}
