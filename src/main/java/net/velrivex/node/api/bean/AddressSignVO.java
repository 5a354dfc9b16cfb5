/*
 * Holds a public key, an address and signature data, all three required by @NotNull. Lombok
 * supplies the accessors and a builder.
 */
package net.velrivex.node.api.bean;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AddressSignVO {

    @NotNull
    private String publicKey;
    @NotNull
    private String address;
    @NotNull
    private String signData;
}
