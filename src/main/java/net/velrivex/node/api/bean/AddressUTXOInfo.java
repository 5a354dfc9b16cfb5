/*
 * Lombok bean pairing an address and its public-key hash with a list of output records.
 */
package net.velrivex.node.api.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AddressUTXOInfo {
    //地址
    private String address;
    //地址公钥哈希
    private String pubKeyHash;
    private List<TXOutputPO> outputs;
}
