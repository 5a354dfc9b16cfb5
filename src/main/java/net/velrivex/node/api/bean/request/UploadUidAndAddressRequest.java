package net.velrivex.node.api.bean.request;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.velrivex.node.api.bean.AddressSignVO;

/**
 * 上传uid和地址请求
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UploadUidAndAddressRequest {

    /**
     * 用户的uid
     */
    @NotNull
    private String uid;

    /**
     * 用户需要订阅的地址
     */
    @NotNull
    private List<AddressSignVO> addressSignBeanList;
}
