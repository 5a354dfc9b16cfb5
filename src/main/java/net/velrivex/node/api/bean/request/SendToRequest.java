/*
 * Carries sender, transfer content and pay password as @NotNull fields, plus three recipient
 * strings (address, receivePhone, email) with no null constraint.
 */
package net.velrivex.node.api.bean.request;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SendToRequest {

	@NotNull
	private String from;
	
	private String address;	
	private String receivePhone;
	private String email;

	@NotNull
	private TransactionContentPO transContent;
	@NotNull
	private String payPassword;

}
