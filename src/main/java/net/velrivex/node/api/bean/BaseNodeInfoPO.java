/*
 * Lombok bean describing a node's versions, role, addresses, port, block height and key.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class BaseNodeInfoPO {

    // 客户端版本
    private @NonNull String version;

    // 节点角色
    private @NonNull String role;

    // API 版本
    private @NonNull String protolVersion;

    // 公网IP
    private @NonNull String publicIP;

    // 局域网IP
    private @NonNull String localIP;

    // 端口
    private @NonNull Integer port;

    // 区块高度
    private @NonNull Long baseHeight;

    // 节点ID
    private String publicKey;
}
