/*
 * Query access to blocks, transactions and UTXOs on the chain service. Each public method builds a
 * URL from PATH_FORMAT, the instance's protocol and host and one pathConfig path, adds query
 * parameters with String.format, and calls execGetRPC for a single object or execListRPC for a
 * list. getTransactionsByTxIdList instead posts the id list through execPostListRPC. Every call
 * runs inside RetryTemplateUtil.retryTemplate with the inherited retryWaitTime and retryCount, and
 * a null from the template becomes a SERVER_ERROR response with no data.
 */
package net.velrivex.node.api.client;

import com.google.common.collect.Maps;

import java.util.List;

import net.velrivex.node.api.BlockApi;
import net.velrivex.node.api.bean.AddressTxInfo;
import net.velrivex.node.api.bean.AddressUTXOInfo;
import net.velrivex.node.api.bean.BlockHeaderPO;
import net.velrivex.node.api.bean.BlockPO;
import net.velrivex.node.api.bean.BlockTailsPO;
import net.velrivex.node.api.bean.TransactionDetail;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.util.RetryTemplateUtil;

/**
 * 区块相关API
 * 提供访问区块系统的区块相关信息，默认通过HTTPS协议访问
 */
public class BlockApiClient extends AbstractBaseApiClient implements BlockApi {

    /**
     * Eager static instance. With the private constructor below, getInstance is the way to obtain
     * it.
     */
    private static final BlockApiClient blockApiClient = new BlockApiClient();

    private BlockApiClient(){}

    public static BlockApiClient getInstance() {
        return blockApiClient;
    }

    /**
     * 获取从baseHeight起的区块hash列表
     */
    @Override
    public BaseResponse<List<String>> getBlockHashList(Long baseHeight) {
        // The lambda reruns the whole request, URL building included, for each attempt the
        // template makes.
        BaseResponse<List<String>> result =
                RetryTemplateUtil.retryTemplate(() -> getBlockHashListOnce(baseHeight), retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<List<String>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }
    private BaseResponse<List<String>> getBlockHashListOnce(Long baseHeight) {
        // %d takes the Long directly. With baseHeight 100 the query is ?baseHeight=100, and a null
        // height is written as baseHeight=null.
        String url = String.format(PATH_FORMAT + "?baseHeight=%d", getProtocol(), host, pathConfig.getBlockchainHashListPath(), baseHeight);
        // The body must be a JSON array of strings, and each element becomes one hash in the list.
        return execListRPC(url, String.class, Maps.newHashMap());
    }

    /**
     * 根据hash获取区块对象
     */
    @Override
    public BaseResponse<BlockPO> getBlock(String hash) {
        BaseResponse<BlockPO> result =
                RetryTemplateUtil.retryTemplate(() -> getBlockOnce(hash), retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<BlockPO>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }
    private BaseResponse<BlockPO> getBlockOnce(String hash) {
        // The hash is inserted into the query by String.format exactly as passed.
        String url = String.format(PATH_FORMAT + "?hash=%s", getProtocol(), host, pathConfig.getBlockchainPath(), hash);
        // Parsed into BlockPO by fastjson. An unparsable body comes back as REQUEST_DATA_ERROR
        // with null data.
        return execGetRPC(url, BlockPO.class, Maps.newHashMap());
    }

    /**
     * 获取从baseHeight开始的区块头列表
     */
    @Override
    public BaseResponse<List<BlockHeaderPO>> getBlockHeaderList(Long baseHeight) {
        BaseResponse<List<BlockHeaderPO>> result = RetryTemplateUtil.retryTemplate(
                () -> getBlockHeaderListOnce(baseHeight), retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<List<BlockHeaderPO>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }
    private BaseResponse<List<BlockHeaderPO>> getBlockHeaderListOnce(Long baseHeight) {
        String url = String.format(
                PATH_FORMAT + "?baseHeight=%d", getProtocol(), host, pathConfig.getBlockchainHeaderListPath(), baseHeight);
        // Each element of the returned array is mapped to one BlockHeaderPO.
        return execListRPC(url, BlockHeaderPO.class, Maps.newHashMap());
    }

    /**
     * 根据block hash拿到区块原始数据
     * @param hash 需要获取区块数据对应的区块hash
     */
    @Override
    public BaseResponse<String> getBlockData(String hash) {
        BaseResponse<String> result =
                RetryTemplateUtil.retryTemplate(() -> getBlockDataOnce(hash), retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }
    private BaseResponse<String> getBlockDataOnce(String hash) {
        String url = String.format(PATH_FORMAT + "?hash=%s", getProtocol(), host, pathConfig.getBlockchainDataPath(), hash);
        // String.class keeps the block data unparsed, so it reaches the caller exactly as the
        // service sent it.
        return execGetRPC(url, String.class, Maps.newHashMap());
    }

    /**
     * 获取从baseHeight起的区块tails hash列表
     */
    @Override
    public BaseResponse<List<String>> getBlockTailsHashList(Long baseHeight) {
        BaseResponse<List<String>> result =
                RetryTemplateUtil.retryTemplate(() -> getBlockTailsHashListOnce(baseHeight), retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<List<String>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }
    private BaseResponse<List<String>> getBlockTailsHashListOnce(Long baseHeight) {
        String url = String.format(PATH_FORMAT + "?baseHeight=%d", getProtocol(), host, pathConfig.getBlockchainTailsHashListPath(), baseHeight);
        // Same array-of-strings shape as getBlockHashList, read from the tails path instead.
        return execListRPC(url, String.class, Maps.newHashMap());
    }

    /**
     * 根据hash获取tails对象
     * @param hash 区块系统根据该hash拿到对应的tails
     */
    @Override
    public BaseResponse<BlockTailsPO> getBlockTailsPO(String hash) {
        BaseResponse<BlockTailsPO> result =
                RetryTemplateUtil.retryTemplate(() -> getBlockTailsPOOnce(hash), retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<BlockTailsPO>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }
    private BaseResponse<BlockTailsPO> getBlockTailsPOOnce(String hash) {
        String url = String.format(PATH_FORMAT + "?hash=%s", getProtocol(), host, pathConfig.getBlockchainTailsPOPath(), hash);
        // The response is one JSON object mapped to BlockTailsPO, not a list.
        return execGetRPC(url, BlockTailsPO.class, Maps.newHashMap());
    }

    /**
     * 根据txid获取交易详情
     */
    @Override
    public BaseResponse<TransactionDetail> getTransactionByTxId(String txIdStr) {
        BaseResponse<TransactionDetail> result = RetryTemplateUtil.retryTemplate(() -> {
            // The URL is built inside the lambda, so each attempt formats it again from the
            // current host and path.
            String url = String.format(PATH_FORMAT + "?txId=%s", getProtocol(), host,
                    pathConfig.getTransactionByTxIdPath(), txIdStr);
            return execGetRPC(url, TransactionDetail.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<TransactionDetail>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    /**
     * 批量根据txid获取交易详情
     */
    @Override
    public BaseResponse<List<TransactionDetail>> getTransactionsByTxIdList(List<String> txIdList) {
        BaseResponse<List<TransactionDetail>> result = RetryTemplateUtil.retryTemplate(() -> {
            // No query string here, because the ids travel in the POST body.
            String url = String.format(PATH_FORMAT, getProtocol(), host, pathConfig.getTransactionsByTxIdList());
            // The whole list is the request body, sent with fresh common headers. The reply is
            // parsed as an array of TransactionDetail.
            return execPostListRPC(url, txIdList, TransactionDetail.class, getCommonHeadersMap());
        }, retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<List<TransactionDetail>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    /**
     * 根据txid模糊查询含有该txid的交易记录
     */
    @Override
    public BaseResponse<List<TransactionDetail>> searchTxByTxId(String txIdStr) {
        BaseResponse<List<TransactionDetail>> result = RetryTemplateUtil.retryTemplate(() -> {
            String url = String.format(PATH_FORMAT + "?txId=%s", getProtocol(), host, pathConfig.getSearchTxByTxIdPath(), txIdStr);
            // Returns a list because the search can match several transactions. An empty JSON
            // array gives an empty list, not an error.
            return execListRPC(url, TransactionDetail.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<List<TransactionDetail>>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    /**
     * 根据地址查询该地址相关的交易列表
     */
    @Override
    public BaseResponse<AddressTxInfo> searchTxByAddress(String address, String txIdStr, Integer limit) {
        BaseResponse<AddressTxInfo> result = RetryTemplateUtil.retryTemplate(() -> {
            // All three values go into one query string. With address A, txIdStr T and limit 20,
            // it ends in ?address=A&txId=T&limit=20. A null txIdStr or limit appears as the text
            // null.
            String url = String.format(PATH_FORMAT + "?address=%s&txId=%s&limit=%d", getProtocol(), host,
                    pathConfig.getSearchTxByAddressPath(), address, txIdStr, limit);
            // The reply is a single AddressTxInfo object, not a list.
            return execGetRPC(url, AddressTxInfo.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<AddressTxInfo>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }

    /**
     * 搜索UTXO<br/>
     * 根据Address和TxId获取UTXO列表
     */
    @Override
    public BaseResponse<AddressUTXOInfo> searchUTXOs(String address, String txIdStr, Integer limit) {
        BaseResponse<AddressUTXOInfo> result = RetryTemplateUtil.retryTemplate(() -> {
            // Same query shape as searchTxByAddress, sent to the UTXO path.
            String url = String.format(PATH_FORMAT + "?address=%s&txId=%s&limit=%d", getProtocol(), host,
                    pathConfig.getSearchUTXOsPath(), address, txIdStr, limit);
            return execGetRPC(url, AddressUTXOInfo.class, Maps.newHashMap());
        }, retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<AddressUTXOInfo>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessible!").build();
    }
}
