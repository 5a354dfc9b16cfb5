/*
 * Describes one transaction input that refers to an earlier output by id and index; Lombok
 * supplies accessors, a builder and constructors.
 */
package net.velrivex.node.api.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Slf4j
public class TXInputPO {
    // 这个索引指向Tx ID
    private String txIdStr;
    // 哪个输出
    private int txOutputIndex;
    // 解锁的参数信息
    private String unlockScript;
    // 输入的价值
    private String value;
    // 输入的顺序
    private int serialNO;

    /**
     * Null unless set, since the builder gives it no default.
     */
    private List<String> addressList;
}
