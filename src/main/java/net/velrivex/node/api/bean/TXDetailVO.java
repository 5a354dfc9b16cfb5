/*
 * Holds display detail for one transaction output with its block and node height; Lombok generates
 * accessors, equality, a builder and both constructors.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TXDetailVO {
    // Node Heght
    private Long totalHeight;

    // Block Height
    private Long blockHeight;
    /**
     * Boxed fields stay null when the builder leaves them unset.
     */
    private String blockHash;
    private Integer blockDifficulty;

    // Tx
    private String txId;

    private Integer txOutputIdx;

    private String txType;
    private String txValue;
    private String txAddress;
    // 0: unSpend 1: consume
    private String txStatus;
    private String txCreateTime;

}
