/*
 * Request body for uploading base64-encoded data, tied to an address, a transaction id string and
 * an index, and tagged with a uuid and a numeric data type.
 */
package net.velrivex.node.api.bean.request;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AssetsUploadRequest
{
    @Nonnull
    private String address;

    @Nonnull
    private String txIdStr;

    @Nonnull
    private Integer idx;

    @Nonnull
    private String uuid;

    @Nonnull
    private String base64Data;

    /**
     * 资源类型
     */
    @Nonnull
    private Integer dataType;

}
