/*
 * Checks header extraction, invoke logging and URL coding in HttpUtils, using Mockito mocks of the
 * servlet request. The logging tests count header and cookie reads. They also capture System.err
 * to see which text the log line holds.
 */
package net.velrivex.node.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import net.velrivex.node.api.exception.BlockchainException;

import org.junit.jupiter.api.Test;

class HttpUtilsTest {

    /**
     * Builds a mock whose headers come from the map. Anything not stubbed, such as the cookies
     * here, returns Mockito's default null. The header-name enumeration is one object returned on
     * every call, so a second walk over it finds it used up.
     */
    private static HttpServletRequest request(Map<String, String> headers) {
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getHeaderNames()).thenReturn(Collections.enumeration(headers.keySet()));
        headers.forEach((name, value) -> when(request.getHeader(name)).thenReturn(value));
        return request;
    }

    @Test
    void extractHeaderKeepsTheNonEmptyHeaders() {
        // The empty Referer is dropped, so only the request id remains.
        assertEquals(Map.of("X-Request-ID", "r1"), HttpUtils.extractHeader(request(Map.of("X-Request-ID", "r1", "Referer", ""))));
        assertThrows(BlockchainException.class, () -> HttpUtils.extractHeader(null));
    }

    @Test
    void printInvokeLogReadsTheClientIpBehindProxies() {
        HttpServletRequest request = request(Map.of("X-Forwarded-For", "1.2.3.4, 10.0.0.1"));
        when(request.getMethod()).thenReturn("GET");
        when(request.getRequestURI()).thenReturn("/user/userInfo");
        HttpUtils.printInvokeLog(request, 200, "success", 5L);
        verify(request).getCookies();
        // The forwarded header must be read exactly twice, so any further read of it in
        // printInvokeLog breaks this count.
        verify(request, times(2)).getHeader("X-Forwarded-For");
        assertThrows(BlockchainException.class, () -> HttpUtils.printInvokeLog(null, 200, "success", 5L));
    }

    @Test
    void printInvokeLogLeavesTheSessionKeyAndCookieValuesOut() {
        HttpServletRequest request = request(Map.of("AuthorizationV2", "session-key-1", "X-Request-ID", "r1"));
        when(request.getCookies()).thenReturn(new Cookie[] {new Cookie("SESSION", "cookie-value-1")});
        // System.err is swapped for a buffer to capture the log. It is put back in finally so that
        // a failure here does not leave it swapped for later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            HttpUtils.printInvokeLog(request, 200, "success", 5L);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("\"X-Request-ID\":\"r1\""), log.toString());
        // Neither the session key nor the cookie value may appear anywhere in the log text.
        assertFalse(log.toString().contains("session-key-1") || log.toString().contains("cookie-value-1"), log.toString());
    }

    @Test
    void urlsAreFormEncodedAndDecoded() {
        // Form encoding: a space becomes +, & and = are escaped, and the CJK character becomes its
        // three UTF-8 bytes.
        assertEquals("a+b%26c%3D%E4%B8%AD", HttpUtils.encodeUrl("a b&c=中"));
        assertEquals("a b&c=中", HttpUtils.decodeUrl("a+b%26c%3D%E4%B8%AD"));
        // Null gives empty text in both directions instead of throwing.
        assertEquals(List.of("", ""), List.of(HttpUtils.encodeUrl(null), HttpUtils.decodeUrl(null)));
    }
}
