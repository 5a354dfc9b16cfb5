/*
 * A Lombok bean with the same fields as TrySendToRequest: the sender, the receiver held in the
 * field named address, and the TransactionContentPO to send.
 */
package net.velrivex.node.api.bean.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TransactionBuilderRequest {
    private String from;
    private String address;
    private TransactionContentPO transContent;
}
