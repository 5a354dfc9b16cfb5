/*
 * Pairs a transaction id with an int type, which defaults to 0, and a nullable height.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HistoryItemVO {

    private String txId;

    private int txType;

    private Long height;
}
