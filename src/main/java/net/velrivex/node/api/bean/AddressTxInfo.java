/*
 * Result of BlockApi.searchTxByAddress: an address, its public key hash and transaction details,
 * plus a minOutputKey matching that call's input.
 */
package net.velrivex.node.api.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AddressTxInfo {

    private String address;
    private String pubKeyHash;
    private List<TransactionDetail> txDetailList;
    private String minOutputKey;
}
