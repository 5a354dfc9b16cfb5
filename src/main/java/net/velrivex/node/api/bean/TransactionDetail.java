/*
 * Holds one transaction's full detail as a mutable bean; Lombok generates accessors,
 * equals/hashCode, toString, a builder, and no-arg and all-args constructors. The @NotNull fields
 * are enforced only when a Bean Validation validator checks the object, so the builder and
 * constructors accept nulls.
 */
package net.velrivex.node.api.bean;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class TransactionDetail {
    private static final Logger log = LoggerFactory.getLogger(TransactionDetail.class);
    private String            blockHash;
    /**
     * Primitive, so an unset height reads 0 rather than null, unlike the boxed fields.
     */
    private long              height;                 //所在区块高度
    @NotNull
    private String            txIdHexStr;             //交易ID
    private Integer           type;                   //交易类型
    @NotNull
    private List<TXInputPO>   inputs;                  //交易输入
    @NotNull
    private List<TXOutputPO>  outputs;                  //交易输出
    @NotNull
    private Long              createTime;             //交易产生时间（交易在交易内存池中保留的时间）
    private Long              minedTimestamp;
    private List<String>      sendersPubKeyHash;        //交易的付款人的公钥的PubKeyHash锁定脚本
    private List<String>      receiversPubKeyHash;        //交易的收款人的公钥的PubKeyHash锁定脚本
    private Long              confirmations;
}
