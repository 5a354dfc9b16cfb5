/*
 * Lombok data holder for an AccountPO, a verifyCode and two password strings, password1 and
 * password2, each annotated @Nonnull as required.
 */
package net.velrivex.node.api.bean.request;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import net.velrivex.node.api.bean.AccountPO;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Slf4j
public class ResetLoginPasswordRequest {
	@Nonnull
	private AccountPO account;
	@Nonnull
	private String verifyCode;
	@Nonnull
	private String password1;
	@Nonnull
	private String password2;

}
