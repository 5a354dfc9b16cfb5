/*
 * Checks PublicWalletApiClient against the mock service: uploading and reading addresses by uid,
 * balance and assets by address, a transaction search, and the transfer calls. Reads send their
 * arguments as query parameters on a GET. Uploads, searches and transfer steps POST the request
 * bean as JSON. In the transfer test, trySendTo answers with the unsigned transaction as a JSON
 * string and buildTransaction answers with a TransactionDetail. confirmSendTo then posts
 * signatures keyed by txId:outputIndex together with that string.
 */
package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.velrivex.node.api.bean.AddressAssetsInfo;
import net.velrivex.node.api.bean.AddressSignVO;
import net.velrivex.node.api.bean.BalanceVO;
import net.velrivex.node.api.bean.TransactionDetail;
import net.velrivex.node.api.bean.TransactionInfo;
import net.velrivex.node.api.bean.request.ConfirmSendToRequest;
import net.velrivex.node.api.bean.request.SearchTransactionRequest;
import net.velrivex.node.api.bean.request.TransactionBuilderRequest;
import net.velrivex.node.api.bean.request.TransactionContentPO;
import net.velrivex.node.api.bean.request.TrySendToRequest;
import net.velrivex.node.api.bean.request.UploadUidAndAddressRequest;

import org.junit.jupiter.api.Test;

class PublicWalletApiClientTest extends MockServiceTest {

    private final PublicWalletApiClient client = PublicWalletApiClient.getInstance();

    /**
     * The shared content is type 0 with the value 200 as text, used by the search and by all three
     * transfer requests.
     */
    private final TransactionContentPO coin = new TransactionContentPO(0, "200");

    @Test
    void addressesAreUploadedAndReadByUid() throws Exception {
        UploadUidAndAddressRequest upload = new UploadUidAndAddressRequest("uid1",
                List.of(new AddressSignVO("pk1", "a1", "sig1")));
        answer(true);
        // The answered true is read back as a Boolean, so getData can be asserted directly.
        assertTrue(client.uploadUidAndAddress(upload).getData());
        post(paths.getUploadUidAndAddress(), upload);

        answer(List.of("a1"));
        assertEquals(List.of("a1"), client.getAddressByUid("uid1").getData());
        get(paths.getGetAddressByUid() + "?uid=uid1");
    }

    @Test
    void publicBalanceAndAssetsUseTheirOwnPaths() throws Exception {
        // A negative second field comes back unchanged, so the client passes the value through
        // without checking it.
        BalanceVO balance = new BalanceVO(300, -200);
        answer(balance);
        assertEquals(balance, client.getBalanceByAddress("a1").getData());
        get(paths.getGetBalanceByAddress() + "?address=a1");

        List<AddressAssetsInfo> owned = List.of(new AddressAssetsInfo("a1", 2, "t1", 0, "deed-1", "dh"));
        answer(owned);
        // The type 2 goes out as the type query parameter next to the address.
        assertEquals(owned, client.getAssetsOfAddress("a1", 2).getData());
        get(paths.getGetAssetsOfAddress() + "?address=a1&type=2");
    }

    @Test
    void searchTransactionPostsTheFilter() throws Exception {
        SearchTransactionRequest search = new SearchTransactionRequest("a1", "in", coin);
        List<TransactionInfo> found = List.of(new TransactionInfo("a2", "a1", "t1", 0, 0, "in", "200", "9"));
        answer(found);
        assertEquals(found, client.searchTransaction(search).getData());
        post(paths.getSearchTransaction(), search);
    }

    @Test
    void aTransferIsTriedBuiltAndConfirmedWithTheCallersSignatures() throws Exception {
        TrySendToRequest trySendTo = new TrySendToRequest("a1", "a2", coin);
        // The unsigned transaction is answered as a string, and the client returns that same
        // string; its single input is t1 at output index 0.
        String unsignedTxJson = "{\"txIdHexStr\":\"t2\",\"inputs\":[{\"txIdStr\":\"t1\",\"txOutputIndex\":0}]}";
        answer(unsignedTxJson);
        assertEquals(unsignedTxJson, client.trySendTo(trySendTo).getData());
        post(paths.getTrySendTo(), trySendTo);

        TransactionBuilderRequest build = new TransactionBuilderRequest("a1", "a2", coin);
        TransactionDetail detail = TransactionDetail.builder().txIdHexStr("t2").inputs(List.of()).outputs(List.of())
                .createTime(5L).build();
        answer(detail);
        assertEquals(detail, client.buildTransaction(build).getData());
        post(paths.getBuildTransaction(), build);

        // The signature key t1:0 matches that input: the txId and the output index joined by a
        // colon, the same way Example.java builds its keys.
        ConfirmSendToRequest confirm = new ConfirmSendToRequest("pk1", Map.of("t1:0", "sig"), unsignedTxJson);
        answer(true);
        assertTrue(client.confirmSendTo(confirm).getData());
        // The JSON sent holds the unsigned transaction as a string field, not as a nested object.
        post(paths.getConfirmSendTo(), confirm);
    }
}
