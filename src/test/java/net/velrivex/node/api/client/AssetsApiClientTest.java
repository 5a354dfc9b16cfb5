/*
 * Checks AssetsApiClient. upload POSTs the request as JSON to the upload path and returns the
 * answered uuid. download GETs the download path with uuid and dataType as query parameters and
 * returns the answered text.
 */
package net.velrivex.node.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.velrivex.node.api.bean.request.AssetsUploadRequest;

import org.junit.jupiter.api.Test;

class AssetsApiClientTest extends MockServiceTest {

    private final AssetsApiClient client = AssetsApiClient.getInstance();

    @Test
    void uploadPostsTheAssetAndDownloadFetchesItByUuid() throws Exception {
        AssetsUploadRequest upload = new AssetsUploadRequest("a1", "t1", 0, "u1", "aGVsbG8=", 3);
        answer("u1");
        assertEquals("u1", client.upload(upload).getData());
        post(paths.getUpload(), upload);

        answer("aGVsbG8=");
        assertEquals("aGVsbG8=", client.download("u1", 3).getData());
        get(paths.getDownload() + "?uuid=u1&dataType=3");
    }
}
