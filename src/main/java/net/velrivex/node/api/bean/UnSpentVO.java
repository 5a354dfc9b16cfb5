/*
 * A Lombok bean holding an address, a transaction id, an Integer idx and a value kept as text.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UnSpentVO {
    private String address;
    private String txId;
    private Integer idx;
    private String value;
}
