/*
 * Flat view of one transaction output relative to wallet addresses, with Lombok accessors, builder
 * and constructors; every field is an object, so unset ones stay null.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TransactionInfo {
    private String fromAddress;  //付款人钱包地址
    private String toAddress;    //收款人钱包地址
    private String txId;
    private Integer idx;         //某笔交易中的第几个输出（p2pkh）
    private Integer txType;      //交易类型
    private String inOut;        //外部输入交易(in) , 内部输出交易(out)
    private String value;        //该输出交易中的剩余币数量
    private String timestamp;
}
