package net.velrivex.node.api;

import java.util.List;

import javax.validation.Valid;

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

/**
 * 钱包相关接口
 */
public interface WalletApi {

    /**
     * 根据助记词初始化钱包
     *
     * @param initWalletPackageRequest
     * @return
     */
    BaseResponse<String> initWalletPackage(@Valid InitWalletPackageRequest initWalletPackageRequest);


    /**
     * 创建钱包
     *
     * @return
     */
    BaseResponse<String> createWallet();


    /**
     * 获得钱包下面所有包含私钥的地址
     *
     * @return
     */
    BaseResponse<List<String>> listWallet(String phone);


    /**
     * 获得钱包下面的所有资产信息
     *
     * @return
     */
    BaseResponse<List<WalletSpentInfo>> getBalanceOfWallet();


    /**
     * 获得所有钱包下面所有地址的资产信息
     *
     * @return
     */
    BaseResponse<AssetsInfo> getAssetsOfWallet();

    /**
     * 获得钱包下面某个地址的资产信息
     * @return
     */
    BaseResponse<List<AddressAssetsInfo>> getAssetsOfAddress(String address, Integer type);


    /**
     * listpubkey
     *
     * @return
     */
    BaseResponse<List<String>> listPubkey(String phone);


    /**
     * listpubkey hash
     *
     * @return
     */
    BaseResponse<List<String>> listPubkeyHash(String phone);


    /**
     * 根据钱包地址获取公钥hash
     *
     * @param address
     * @return
     */
    BaseResponse<String> getPubKeyHashFromAddress(String address);


    /**
     * 获得某个地址的circle金额
     *
     * @param address
     * @return
     */
    BaseResponse<Long> getBalanceOfAddress(String address);


    /**
     * 获得多个地址的circle金额
     *
     * @param addressList
     * @return
     */
    BaseResponse<List<BalanceVO>> getBalanceByAddressList(String addressList);


    /**
     * 获得某个地址的memory pool交易
     *
     * @param address
     * @return
     */
    BaseResponse<List<MemoryPoolTxVO>> getMemoryPool(String address);


    /**
     * 批量查询多个地址的交易历史
     *
     * @return
     */
    BaseResponse<List<HistoryTxVO>> getHistoryBatch(String addressList);


    /**
     * 批量查询多个地址的utxo
     *
     * @return
     */
    BaseResponse<List<UnSpentVO>> listUnspentBatch(String addressList);


    // send
    /**
     * 一般转账，适用于钱包
     *
     * @param sendToRequest
     * @return
     */
    BaseResponse<Boolean> sendTo(@Valid SendToRequest sendToRequest);


    /**
     * 交易转账
     *
     * @param payRequest
     * @return
     */
    BaseResponse<Boolean> pay(@Valid PayRequest payRequest);


    /**
     * 交易转账
     *
     * @param chargeRequest
     * @return
     */
    BaseResponse<Boolean> requestCharge(@Valid ChargeRequest chargeRequest);


    /**
     * 根据类型获得交易列表
     *
     * @param type
     * @param page
     * @param size
     * @return
     */
    PagedResponse<List<TransactionInfo>> searchTxByType(Integer type, Integer page, Integer size);


    /**
     * 根据交易发生的时间来查询交易记录
     *
     * @param startTime：开始时间
     * @param endTime            :结束时间
     * @param page
     * @param size
     * @return
     */
    PagedResponse<List<TransactionInfo>> searchTxByTime(Long startTime, Long endTime, Integer page,
                                                        Integer size);


    /**
     * 获取交易详情
     *
     * @return
     */
    BaseResponse<TXDetailVO> getTXDetail(String txId, Integer txOutputIdx);

}
