/*
 * Checks NodeApiClient against the mock service. subscribe and serverFeatures GET their configured
 * paths and return the answered HeartBeatPO and BaseNodeInfoPO. broadcastTransaction POSTs a
 * CircleTransaction as JSON and returns the answered txid, and that request must also carry an
 * X-Request-ID header.
 */
package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import net.velrivex.node.api.bean.BaseNodeInfoPO;
import net.velrivex.node.api.bean.CircleTransaction;
import net.velrivex.node.api.bean.HeartBeatPO;

import org.junit.jupiter.api.Test;

class NodeApiClientTest extends MockServiceTest {

    private final NodeApiClient client = NodeApiClient.getInstance();

    @Test
    void subscribeAndServerFeaturesReadTheNodeStatus() throws Exception {
        HeartBeatPO heartBeat = new HeartBeatPO(7L, List.of("10.0.0.1:80"));
        answer(heartBeat);
        assertEquals(heartBeat, client.subscribe().getData());
        get(paths.getSubscribe());

        BaseNodeInfoPO info = new BaseNodeInfoPO("1", "full", "2", "1.2.3.4", "10.0.0.1", 80, 7L, "pk");
        answer(info);
        assertEquals(info, client.serverFeatures().getData());
        get(paths.getServerFeatures());
    }

    @Test
    void broadcastTransactionPostsItAndAnswersItsTxid() throws Exception {
        // Every field is set, including one input and one output, so the body comparison in post
        // also covers the nested arrays.
        CircleTransaction tx = CircleTransaction.builder().txid("t1").type(0).hash("h").version(1).size(1).vsize(1)
                .weight(1f).locktime(0L).time(5L)
                .vin(new CircleTransaction.VIn[] {CircleTransaction.VIn.builder().txid("t0").vout(0).build()})
                .vout(new CircleTransaction.VOut[] {CircleTransaction.VOut.builder().value("5").n(0).build()}).build();
        answer("t1");
        assertEquals("t1", client.broadcastTransaction(tx).getData());
        // post checks the method, the path and the body; the header is then read from the request
        // that post returns.
        assertNotNull(post(paths.getBroadcastTransaction(), tx).getHeader("X-Request-ID"));
    }
}
