/*
 * Lombok bean holding a balance and identity, certificate and wallet counts.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The fields are boxed, so unset ones stay null rather than zero.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class AssetsInfo {

    /** 余额  */
    private Long balance;
    /** 身份数量 */
    private Integer identityNum;
    /** 证书数量 */
    private Integer ownershipNum;
    /** 钱包数量 */
    private Integer walletNum;

}
