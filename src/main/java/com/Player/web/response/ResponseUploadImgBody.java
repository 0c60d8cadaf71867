/*
 * Id and URL of an uploaded image.
 */
package com.Player.web.response;

/**
 * Body of the image-upload reply: the stored file's id and URL.
 */
public class ResponseUploadImgBody {
    public String file_id;
    public String url;
}
