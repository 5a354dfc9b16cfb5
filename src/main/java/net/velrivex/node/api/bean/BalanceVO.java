/*
 * Lombok bean pairing confirmed and unconfirmed balances.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 区块链余额对象
 */
@Data
@Builder
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class BalanceVO {

    /**
     * These fields are primitive, so an unset amount reads 0.
     */
    private long confirmed;
    private long unconfirmed;
}
