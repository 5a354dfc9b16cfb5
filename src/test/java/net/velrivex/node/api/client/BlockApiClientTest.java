/*
 * Checks each BlockApiClient read against the mock service. The answer queued by answer must come
 * back from getData, and the recorded request must have the expected method, the PathConfig path
 * and the query. Block reads take either a base height or a block hash. Transaction reads take a
 * txId, a txId list sent as a POST body, or an address with a starting txId and a limit. One
 * TransactionDetail fixture serves as the answered transaction in both transaction tests.
 */
package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.velrivex.node.api.bean.AddressTxInfo;
import net.velrivex.node.api.bean.AddressUTXOInfo;
import net.velrivex.node.api.bean.BlockHeaderPO;
import net.velrivex.node.api.bean.BlockPO;
import net.velrivex.node.api.bean.BlockTailsPO;
import net.velrivex.node.api.bean.TXOutputPO;
import net.velrivex.node.api.bean.TransactionDetail;

import org.junit.jupiter.api.Test;

class BlockApiClientTest extends MockServiceTest {

    private final BlockApiClient client = BlockApiClient.getInstance();

    /**
     * The fixture is answered alone, inside lists, and inside the AddressTxInfo of the address
     * test.
     */
    private final TransactionDetail tx = TransactionDetail.builder().txIdHexStr("t1").type(0).height(3)
            .blockHash("h3").inputs(List.of()).outputs(List.of()).createTime(5L).confirmations(1L).build();

    @Test
    void blocksAreReadByHeightAndByHash() throws Exception {
        answer(List.of("h2", "h3"));
        // The height 2 goes out as the baseHeight query parameter.
        assertEquals(List.of("h2", "h3"), client.getBlockHashList(2L).getData());
        get(paths.getBlockchainHashListPath() + "?baseHeight=2");

        BlockHeaderPO header = BlockHeaderPO.builder().hash("h3").height(3L).prevBlockHash("h2").merkleTreeRoot("r")
                .timeStamp(9L).version("1").build();
        BlockPO block = new BlockPO(header, "5b5d");
        answer(block);
        assertEquals(block, client.getBlock("h3").getData());
        get(paths.getBlockchainPath() + "?hash=h3");

        answer(List.of(header));
        assertEquals(List.of(header), client.getBlockHeaderList(3L).getData());
        get(paths.getBlockchainHeaderListPath() + "?baseHeight=3");

        answer("5b5d");
        assertEquals("5b5d", client.getBlockData("h3").getData());
        get(paths.getBlockchainDataPath() + "?hash=h3");

        answer(List.of("h3"));
        assertEquals(List.of("h3"), client.getBlockTailsHashList(1L).getData());
        get(paths.getBlockchainTailsHashListPath() + "?baseHeight=1");

        BlockTailsPO tails = new BlockTailsPO(3L, 3L, "h3", 42, "h2", (byte) 1);
        answer(tails);
        assertEquals(tails, client.getBlockTailsPO("h3").getData());
        get(paths.getBlockchainTailsPOPath() + "?hash=h3");
    }

    @Test
    void transactionsAreLookedUpByTxid() throws Exception {
        answer(tx);
        assertEquals(tx, client.getTransactionByTxId("t1").getData());
        get(paths.getTransactionByTxIdPath() + "?txId=t1");

        answer(List.of(tx));
        // The answer holds no transaction for t9, so the client returns whatever the service
        // answers rather than one entry per id.
        assertEquals(List.of(tx), client.getTransactionsByTxIdList(List.of("t1", "t9")).getData());
        // The id list is sent as the JSON body of a POST, not as query parameters.
        post(paths.getTransactionsByTxIdList(), List.of("t1", "t9"));

        answer(List.of(tx));
        // The prefix t goes out unchanged as txId, so any matching is left to the service.
        assertEquals(List.of(tx), client.searchTxByTxId("t").getData());
        get(paths.getSearchTxByTxIdPath() + "?txId=t");
    }

    @Test
    void anAddressIsReadPageByPageFromMinOutputKey() throws Exception {
        AddressTxInfo txInfo = new AddressTxInfo("a1", "pkh", List.of(tx), "t1");
        answer(txInfo);
        // The address, the starting txId and the limit go out in that order as query parameters.
        assertEquals(txInfo, client.searchTxByAddress("a1", "t0", 10).getData());
        get(paths.getSearchTxByAddressPath() + "?address=a1&txId=t0&limit=10");

        AddressUTXOInfo utxoInfo = new AddressUTXOInfo("a1", "pkh",
                List.of(new TXOutputPO("t1", 0, 0, "5", "pkh", List.of("a1"))));
        answer(utxoInfo);
        // The text null goes out literally as txId; the client does not turn it into an absent
        // parameter.
        assertEquals(utxoInfo, client.searchUTXOs("a1", "null", 5).getData());
        get(paths.getSearchUTXOsPath() + "?address=a1&txId=null&limit=5");
    }
}
