/*
 * Typed reply of an image upload.
 */
package com.Player.web.response;

public class ResponseUploadImg extends ResponseCommon {
    public ResponseUploadImgBody b;
}
