/*
 * Enumerates three user account types, each with an integer code and a description, and resolves a
 * code back to its type.
 */
package net.velrivex.node.api.constants;

import java.util.Arrays;

public enum UserTypeEnum {
    /**
     * enumeration
     */
    PHONE(0, "phone user type"),
    EMAIL(1, "email user type"),
    OAUTH2(2, "sns oauth2 user type");

    private final int code;

    private final String desc;

    /**
     * Unlike ErrorEnum.of, an unknown code throws NoSuchElementException: of(1) gives EMAIL, while
     * of(3) throws.
     */
    public static UserTypeEnum of(int code) {
        return Arrays.stream(UserTypeEnum.values()).filter(it -> code == it.code).findFirst().orElseThrow();
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    UserTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
