/*
 * Checks how the clients turn failures into BaseResponse values with a status, a message and null
 * data, instead of throwing. A non-2xx reply keeps its code and is not retried, and an unreachable
 * host gives SERVER_ERROR's 500. A refusal with SERVER_ERROR or TX_USED_TWICE, or a body that is
 * not JSON, is retried over the 3 configured attempts and then answered with the client's own 500.
 * A refused paged search, or data of the wrong shape, comes back after a single request.
 */
package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import net.velrivex.node.api.bean.BlockPO;
import net.velrivex.node.api.bean.TransactionInfo;
import net.velrivex.node.api.bean.request.ConfirmSendToRequest;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.bean.response.PagedResponse;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.util.HttpUtils;

import okhttp3.mockwebserver.MockResponse;

import org.junit.jupiter.api.Test;

class FailuresTest extends MockServiceTest {

    private final BlockApiClient block = BlockApiClient.getInstance();

    /**
     * Every failure leaves the data null, so each case checks all three fields together.
     */
    private static void assertStatus(int status, String message, BaseResponse<?> response) {
        assertEquals(status, response.getStatus());
        assertEquals(message, response.getMessage());
        assertNull(response.getData());
    }

    @Test
    void aNon2xxReplyKeepsItsCodeAndReason() {
        server.enqueue(new MockResponse().setResponseCode(404));
        // The message is the reason phrase MockWebServer sends with a 404.
        assertStatus(404, "Client Error", block.getBlock("h1"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    void anUnreachableHostIsServerError() {
        // Nothing is expected to listen on port 1, so each HttpUtils entry point fails to connect.
        String url = "http://127.0.0.1:1/nowhere";
        String message = ErrorEnum.SERVER_ERROR.getMsg();
        assertStatus(500, message, HttpUtils.getForEntity(url, Maps.newHashMap(), Map.of()));
        assertStatus(500, message, HttpUtils.postForEntity(url, "x", Map.of()));
        assertStatus(500, message, HttpUtils.getPagedResponseForEntity(url, Maps.newHashMap(), Map.of()));
    }

    @Test
    void aServerErrorIsRetriedRetryCountTimesThenTheClientAnswersItsOwn500() {
        // Three refusals fill all three attempts that MockServiceTest configures.
        for (int i = 0; i < 3; i++) {
            refuse(ErrorEnum.SERVER_ERROR);
        }
        // After the last attempt the client answers 500 with the fixed text server not
        // accessible!, not with the service's message.
        assertStatus(500, "server not accessible!", NodeApiClient.getInstance().subscribe());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    void aRefusedSignedTransferIsRetriedThenAnsweredByTheClient() {
        for (int i = 0; i < 3; i++) {
            refuse(ErrorEnum.TX_USED_TWICE);
        }
        // TX_USED_TWICE on confirmSendTo is retried the same way, so three requests reach the
        // service.
        BaseResponse<Boolean> confirmed = PublicWalletApiClient.getInstance()
                .confirmSendTo(new ConfirmSendToRequest("pk1", Map.of(), "{}"));
        assertStatus(500, "server not accessible!", confirmed);
        assertEquals(3, server.getRequestCount());
    }

    @Test
    void aRefusedPagedSearchKeepsTheServiceStatus() {
        refuse(ErrorEnum.USER_ACCOUNT_NO_LOGIN);
        // A refused paged search is not retried: one request is made, and the service's own status
        // and message come back.
        PagedResponse<List<TransactionInfo>> page = WalletApiClient.getInstance().searchTxByType(0, 1, 10);
        assertStatus(20000, ErrorEnum.USER_ACCOUNT_NO_LOGIN.getMsg(), page);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    void answersThatDoNotParse() {
        // A list where a BlockPO is expected parses as JSON but not as the data type, which gives
        // REQUEST_DATA_ERROR after a single request.
        answer(List.of(1, 2));
        BaseResponse<BlockPO> wrongData = block.getBlock("h1");
        assertStatus(406, ErrorEnum.REQUEST_DATA_ERROR.getMsg(), wrongData);

        for (int i = 0; i < 3; i++) {
            // Text that is not JSON at all is retried three times, so the request count is 1 plus
            // 3, which is 4.
            server.enqueue(new MockResponse().setBody("not json"));
        }
        assertStatus(500, "server not accessible!", block.getBlock("h1"));
        assertEquals(4, server.getRequestCount());
    }
}
