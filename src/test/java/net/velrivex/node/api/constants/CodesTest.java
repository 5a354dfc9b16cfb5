/*
 * Checks lookup of enum constants by number, and that the two enums differ on an unknown number:
 * ErrorEnum gives null while UserTypeEnum throws.
 */
package net.velrivex.node.api.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class CodesTest {

    @Test
    void codesAreFoundByNumberAndUnknownOnesAreNot() {
        assertEquals(ErrorEnum.USER_ACCOUNT_NO_LOGIN, ErrorEnum.of(20000));
        assertNull(ErrorEnum.of(12345));
        assertEquals(UserTypeEnum.EMAIL, UserTypeEnum.of(1));
        assertThrows(NoSuchElementException.class, () -> UserTypeEnum.of(9));
    }
}
