package net.velrivex.node.api;

import java.util.List;

import net.velrivex.node.api.bean.AddressTxInfo;
import net.velrivex.node.api.bean.AddressUTXOInfo;
import net.velrivex.node.api.bean.BlockHeaderPO;
import net.velrivex.node.api.bean.BlockPO;
import net.velrivex.node.api.bean.BlockTailsPO;
import net.velrivex.node.api.bean.TransactionDetail;
import net.velrivex.node.api.bean.response.BaseResponse;

/**
 * Single-item lookups take a hash, while list lookups take a block height and return a list of
 * hashes or headers for that height. searchTxByAddress and searchUTXOs take a minOutputKey plus a
 * limit rather than the page and size used in WalletApi. AddressTxInfo carries a minOutputKey
 * field back. getBlockData returns the block's binary data as a String.
 */
public interface BlockApi {


    /**
     * 根据高度获取区块hash列表
     * @param height
     * @return
     */
    BaseResponse<List<String>> getBlockHashList(Long height);

    /**
     * 根据hash获取区块详细数据
     * @param hash
     * @return
     */
    BaseResponse<BlockPO> getBlock(String hash);

    /**
     * 根据高度获取头部区块列表
     * @param height
     * @return
     */
    BaseResponse<List<BlockHeaderPO>> getBlockHeaderList(Long height);

    /**
     * 根据区块hash获取区块二进制数据
     * @param hash
     * @return
     */
    BaseResponse<String> getBlockData(String hash);

    /**
     * 根据高度获取区块尾部hash列表
     * @param height
     * @return
     */
    BaseResponse<List<String>> getBlockTailsHashList(Long height);

    /**
     * 根据区块hash获取详细信息
     * @param hash
     * @return
     */
    BaseResponse<BlockTailsPO> getBlockTailsPO(String hash);

    /**
     * 根据交易hash获取交易详情
     * @param hash
     * @return
     */
    BaseResponse<TransactionDetail> getTransactionByTxId(String hash);

    /**
     * 根据交易id批量获取
     * @param hashList
     * @return
     */
    BaseResponse<List<TransactionDetail>> getTransactionsByTxIdList(List<String> hashList);


    /**
     * 根据交易hash搜索交易详情
     * @param hash
     * @return
     */
    BaseResponse<List<TransactionDetail>> searchTxByTxId(String hash);


    /**
     * 根据地址搜索所有交易
     * @param address
     * @param minOutputKey
     * @param limit
     * @return
     */
    BaseResponse<AddressTxInfo> searchTxByAddress(String address, String minOutputKey, Integer limit);


    /**
     * 根据地址搜索utxos
     * @param address
     * @param minOutputKey
     * @param limit
     * @return
     */
    BaseResponse<AddressUTXOInfo> searchUTXOs(String address, String minOutputKey, Integer limit);

}
