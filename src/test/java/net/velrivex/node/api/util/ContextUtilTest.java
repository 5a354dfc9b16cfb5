/*
 * Checks that ContextUtil gives defaults for unset values, keeps values on the thread that set
 * them, and drops them on remove or clear.
 */
package net.velrivex.node.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContextUtilTest {

    @AfterEach
    void clear() {
        // Values stay on the test thread after a test ends, so clearing keeps one test's session
        // key out of the next.
        ContextUtil.clear();
    }

    @Test
    void unsetValuesHaveTheirDefaults() {
        assertEquals("", ContextUtil.getUserId());
        assertEquals(0, ContextUtil.getAdminUserId());
        assertEquals(0L, ContextUtil.getAdminLongUserId());
        assertEquals(0, ContextUtil.getThirdType());
        assertFalse(ContextUtil.getIsItest());
        assertNull(ContextUtil.getSessionKey());
        assertTrue(ContextUtil.getAll().isEmpty());
    }

    @Test
    void valuesStayOnTheirThreadUntilCleared() throws Exception {
        ContextUtil.setSessionKey("key-1");
        ContextUtil.setUserId("u1");
        // The one-slot array lets the lambda write its result. "unread" tells a thread that never
        // ran apart from one that read null.
        String[] seenElsewhere = {"unread"};
        Thread other = new Thread(() -> seenElsewhere[0] = ContextUtil.getSessionKey());
        other.start();
        // join makes the other thread's write visible here before the check.
        other.join();
        assertNull(seenElsewhere[0]);
        // getAll exposes the session key under the name sessionKey.
        assertEquals("key-1", ContextUtil.getAll().get("sessionKey"));

        ContextUtil.removeUserId();
        assertEquals("", ContextUtil.getUserId());
        ContextUtil.clear();
        assertNull(ContextUtil.getSessionKey());
    }
}
