/*
 * Wraps one required AccountPO on top of BaseRequest's fields; callSuper is true, so equals and
 * hashCode also compare the superclass fields.
 */
package net.velrivex.node.api.bean.request;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import net.velrivex.node.api.bean.AccountPO;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper=true)
public class InitWalletPackageRequest extends BaseRequest {

	@NotNull
	private AccountPO accountPo;
}
