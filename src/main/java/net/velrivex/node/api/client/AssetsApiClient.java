/*
 * Client for asset storage. upload posts an AssetsUploadRequest with the common headers, and
 * download fetches by uuid and dataType. Both return the response data as a raw string. Each
 * public call runs its single-attempt helper through RetryTemplateUtil.retryTemplate with the
 * inherited wait and count, and falls back to a SERVER_ERROR response when the template yields
 * null.
 */
package net.velrivex.node.api.client;

import com.google.common.collect.Maps;

import net.velrivex.node.api.AssetsApi;
import net.velrivex.node.api.bean.request.AssetsUploadRequest;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.util.RetryTemplateUtil;

/**
 * 资产相关API
 * 主要资产文件存储接口，默认通过HTTPS协议访问
 */
public class AssetsApiClient extends AbstractBaseApiClient implements AssetsApi {

    /**
     * Created eagerly at class load and handed out by getInstance. The private constructor keeps
     * other code from creating more.
     */
    private static final AssetsApiClient assetsApiClient = new AssetsApiClient();

    private AssetsApiClient() {}

    public static AssetsApiClient getInstance() {
        return assetsApiClient;
    }

    /**
     * 上传文件内容
     */
    @Override
    public BaseResponse<String> upload(AssetsUploadRequest uploadRequest){
        BaseResponse<String> result =
                RetryTemplateUtil.retryTemplate(() -> uploadOnce(uploadRequest), retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }
    private BaseResponse<String> uploadOnce(AssetsUploadRequest uploadRequest){
        String url = String.format(PATH_FORMAT, getProtocol(), host, pathConfig.getUpload());
        // String.class means the response data is returned unparsed.
        return execPostRPC(url,uploadRequest, String.class, getCommonHeadersMap());
    }

    @Override
    public BaseResponse<String> download(String uuid, Integer dataType) {
        BaseResponse<String> result =
                RetryTemplateUtil.retryTemplate(() -> downloadOnce(uuid, dataType), retryWaitTime, retryCount);
        if (result != null)
            return result;
        return BaseResponse.<String>builder().status(ErrorEnum.SERVER_ERROR.getStatus()).message("server not accessable!").build();
    }
    private BaseResponse<String> downloadOnce(String uuid, Integer dataType){
        // uuid and dataType are placed in the query string as given. A null dataType is written as
        // the text null by String.format.
        String url =
                String.format(PATH_FORMAT + "?uuid=%s&dataType=%d", getProtocol(), host, pathConfig.getDownload(), uuid, dataType);
        return execGetRPC(url, String.class, Maps.newHashMap());
    }
}
