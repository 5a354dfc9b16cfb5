package net.velrivex.node.api.bean;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 区块对象.
 *
 * <pre>
 * 用于记录区块数据
 * </pre>
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
@ToString
public class BlockPO {

    // 区块头
    @NotNull
    BlockHeaderPO header;
    // 区块数据
    @NotNull
    private String dataHexStr;


}
