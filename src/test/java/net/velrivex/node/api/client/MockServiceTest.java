package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.config.PathConfig;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.util.ContextUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Points every client at a MockWebServer that stands in for the chain service, over plain HTTP and
 * with the paths of path.properties; 3 attempts, 1 ms apart.
 */
abstract class MockServiceTest {

    protected final PathConfig paths = PathConfig.getInstance();
    protected MockWebServer server;

    @BeforeEach
    void startService() throws IOException {
        server = new MockWebServer();
        server.start();
        for (AbstractBaseApiClient client : List.of(NodeApiClient.getInstance(), AssetsApiClient.getInstance(),
                BlockApiClient.getInstance(), UserApiClient.getInstance(), WalletApiClient.getInstance(),
                PublicWalletApiClient.getInstance())) {
            client.setHost(server.getHostName() + ":" + server.getPort());
            client.setSslSupport(false);
            client.setRetryCount(3);
            client.setRetryWaitTime(1);
            client.setPathConfig(paths);
        }
    }

    @AfterEach
    void stopService() throws IOException {
        server.shutdown();
        ContextUtil.clear();
    }

    /** Queues the service's answer: that data with the SUCCESS status. */
    protected void answer(Object data) {
        reply(new BaseResponse<>(data, ErrorEnum.SUCCESS.getStatus(), ErrorEnum.SUCCESS.getMsg()));
    }

    /** Queues the service's refusal with that status. */
    protected void refuse(ErrorEnum error) {
        reply(new BaseResponse<>(null, error.getStatus(), error.getMsg()));
    }

    protected void reply(Object body) {
        server.enqueue(new MockResponse().setBody(JSON.toJSONString(body)));
    }

    /** The next request the service got, with its method and its path and query. */
    protected RecordedRequest request(String method, String pathAndQuery) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request, "no request reached the service");
        assertEquals(method, request.getMethod());
        assertEquals(pathAndQuery, request.getPath());
        return request;
    }

    protected RecordedRequest get(String pathAndQuery) throws InterruptedException {
        return request("GET", pathAndQuery);
    }

    /** The next request, a POST of body as JSON. */
    protected RecordedRequest post(String path, Object body) throws InterruptedException {
        RecordedRequest request = request("POST", path);
        assertEquals(JSON.parse(JSON.toJSONString(body)), JSON.parse(request.getBody().readUtf8()));
        return request;
    }
}
