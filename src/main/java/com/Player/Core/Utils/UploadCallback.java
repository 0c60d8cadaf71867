/*
 * Listener that ImageUploader notifies when an upload starts, succeeds with the parsed response
 * body, or fails with a code.
 */
package com.Player.Core.Utils;

import com.Player.web.response.ResponseUploadImgBody;

//创建接口
public interface UploadCallback {
    void onUploadStart();
    void onProgress(int progress);
    void onUploadSuccess(ResponseUploadImgBody result);
    void onUploadError(int code);
}
