/*
 * Lombok data holder of four strings (phone, passCode, encryptedPassword, ipPort), each marked
 * @NotNull so bean validation rejects a null value.
 */
package net.velrivex.node.api.bean.request;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateWalletRequest {

	@NotNull
	private String phone;
	@NotNull
	private String passCode;
	@NotNull
	private String encryptedPassword;
	@NotNull
	private String ipPort;
}
