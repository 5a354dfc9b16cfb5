/*
 * Carries one asset entry for an address, with the value held as a string. Lombok generates the
 * accessors, a builder and both constructors.
 */
package net.velrivex.node.api.bean;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AddressAssetsInfo {

    @NotNull
    private String address;
    @NotNull
    private Integer type;
    private String txId;
    private Integer idx;
    @NotNull
    private String value;
    private String doubleHashHex;



}
