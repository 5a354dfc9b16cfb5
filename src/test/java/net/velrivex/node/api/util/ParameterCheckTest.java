/*
 * Checks the argument checks in ParameterCheck. Each failure must be a BlockchainException with
 * PARAMS_ERROR status, except the email check, which throws IllegalArgumentException.
 */
package net.velrivex.node.api.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.exception.BlockchainException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ParameterCheckTest {

    /**
     * Passes only when the call throws BlockchainException and its status equals that of
     * PARAMS_ERROR.
     */
    private static void assertParamsError(Executable call) {
        assertEquals(ErrorEnum.PARAMS_ERROR.getStatus(), assertThrows(BlockchainException.class, call).getStatus());
    }

    @Test
    void rangesIncludeBothBoundsAndRefuseNull() {
        // Both bounds are inclusive: within 1..5, the values 1 and 5 pass while 0 and 6 fail.
        assertDoesNotThrow(() -> ParameterCheck.checkValueBetween(1, 1, 5));
        assertDoesNotThrow(() -> ParameterCheck.checkValueBetween(5, 1, 5));
        assertParamsError(() -> ParameterCheck.checkValueBetween(0, 1, 5));
        assertParamsError(() -> ParameterCheck.checkValueBetween(6, 1, 5));
        // The cast picks the Integer overload, since a bare null would be ambiguous with the Long
        // one.
        assertParamsError(() -> ParameterCheck.checkValueBetween((Integer) null, 1, 5));
        assertDoesNotThrow(() -> ParameterCheck.checkValueBetween(5L, 1L, 5L));
        assertParamsError(() -> ParameterCheck.checkValueBetween(6L, 1L, 5L));
    }

    @Test
    void emptyAndNullValuesAreRefused() {
        assertDoesNotThrow(() -> ParameterCheck.checkEmptyParameters("a", "b"));
        // Whitespace alone counts as empty.
        assertParamsError(() -> ParameterCheck.checkEmptyParameters("a", " "));
        assertDoesNotThrow(() -> ParameterCheck.checkNullParameters("a", 1));
        assertParamsError(() -> ParameterCheck.checkNullParameters("a", null));
    }

    @Test
    void uuidsMustParse() {
        assertDoesNotThrow(() -> ParameterCheck.checkValidUUIDs("123e4567-e89b-12d3-a456-426614174000"));
        assertParamsError(() -> ParameterCheck.checkValidUUIDs("not-a-uuid"));
        assertParamsError(() -> ParameterCheck.checkValidUUIDs(""));
    }

    @Test
    void phonesAreMainlandMobilesAndEmailsHaveADomain() {
        assertDoesNotThrow(() -> ParameterCheck.checkValidPhones("13812345678", "19912345678"));
        // Numbers starting 138 and 199 pass but one starting 128 is refused, as is a number of ten
        // digits.
        assertParamsError(() -> ParameterCheck.checkValidPhones("12812345678"));
        assertParamsError(() -> ParameterCheck.checkValidPhones("1381234567"));
        assertTrue(ParameterCheck.isEmail("li@example.cn"));
        assertTrue(ParameterCheck.isEmail("li.ming_1+chain-x@example.cn"));
        // A domain without a dot is refused.
        assertFalse(ParameterCheck.isEmail("li@example"));
        // Unlike the other checks, the email check throws IllegalArgumentException rather than
        // BlockchainException.
        assertThrows(IllegalArgumentException.class, () -> ParameterCheck.checkValidEmails("li.example.cn"));
    }
}
