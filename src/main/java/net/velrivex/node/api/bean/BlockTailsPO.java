package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * <pre>
 * 节点双链分叉点链尾数据
 * </pre>
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@ToString
public class BlockTailsPO {
    /**
     * id
     */
    private Long id;

    /**
     * 链尾高度
     */
    private Long height;

    /**
     * 链尾hash值
     */
    private String hash;

    /**
     * hash值的crc32校验码
     */
    private Integer hashCrc32;

    /**
     * 前一个hash值
     */
    private String prevHash;

    /**
     * 是否在尾链, 0-否; 1-是
     */
    private Byte isMaster;


}
