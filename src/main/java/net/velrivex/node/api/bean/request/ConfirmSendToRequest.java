/*
 * Carries a public key, a string-to-string map of signed data and unsigned transaction JSON, each
 * marked @NotNull for bean validation.
 */
package net.velrivex.node.api.bean.request;

import java.util.Map;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConfirmSendToRequest {

	@NotNull
	private String publicKey;
	@NotNull
	private Map<String, String> keyToSignedDataMap;
	@NotNull
	private String unsignedTxJson;

}
