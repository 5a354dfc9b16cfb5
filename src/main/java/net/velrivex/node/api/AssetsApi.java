/*
 * Declares two asset operations, an upload and a download by uuid and data type, each answering
 * with a BaseResponse of String.
 */
package net.velrivex.node.api;

import net.velrivex.node.api.bean.request.AssetsUploadRequest;
import net.velrivex.node.api.bean.response.BaseResponse;

public interface AssetsApi {

    BaseResponse<String> upload(AssetsUploadRequest assetsUploadRequest);


    BaseResponse<String> download(String uuid, Integer dataType);

}
