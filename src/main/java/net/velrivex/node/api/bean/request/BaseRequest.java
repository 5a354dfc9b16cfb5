/*
 * Describes the calling node for a request: program version, role, protocol version, public and
 * local IPs, port and a combined ip:port string.
 */
package net.velrivex.node.api.bean.request;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BaseRequest
{
    /**
     * 当前程序的版本
     */
    @NotNull
    private String version;

    /**
     * 当前程序的角色
     */
    @NotNull
    private String role;

    /**
     * 协议版本号
     */
    @NotNull
    private String protolVersion;

    /**
     * 对外映射 的 公网 IP地址
     */
    @NotNull
    private String publicIP;

    /**
     * 局域网内部IP
     */
    @NotNull
    private String localIP;

    /**
     * 端口
     */
    @NotNull
    private Integer port;

    /**
     * ip:port
     */
    @NotNull
    private String ipPort;



}
