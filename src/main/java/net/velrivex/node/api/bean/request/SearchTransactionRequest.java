/*
 * Holds address and inOut strings with no null constraint and a TransactionContentPO annotated
 * @Nonnull.
 */
package net.velrivex.node.api.bean.request;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SearchTransactionRequest {

	private String address;
	private String inOut;
	@Nonnull
	private TransactionContentPO transactionContent;
}
