package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * tx mempool item
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MemoryPoolTxVO {

    // tx id
    private String txId;

    // tx height
    private Long height;

    // miner fee estimated
    private Long fee;
}
