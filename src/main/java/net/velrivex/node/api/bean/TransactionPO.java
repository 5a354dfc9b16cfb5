/*
 * Stores a transaction as hex strings, with inputs and outputs serialized separately; Lombok gives
 * accessors, equals/hashCode, toString and both constructors, but no builder.
 */
package net.velrivex.node.api.bean;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TransactionPO {
    private static final Logger log           = LoggerFactory.getLogger(TransactionPO.class);
    @NotNull
    private String              txIdHexStr;   //交易ID
    private Integer             type;         //交易类型
    @NotNull
    private String              inputsHexStr; //交易序列化数据
    @NotNull
    private String              outputsHexStr;
    @NotNull
    private Long                createTime;   //交易产生时间（交易在交易内存池中保留的时间）
}
