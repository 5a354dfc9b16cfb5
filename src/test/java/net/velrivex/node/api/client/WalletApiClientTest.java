/*
 * Exercises the wallet calls of the client in the same way: queue a reply, call, check the data,
 * then check the path with its query or its body. Expected queries are written out in full, so
 * parameter order and repeats are part of what is checked. The two paged searches queue a whole
 * PagedResponse with reply instead of answer, because their paging fields sit beside the data. One
 * test also counts the requests the server saw, to show that a call which throws sent nothing.
 */
package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.velrivex.node.api.bean.AddressAssetsInfo;
import net.velrivex.node.api.bean.AssetsInfo;
import net.velrivex.node.api.bean.BalanceVO;
import net.velrivex.node.api.bean.HistoryItemVO;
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
import net.velrivex.node.api.bean.request.TransactionContentPO;
import net.velrivex.node.api.bean.response.PagedResponse;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.exception.BlockchainException;

import org.junit.jupiter.api.Test;

class WalletApiClientTest extends MockServiceTest {

    private final WalletApiClient client = WalletApiClient.getInstance();

    /**
     * Shared transfer content, type 0 with value "200", reused by charge, sendTo and pay.
     */
    private final TransactionContentPO coin = new TransactionContentPO(0, "200");
    /**
     * Shared record returned by letMeTry and by both paged searches.
     */
    private final TransactionInfo info = new TransactionInfo("a1", "a2", "t1", 0, 0, "out", "200", "9");

    @Test
    void walletsAndTheirKeysAreListedByPhone() throws Exception {
        answer("a1");
        assertEquals("a1", client.createWallet().getData());
        // createWallet takes no arguments and sends an empty JSON object.
        post(paths.getCreateWallet(), Map.of());

        answer(List.of("a1"));
        assertEquals(List.of("a1"), client.listWallet("13812345678").getData());
        get(paths.getListWallet() + "?phone=13812345678");
        answer(List.of("pk1"));
        assertEquals(List.of("pk1"), client.listPubkey("13812345678").getData());
        get(paths.getListPubkey() + "?phone=13812345678");
        answer(List.of("pkh1"));
        assertEquals(List.of("pkh1"), client.listPubkeyHash("13812345678").getData());
        get(paths.getListPubkeyHash() + "?phone=13812345678");

        answer("pkh1");
        // The expected query names the address twice.
        assertEquals("pkh1", client.getPubKeyHashFromAddress("a1").getData());
        get(paths.getPubKeyHashFromAddress() + "?address=a1&address=a1");

        // initWalletPackage fails in the client with SERVER_ERROR status.
        BlockchainException unsupported = assertThrows(BlockchainException.class,
                () -> client.initWalletPackage(new InitWalletPackageRequest()));
        assertEquals(ErrorEnum.SERVER_ERROR.getStatus(), unsupported.getStatus());
        // Five requests: create, the three listings by phone and the hash lookup. The failed
        // initWalletPackage adds none.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    void balancesAndAssetsAreReadByAddressAndByWallet() throws Exception {
        answer(300L);
        assertEquals(300L, client.getBalanceOfAddress("a1").getData());
        get(paths.getBalanceOfAddress() + "?address=a1");

        List<BalanceVO> balances = List.of(new BalanceVO(300, 0), new BalanceVO(200, -50));
        answer(balances);
        // The address list goes out as one comma-joined string and reaches the query unescaped as
        // addressList=a1,a2.
        assertEquals(balances, client.getBalanceByAddressList("a1,a2").getData());
        get(paths.getBalanceOfAddressList() + "?addressList=a1,a2");

        List<WalletSpentInfo> wallets = List.of(new WalletSpentInfo("a1", 300L, 200L));
        answer(wallets);
        assertEquals(wallets, client.getBalanceOfWallet().getData());
        get(paths.getBalanceOfWallet());

        AssetsInfo assets = new AssetsInfo(500L, 1, 0, 2);
        answer(assets);
        assertEquals(assets, client.getAssetsOfWallet().getData());
        get(paths.getAssetsOfWallet());

        List<AddressAssetsInfo> owned = List.of(new AddressAssetsInfo("a1", 1, "t1", 0, "id-1", "dh"));
        answer(owned);
        // The type, 1, is passed through as the type parameter.
        assertEquals(owned, client.getAssetsOfAddress("a1", 1).getData());
        get(paths.getAssetsOfAddress() + "?address=a1&type=1");
    }

    @Test
    void addressHistoryComesFromTheMempoolAndTheChain() throws Exception {
        List<MemoryPoolTxVO> pool = List.of(new MemoryPoolTxVO("t1", 4L, 10L));
        answer(pool);
        assertEquals(pool, client.getMemoryPool("a1").getData());
        get(paths.getGetMemoryPool() + "?address=a1");

        List<HistoryTxVO> history = List.of(new HistoryTxVO("a1", List.of(new HistoryItemVO("t1", 0, 3L))));
        answer(history);
        assertEquals(history, client.getHistoryBatch("a1").getData());
        get(paths.getGetHistoryBatch() + "?addressList=a1");

        List<UnSpentVO> unspent = List.of(new UnSpentVO("a1", "t1", 1, "300"));
        answer(unspent);
        assertEquals(unspent, client.listUnspentBatch("a1").getData());
        get(paths.getListUnspentBatch() + "?addressList=a1");
    }

    @Test
    void transfersArePosted() throws Exception {
        ChargeRequest charge = new ChargeRequest("a1", coin);
        answer(true);
        assertTrue(client.requestCharge(charge).getData());
        post(paths.getRequestCharge(), charge);

        SendToRequest sendTo = SendToRequest.builder().from("a1").receivePhone("13812345678").transContent(coin)
                .payPassword("654321").build();
        answer(true);
        assertTrue(client.sendTo(sendTo).getData());
        post(paths.getSendTo(), sendTo);

        PayRequest pay = new PayRequest("a1", "a2", coin, "654321");
        answer(true);
        assertTrue(client.pay(pay).getData());
        post(paths.getPay(), pay);

        answer(info);
        assertEquals(info, client.letMeTry().getData());
        post(paths.getLetMeTry(), Map.of());
    }

    @Test
    void pagedSearchesCarryTheirPage() throws Exception {
        // A total of 11 at page size 10 gives 2 pages, since (11 + 10 - 1) / 10 = 2, and page 2 is
        // the one asked for.
        reply(PagedResponse.buildResponse(List.of(info), 11L, 10, 2, 2));
        // The arguments are type, pageNo and pageSize, so (0, 2, 10) must become
        // type=0&pageNo=2&pageSize=10.
        PagedResponse<List<TransactionInfo>> page = client.searchTxByType(0, 2, 10);
        assertEquals(List.of(info), page.getData());
        // List equality compares boxed elements, so the total must come back as a Long and the
        // other three as Integer values. An int 11 would not equal 11L.
        assertEquals(List.of(11L, 10, 2, 2), List.of(page.getTotal(), page.getPageSize(), page.getPageNo(), page.getTotalPage()));
        get(paths.getSearchTxByType() + "?type=0&pageNo=2&pageSize=10");

        reply(PagedResponse.buildResponse(List.of(info), 1L, 10, 1, 1));
        // The arguments are startTime, endTime, pageNo and pageSize, in the same order as the
        // expected query.
        assertEquals(List.of(info), client.searchTxByTime(100L, 200L, 1, 10).getData());
        get(paths.getSearchTxByTime() + "?startTime=100&endTime=200&pageNo=1&pageSize=10");
    }

    @Test
    void txDetailIsReadByTxidAndOutput() throws Exception {
        TXDetailVO detail = TXDetailVO.builder().txId("t1").txOutputIdx(1).txValue("300").txStatus("0").build();
        answer(detail);
        // Both the txid and the output index go into the query.
        assertEquals(detail, client.getTXDetail("t1", 1).getData());
        get(paths.getTXDetail() + "?txId=t1&txOutputIdx=1");
    }
}
