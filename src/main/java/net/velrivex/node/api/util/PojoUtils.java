/*
 * Reads and writes bean properties by reflection and converts values between types. Snake_case
 * field names are turned into camelCase field names and get/is/set accessor names.
 * getPojoFieldValue and setPojoFieldValue use those names to find members declared directly on the
 * object's own class, so inherited or nested members are not reached. convertValue(Object) sends a
 * value to the overload for its runtime type, and each overload resolves the target class by name
 * before converting. checkTwoPojosEquality compares two values of possibly different types using
 * the same type pairs; the logger is the only shared state.
 */
package net.velrivex.node.api.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过反射读写pojo的字段，字段只按一层查找，因此这里不支持多层次的pojo
 */
public class PojoUtils {
    private static final Logger log = LoggerFactory.getLogger(PojoUtils.class);

    /**
     * Only static helpers are offered, so the private constructor blocks instantiation.
     */
    private PojoUtils() {
    }

    /**
     * Splits on underscores and capitalizes the first character of every segment after the first,
     * so "user_name" becomes "userName" and "order_ID" becomes "orderID".
     */
    public static String getCamelName(String srcFieldName) {
        StringBuilder sb = new StringBuilder();
        String[] items = srcFieldName.split("_");

        // The first segment is kept as given; a name without underscores yields a single item and
        // comes back unchanged.
        sb.append(items[0]);
        for (int i = 1; i < items.length; i++) {
            sb.append(StringUtils.capitalize(items[i]));
        }
        return sb.toString();
    }

    /**
     * Builds an accessor name from a snake_case field name, so "user_name" with "java.lang.String"
     * gives "getUserName" and "active_flag" with "java.lang.Boolean" gives "isActiveFlag".
     */
    public static String getter(String srcFieldName, String fieldClassName) {
        StringBuilder sb = new StringBuilder();
        String[] items = srcFieldName.split("_");

        // This is a substring test on the type name, so both the wrapper "java.lang.Boolean" and
        // the primitive "boolean" select the "is" prefix.
        if (fieldClassName.contains("Boolean") || fieldClassName.contains("boolean")) {
            sb.append("is");
        } else {
            sb.append("get");
        }
        // Unlike getCamelName, every segment including the first is capitalized, because it
        // follows the prefix.
        for (int i = 0; i < items.length; i++) {
            sb.append(StringUtils.capitalize(items[i]));
        }
        return sb.toString();
    }

    /**
     * Gives "set" plus each capitalized segment, so "user_name" becomes "setUserName".
     */
    public static String getSetter(String srcFieldName) {
        StringBuilder sb = new StringBuilder();
        String[] items = srcFieldName.split("_");

        sb.append("set");
        for (int i = 0; i < items.length; i++) {
            sb.append(StringUtils.capitalize(items[i]));
        }
        return sb.toString();
    }

    /**
     * destFieldClassName must be a fully qualified name such as "java.lang.Long", and the setter
     * found must take exactly that class as its parameter.
     */
    public static void setPojoFieldValue(Object pojo,  String fieldName, Object srcValue,  String destFieldClassName) throws Exception {
        try {
            String destSetter = getSetter(fieldName);
            Class<?> destCls = Class.forName(destFieldClassName);
            // getDeclaredMethod searches only the pojo's own class and needs an exact parameter
            // type match, so a setter declared on a superclass is not found.
            Method destSetterMethod = pojo.getClass().getDeclaredMethod(destSetter, destCls);
            destSetterMethod.invoke(pojo, srcValue);
        } catch (Exception e) {
            // The failure is logged with the target and value, then rethrown unchanged so callers
            // still see it.
            log.error("setPojoFieldValue exception, destPo: {}, fieldName: {}, srcValue: {}", pojo, fieldName, srcValue, e);
            throw e;
        }
    }

    /**
     * Returns null for a null pojo, an empty field name or an empty list, and otherwise invokes
     * the getter that matches the field.
     */
    public static Object getPojoFieldValue(Object pojo, String fieldName) throws Exception {
        if (pojo == null || StringUtils.isEmpty(fieldName)) {
            return null;
        }

        Object obj;
        // For a List, only the first element is read.
        if (List.class.isInstance(pojo)) {
            List pojoList = (List) pojo;
            if (pojoList.isEmpty()) {
                return null;
            }
            obj = pojoList.get(0);
            log.debug("[此场景传入list对象，默认取第一条] pojo={}", pojo);
        } else {
            obj = pojo;
        }

        try {
            Class<?> objClass = obj.getClass();
            String camelName = getCamelName(fieldName);
            // The field itself must be declared under its camelCase name, even though the value is
            // read through the getter; the field's type decides between the "is" and "get"
            // prefixes.
            Field declaredField = objClass.getDeclaredField(camelName);
            Class<?> declaredFieldType = declaredField.getType();
            String getter = getter(fieldName, declaredFieldType.getName());
            Method getterMethod = objClass.getDeclaredMethod(getter);
            return getterMethod.invoke(obj);
        } catch (Exception e) {
            log.error("getPojoFieldValue exception, pojo: {}, fieldName: {}", pojo, fieldName, e);
            throw e;
        }
    }

    /**
     * Converts an Integer by narrowing or widening it; for example, 7 with "java.lang.Long" gives
     * 7L, and 300 with "java.lang.Byte" keeps the low 8 bits and gives 44.
     */
    public static Object convertValue( Integer srcValue,  String destFieldType) throws Exception {
        if (srcValue == null) {
            return null;
        }
        Class<?> destType = Class.forName(destFieldType);
        // The value is returned as it is when the target is Integer or any supertype of it, such
        // as java.lang.Number.
        if (destType.isInstance(srcValue)) {
            return srcValue;
        }
        if (destType.equals(Byte.class)) {
            return srcValue.byteValue();
        }
        if (destType.equals(Short.class)) {
            return srcValue.shortValue();
        }
        if (destType.equals(Long.class)) {
            return srcValue.longValue();
        }
        if (destType.equals(BigDecimal.class)) {
            return BigDecimal.valueOf(srcValue);
        }
        if (destType.equals(String.class)) {
            return "" + srcValue;
        }
        // A target with no branch ends here with a RuntimeException; an unknown class name has
        // already failed earlier in Class.forName.
        log.debug("srcValue {} srcValue class: {}, cannot find destType: {}", srcValue, srcValue.getClass().getName(), destFieldType);
        throw new RuntimeException("cannot find destType: " + destType);
    }

    /**
     * Parses a String into a Date or a numeric wrapper. Text that NumberUtils.isCreatable rejects
     * gives zero of the target type instead of an exception, so "42" gives Integer 42 and "abc"
     * gives 0.
     */
    public static Object convertValue(String srcValue,  String destFieldType) throws Exception {
        if (srcValue == null) {
            return null;
        }
        Class<?> destType = Class.forName(destFieldType);
        if (destType.isInstance(srcValue)) {
            return srcValue;
        }
        // Date parsing and its accepted format are handled by DateUtil.parseDateTime.
        if(destType.equals(Date.class)){
            return DateUtil.parseDateTime(srcValue);
        }
        if(destType.equals(Byte.class)){
            if(NumberUtils.isCreatable(srcValue)){
                return Byte.parseByte(srcValue);
            }
            return (byte) 0;
        }
        if(destType.equals(Integer.class)){
            if(NumberUtils.isCreatable(srcValue)){
                return Integer.parseInt(srcValue);
            }
            return 0;
        }
        if(destType.equals(Long.class)){
            if(NumberUtils.isCreatable(srcValue)){
                return Long.parseLong(srcValue);
            }
            return 0L;
        }
        if(destType.equals(Float.class)){
            if(NumberUtils.isCreatable(srcValue)){
                return Float.parseFloat(srcValue);
            }
            return 0.0F;
        }
        if(destType.equals(Double.class)){
            if(NumberUtils.isCreatable(srcValue)){
                return Double.parseDouble(srcValue);
            }
            return 0.0d;
        }
        if(destType.equals(BigDecimal.class)){
            if(NumberUtils.isCreatable(srcValue)){
                return new BigDecimal(srcValue);
            }
            return BigDecimal.valueOf(0);
        }
        log.debug("srcValue {} srcValue class: {}, cannot find destType: {}", srcValue, srcValue.getClass().getName(), destFieldType);
        throw new RuntimeException("cannot find destType: " + destType);
    }

    /**
     * Converts a Byte by widening it, or by decimal text for String; for example, 5 with
     * "java.lang.String" gives "5".
     */
    public static Object convertValue(Byte srcValue,   String destFieldType) throws Exception {
        if (srcValue == null) {
            return null;
        }
        Class<?> destType = Class.forName(destFieldType);
        if (destType.isInstance(srcValue)) {
            return srcValue;
        }
        if (destType.equals(Integer.class)) {
            return srcValue.intValue();
        }
        if (destType.equals(Long.class)) {
            return srcValue.longValue();
        }
        if (destType.equals(Short.class)) {
            return srcValue.shortValue();
        }
        if (destType.equals(BigDecimal.class)) {
            return BigDecimal.valueOf(srcValue);
        }
        if (destType.equals(String.class)) {
            return "" + srcValue;
        }
        log.debug("srcValue {} srcValue class: {}, cannot find destType: {}", srcValue, srcValue.getClass().getName(), destFieldType);
        throw new RuntimeException("cannot find destType: " + destType);
    }

    /**
     * Converts a Short; a Byte target keeps the low 8 bits, so 258 gives 2.
     */
    public static Object convertValue(Short srcValue,   String destFieldType) throws Exception {
        if (srcValue == null) {
            return null;
        }
        Class<?> destType = Class.forName(destFieldType);
        if (destType.isInstance(srcValue)) {
            return srcValue;
        }
        if (destType.equals(Byte.class)) {
            return srcValue.byteValue();
        }
        if (destType.equals(Integer.class)) {
            return srcValue.intValue();
        }
        if (destType.equals(Long.class)) {
            return srcValue.longValue();
        }
        if (destType.equals(BigDecimal.class)) {
            return BigDecimal.valueOf(srcValue);
        }
        if (destType.equals(String.class)) {
            return "" + srcValue;
        }
        log.debug("srcValue {} srcValue class: {}, cannot find destType: {}", srcValue, srcValue.getClass().getName(), destFieldType);
        throw new RuntimeException("cannot find destType: " + destType);
    }

    /**
     * Converts a Long; a Byte or Integer target keeps only the low 8 or 32 bits of the value.
     */
    public static Object convertValue(Long srcValue,   String destFieldType) throws Exception {
        if (srcValue == null) {
            return null;
        }
        Class<?> destType = Class.forName(destFieldType);
        if (destType.isInstance(srcValue)) {
            return srcValue;
        }
        if (destType.equals(Byte.class)) {
            return srcValue.byteValue();
        }
        if (destType.equals(Integer.class)) {
            return srcValue.intValue();
        }
        if (destType.equals(BigDecimal.class)) {
            return BigDecimal.valueOf(srcValue);
        }
        if (destType.equals(String.class)) {
            return "" + srcValue;
        }
        log.debug("srcValue {} srcValue class: {}, cannot find destType: {}", srcValue, srcValue.getClass().getName(), destFieldType);
        throw new RuntimeException("cannot find destType: " + destType);
    }

    /**
     * A Date can only become a String, formatted by DateUtil.formatDateTime; any other target
     * throws.
     */
    public static Object convertValue(Date srcValue,   String destFieldType) throws Exception {
        if (srcValue == null) {
            return null;
        }
        Class<?> destType = Class.forName(destFieldType);
        if (destType.isInstance(srcValue)) {
            return srcValue;
        }
        if (destType.equals(String.class)) {
            return DateUtil.formatDateTime(srcValue);
        }
        log.debug("srcValue {} srcValue class: {}, cannot find destType: {}", srcValue, srcValue.getClass().getName(), destFieldType);
        throw new RuntimeException("cannot find destType: " + destType);
    }

    /**
     * The Byte and Integer targets drop the fraction, so 12.9 gives 12, while String uses
     * BigDecimal.toString.
     */
    public static Object convertValue(BigDecimal srcValue,   String destFieldType) throws Exception {
        if (srcValue == null) {
            return null;
        }
        Class<?> destType = Class.forName(destFieldType);
        if (destType.isInstance(srcValue)) {
            return srcValue;
        }
        if (destType.equals(Byte.class)) {
            return srcValue.byteValue();
        }
        if (destType.equals(Integer.class)) {
            return srcValue.intValue();
        }
        if (destType.equals(String.class)) {
            return "" + srcValue;
        }
        log.debug("srcValue {} srcValue class: {}, cannot find destType: {}", srcValue, srcValue.getClass().getName(), destFieldType);
        throw new RuntimeException("cannot find destType: " + destType);
    }

    /**
     * Sends the value to the overload for its runtime type, checking Byte, Short, Integer, Long,
     * String, Date and BigDecimal in turn.
     */
    public static Object convertValue(Object srcValue,   String destFieldType) throws Exception {
        if (srcValue == null) {
            return null;
        }
        if (Byte.class.isInstance(srcValue)) {
            return convertValue((Byte) srcValue, destFieldType);
        }
        if (Short.class.isInstance(srcValue)) {
            return convertValue((Short) srcValue, destFieldType);
        }
        if (Integer.class.isInstance(srcValue)) {
            return convertValue((Integer) srcValue, destFieldType);
        }
        if (Long.class.isInstance(srcValue)) {
            return convertValue((Long) srcValue, destFieldType);
        }
        if (String.class.isInstance(srcValue)) {
            return convertValue((String) srcValue, destFieldType);
        }
        if (Date.class.isInstance(srcValue)) {
            return convertValue((Date) srcValue, destFieldType);
        }
        if (BigDecimal.class.isInstance(srcValue)) {
            return convertValue((BigDecimal) srcValue, destFieldType);
        }
        // Any other source type is returned unchanged and destFieldType is not consulted, so no
        // class lookup happens for it.
        return srcValue;
    }

    /**
     * Two nulls are equal and one null is unequal; otherwise String is compared with any type, and
     * numeric types are compared across each other.
     */
    public static boolean checkTwoPojosEquality(Object srcValue, Object destValue){
        if(srcValue == null && destValue == null) {
            return true;
        }
        if(srcValue == null || destValue == null) {
            return false;
        }

        Class<?> destCls = destValue.getClass();
        Class<?> srcCls = srcValue.getClass();

        log.debug("compare srcValue: {}, srcClass: {}, destValue: {}, destClass: {}", srcValue, srcCls.getName(), destValue, destCls.getName());
        // When the source is an instance of the destination's class, plain equals is used, so
        // Integer 5 against Integer 5 gives true.
        if(destCls.isInstance(srcValue)) {
            return srcValue.equals(destValue);
        }else if(destCls.equals(String.class)) {
            String destStr = (String)destValue;
            if(srcCls.equals(Date.class)){
                Date srcDate = (Date)srcValue;
                Date destDate = DateUtil.parseDateTime(destStr);
                return srcDate.equals(destDate);
            }else{
                return StringUtils.equals(destStr, srcValue.toString());
            }
        }else if(srcCls.equals(String.class)) {
            String srcStr = (String)srcValue;
            if(destCls.equals(Date.class)){
                Date destDate = (Date)destValue;
                Date srcDate = DateUtil.parseDateTime(srcStr);
                return srcDate.equals(destDate);
            }else{
                return StringUtils.equals(srcStr, destValue.toString());
            }
        }else if(srcCls.equals(Byte.class)) {
            Byte srcByte = (Byte)srcValue;
            if(destCls.equals(Short.class)){
                Short value = (Short)destValue;
                return srcByte.equals(value.byteValue());
            }else if(destCls.equals(Integer.class)){
                Integer value = (Integer)destValue;
                return srcByte.equals(value.byteValue());
            }else if(destCls.equals(Long.class)){
                Long value = (Long)destValue;
                return srcByte.equals(value.byteValue());
            }else if(destCls.equals(BigDecimal.class)){
                BigDecimal bigDecimal = (BigDecimal)destValue;
                // BigDecimal.equals also compares scale, so Byte 5 matches BigDecimal 5 but not
                // BigDecimal 5.0.
                return bigDecimal.equals(BigDecimal.valueOf(srcByte));
            }
        }else if(srcCls.equals(Short.class)) {
            Short shortValue = (Short)srcValue;
            if(destCls.equals(Byte.class)){
                Byte value = (Byte)destValue;
                return value.equals(shortValue.byteValue());
            }else if(destCls.equals(Integer.class)){
                Integer value = (Integer)destValue;
                // The Integer is narrowed to a short before comparing, so Short 1 equals Integer
                // 65537.
                return shortValue.equals(value.shortValue());
            }else if(destCls.equals(Long.class)){
                Long value = (Long)destValue;
                return shortValue.equals(value.shortValue());
            }else if(destCls.equals(BigDecimal.class)){
                BigDecimal bigDecimal = (BigDecimal)destValue;
                return bigDecimal.equals(BigDecimal.valueOf(shortValue));
            }
        }else if(srcCls.equals(Integer.class)) {
            Integer intValue = (Integer)srcValue;
            if(destCls.equals(Byte.class)){
                Byte value = (Byte)destValue;
                return value.equals(intValue.byteValue());
            }else if(destCls.equals(Short.class)){
                Short value = (Short)destValue;
                return value.equals(intValue.shortValue());
            }else if(destCls.equals(Long.class)){
                Long value = (Long)destValue;
                // The Integer source is widened to long here, so the comparison is exact.
                return value.equals(intValue.longValue());
            }else if(destCls.equals(BigDecimal.class)){
                BigDecimal bigDecimal = (BigDecimal)destValue;
                return bigDecimal.equals(BigDecimal.valueOf(intValue));
            }
        }else if(srcCls.equals(Long.class)) {
            Long longValue = (Long)srcValue;
            if(destCls.equals(Byte.class)){
                Byte value = (Byte)destValue;
                return value.equals(longValue.byteValue());
            }else if(destCls.equals(Short.class)){
                Short value = (Short)destValue;
                return value.equals(longValue.shortValue());
            }else if(destCls.equals(Integer.class)){
                Integer value = (Integer)destValue;
                // The Integer destination is widened to long, so the comparison is exact.
                return longValue.equals(value.longValue());
            }else if(destCls.equals(BigDecimal.class)){
                BigDecimal bigDecimal = (BigDecimal)destValue;
                return bigDecimal.equals(BigDecimal.valueOf(longValue));
            }
        }
        // Pairs without a branch, such as Integer against Double, fall back to toString, so
        // Integer 5 against Double 5.0 compares "5" with "5.0" and gives false.
        return srcValue.toString().equals(destValue.toString());
    }
}
