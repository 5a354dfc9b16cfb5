package net.velrivex.node.api.bean.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import net.velrivex.node.api.constants.ErrorEnum;

/**
 * The envelope of every answer of the chain service: data, an ErrorEnum status and its message.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BaseResponse<T> {
    private T data;
    private int status;
    private String message;

    public boolean isOk() {
        return status == ErrorEnum.SUCCESS.getStatus();
    }
}
