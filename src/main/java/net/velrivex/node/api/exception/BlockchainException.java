/*
 * A RuntimeException that carries a numeric status next to its message, built either from both
 * values or from an ErrorEnum's status and text.
 */
package net.velrivex.node.api.exception;

import lombok.Getter;

import net.velrivex.node.api.constants.ErrorEnum;

/**
 * A failure that carries its ErrorEnum status.
 */
@Getter
public class BlockchainException extends RuntimeException {
    private final int status;

    public BlockchainException(int status, String message) {
        super(message);
        this.status = status;
    }

    public BlockchainException(ErrorEnum errorEnum) {
        this(errorEnum.getStatus(), errorEnum.getMsg());
    }
}
