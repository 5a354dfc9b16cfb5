/*
 * Reflects over PathConfig's String getters to check that every loaded path starts with a slash
 * and that there are 63 distinct paths. It then swaps in a mocked PathConfig to show that a
 * client's next request takes its path from the config set last.
 */
package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.velrivex.node.api.bean.HeartBeatPO;
import net.velrivex.node.api.config.PathConfig;

import org.junit.jupiter.api.Test;

class ClientSettingsTest extends MockServiceTest {

    @Test
    void pathPropertiesGiveEveryPathAndTheSettingsShapeTheNextRequest() throws Exception {
        Set<String> loaded = new HashSet<>();
        for (Method getter : PathConfig.class.getDeclaredMethods()) {
            if (getter.getName().startsWith("get") && getter.getReturnType() == String.class) {
                String path = (String) getter.invoke(paths);
                assertTrue(path != null && path.startsWith("/"), getter.getName());
                loaded.add(path);
            }
        }
        // This counts distinct values, so two getters sharing one path would lower the number.
        assertEquals(63, loaded.size());

        PathConfig elsewhere = mock(PathConfig.class);
        when(elsewhere.getSubscribe()).thenReturn("/elsewhere/subscribe");
        NodeApiClient client = NodeApiClient.getInstance();
        // NodeApiClient is a shared instance; startService sets the real paths back before the
        // next test.
        client.setPathConfig(elsewhere);
        answer(new HeartBeatPO(1L));
        assertTrue(client.subscribe().isOk());
        get("/elsewhere/subscribe");
    }
}
