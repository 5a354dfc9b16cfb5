/*
 * Validates method arguments and stops the caller by throwing as soon as one value fails. Most
 * checks throw BlockchainException carrying PARAMS_ERROR, but checkValidEmails throws
 * IllegalArgumentException instead. The UUID, phone and email checks first pass all values through
 * checkEmptyParameters, so a blank entry fails there before its format is checked.
 */
package net.velrivex.node.api.util;

import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.exception.BlockchainException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterCheck {

    private static final Logger log = LoggerFactory.getLogger(ParameterCheck.class);

    private static final String REGEX_EMAIL = "^[A-Za-z0-9\\u4e00-\\u9fa5._+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";

    private ParameterCheck() {
    }

    /**
     * Null, empty and whitespace-only strings all fail, while calling with no arguments passes.
     */
    public static void checkEmptyParameters(String... args) {
        for (String arg : args) {
            if (StringUtils.isBlank(arg)) {
                throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
            }
        }
    }

    public static void checkNullParameters(Object... objects) {
        for (Object o : objects) {
            if (Objects.isNull(o)) {
                throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
            }
        }
    }

    /**
     * Both bounds are inclusive: with bounds 1 and 5, the value 5 passes and 6 fails. A null value
     * fails the null check instead of being unboxed.
     */
    public static void checkValueBetween(Integer value, int from, int to) {
        checkNullParameters(value);
        if (value < from || value > to) {
            throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
        }
    }

    public static void checkValueBetween(Long value, long from, long to) {
        checkNullParameters(value);
        if (value < from || value > to) {
            throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
        }
    }

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed string; the error is logged
     * and rethrown as PARAMS_ERROR.
     */
    public static void checkValidUUIDs(String... uuids) {
        checkEmptyParameters(uuids);
        for (String uuid : uuids) {
            try {
                UUID uuidObj = UUID.fromString(uuid);
                log.debug("uuid: {}", uuidObj);
            } catch (Exception e) {
                log.error("invalid uuid: {}", uuid, e);
                throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
            }
        }
    }

    public static void checkValidPhones(String... phones) {
        checkEmptyParameters(phones);
        for (String phone : phones) {
            if (!PhoneUtils.isMobile(phone)) {
                log.error("invalid phone: {}", PhoneUtils.encrypt(phone));
                throw new BlockchainException(ErrorEnum.PARAMS_ERROR.getStatus(), ErrorEnum.PARAMS_ERROR.getMsg() + "ERROR: invalid phone: " + phone);
            }
        }
    }

    public static void checkValidEmails(String... emails) {
        checkEmptyParameters(emails);
        for (String email : emails) {
            if (!isEmail(email)) {
                log.error("invalid email: {}", email);
                // The message begins with the bare status, as in "400ERROR: invalid email: x".
                // This is not a BlockchainException, so a catch for that type misses it.
                throw new IllegalArgumentException(ErrorEnum.PARAMS_ERROR.getStatus() + "ERROR: invalid email: " + email);
            }
        }
    }

    public static boolean isEmail(String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        }
        // Pattern.matches compiles the regex on every call and requires the whole string to match.
        return Pattern.matches(REGEX_EMAIL, email);
    }
}
