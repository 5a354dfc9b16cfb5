/*
 * Checks PojoUtils: accessor names built from snake_case, reading and writing a field through its
 * accessors, value conversion between types, and equality across types. Conversion works on class
 * names given as text, such as java.lang.Integer.
 */
package net.velrivex.node.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import net.velrivex.node.api.bean.ContactPO;

import org.junit.jupiter.api.Test;

class PojoUtilsTest {

    @Test
    void namesGettersAndSettersFollowTheSnakeCaseSegments() {
        assertEquals("userName", PojoUtils.getCamelName("user_name"));
        assertEquals("getUserName", PojoUtils.getter("user_name", "java.lang.String"));
        // Only the primitive boolean type gets the is prefix.
        assertEquals("isActive", PojoUtils.getter("active", "boolean"));
        assertEquals("setUserName", PojoUtils.getSetter("user_name"));
    }

    @Test
    void aFieldIsSetAndReadThroughItsAccessors() throws Exception {
        ContactPO contact = new ContactPO();
        // The type name picks the setter's parameter type. With java.lang.Integer there is no
        // matching setName, hence the NoSuchMethodException below.
        PojoUtils.setPojoFieldValue(contact, "name", "Li", "java.lang.String");
        assertEquals("Li", contact.getName());
        assertEquals("Li", PojoUtils.getPojoFieldValue(contact, "name"));
        // A one-element list reads through to its element, and an empty list gives null.
        assertEquals("Li", PojoUtils.getPojoFieldValue(List.of(contact), "name"));
        assertNull(PojoUtils.getPojoFieldValue(List.of(), "name"));
        // nick_name matches no field of ContactPO.
        assertThrows(NoSuchFieldException.class, () -> PojoUtils.getPojoFieldValue(contact, "nick_name"));
        assertThrows(NoSuchMethodException.class, () -> PojoUtils.setPojoFieldValue(contact, "name", 1, "java.lang.Integer"));
    }

    @Test
    void valuesConvertAcrossTypes() throws Exception {
        Integer same = 7;
        // A value already of the target type comes back as the same instance.
        assertSame(same, PojoUtils.convertValue(same, "java.lang.Integer"));
        // Narrowing wraps around: 300 - 256 = 44.
        assertEquals((byte) 44, PojoUtils.convertValue(300, "java.lang.Byte"));
        // 4294967297 is 2 to the 32nd plus 1, so only the low 32 bits, 1, remain.
        assertEquals(1, PojoUtils.convertValue(4294967297L, "java.lang.Integer"));
        // The fraction is dropped, not rounded: 12.7 gives 12.
        assertEquals(12, PojoUtils.convertValue(new BigDecimal("12.7"), "java.lang.Integer"));
        assertEquals(12L, PojoUtils.convertValue("12", "java.lang.Long"));
        // Text that is not a number gives 0. Numeric text out of range still throws, as 300 to
        // Byte shows below.
        assertEquals(0, PojoUtils.convertValue("abc", "java.lang.Integer"));
        assertEquals("5", PojoUtils.convertValue((short) 5, "java.lang.String"));
        assertEquals(3L, PojoUtils.convertValue((Object) (byte) 3, "java.lang.Long"));
        assertThrows(NumberFormatException.class, () -> PojoUtils.convertValue("300", "java.lang.Byte"));
        // A number has no path to Date and fails.
        assertThrows(RuntimeException.class, () -> PojoUtils.convertValue(1, "java.util.Date"));
        Boolean unhandled = Boolean.TRUE;
        // A source type the converter does not handle comes back unchanged, even when a String is
        // asked for.
        assertSame(unhandled, PojoUtils.convertValue(unhandled, "java.lang.String"));
    }

    @Test
    void datesConvertThroughTheDateTimeText() throws Exception {
        // Dates go through the yyyy-MM-dd HH:mm:ss text in both directions.
        Date date = (Date) PojoUtils.convertValue("2026-12-17 10:20:30", "java.util.Date");
        assertEquals("2026-12-17 10:20:30", PojoUtils.convertValue(date, "java.lang.String"));
        // Equality holds whichever side holds the Date.
        assertTrue(PojoUtils.checkTwoPojosEquality(date, "2026-12-17 10:20:30"));
        assertTrue(PojoUtils.checkTwoPojosEquality("2026-12-17 10:20:30", date));
    }

    @Test
    void equalityHoldsAcrossNumericTypes() {
        assertTrue(PojoUtils.checkTwoPojosEquality(null, null));
        assertFalse(PojoUtils.checkTwoPojosEquality(null, 1));
        // Integral values compare equal across byte, int, long and BigDecimal, and against their
        // text.
        assertTrue(PojoUtils.checkTwoPojosEquality((byte) 5, 5));
        assertTrue(PojoUtils.checkTwoPojosEquality(5, 5L));
        assertTrue(PojoUtils.checkTwoPojosEquality(5L, BigDecimal.valueOf(5)));
        assertTrue(PojoUtils.checkTwoPojosEquality(5, "5"));
        // Scale counts for BigDecimal: 1.0 and 1.00 differ, and BigDecimal 5 also differs from
        // double 5.0.
        assertFalse(PojoUtils.checkTwoPojosEquality(new BigDecimal("1.0"), new BigDecimal("1.00")));
        assertFalse(PojoUtils.checkTwoPojosEquality(BigDecimal.valueOf(5), 5.0d));
    }
}
