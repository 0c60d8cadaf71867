/*
 * Typed reply of the file-URL query; b.file_list holds one CloudFiles per file id.
 */
package com.Player.web.response;

/**
 * Reply of the file-URL query: one entry per known file id.
 */
public class ResponseBatchQueryFileUrl extends ResponseCommon {
    public Body b;

    public static class Body {
        public CloudFiles[] file_list;
    }
}
