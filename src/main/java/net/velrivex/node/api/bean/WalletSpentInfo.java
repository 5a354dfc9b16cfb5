/*
 * Carries a wallet address with its balance and spent amount as boxed Longs, so either may be
 * null.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class WalletSpentInfo
{
    private String address;
    private Long balance;
    private Long spent;
}
