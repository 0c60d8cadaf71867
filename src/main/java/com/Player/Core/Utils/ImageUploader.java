/*
 * Sends one or more local files, plus optional text fields and extra headers, to a server as a
 * single multipart/form-data POST and reports the outcome through an UploadCallback. The
 * constructors fix the target URL, deriving it from the current session's auth_ip when none is
 * given, and store the headers, fields and file paths. upload then builds the request, streams
 * each file, reads the reply and maps it to a success or error callback. upload runs on the
 * calling thread and throws IOException, while uploadAsync runs it on a new thread and turns an
 * IOException into error code 500.
 */
package com.Player.Core.Utils;

import android.text.TextUtils;

import com.Player.web.response.ResponseUploadImg;
import com.Player.web.websocket.AppConstants;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImageUploader{
    /**
     * Stays null when no session auth_ip is available and no URL is passed, so it must be set
     * through setServerUrl before upload runs in that case.
     */
    private String serverUrl;
    private Map<String, String> headers;
    private Map<String, String> formFields;
    private List<String> files;
    private UploadCallback callback;

    public ImageUploader(List<String> files, UploadCallback callback) {
        if (AppConstants.session != null && AppConstants.session.responseServer != null) {

            if (!TextUtils.isEmpty(AppConstants.session.responseServer.b.auth_ip)) {
                this.serverUrl = AppConstants.urlPrefix +AppConstants.session.responseServer.b.auth_ip + ":8888/upload_img";
            }
        }
        this.files = files;
        this.callback = callback;
    }
    /**
     * Wraps the single path in a new one-element list, so upload sends exactly one file part.
     */
    public ImageUploader(String filePath, UploadCallback callback) {
        if (AppConstants.session != null && AppConstants.session.responseServer != null) {

            if (!TextUtils.isEmpty(AppConstants.session.responseServer.b.auth_ip)) {
                this.serverUrl = AppConstants.urlPrefix +AppConstants.session.responseServer.b.auth_ip + ":8888/upload_img";
            }
        }
        List<String> files = new ArrayList<>();
        files.add(filePath);
        this.files = files;
        this.callback = callback;
    }
    /**
     * An empty or null serverUrl falls back to the session-derived URL; a non-empty one is used as
     * given.
     */
    public ImageUploader(String serverUrl, Map<String, String> headers, Map<String, String> formFields, List<String> files, UploadCallback callback) {
        this.serverUrl = serverUrl;
        if (TextUtils.isEmpty(serverUrl)){
            if (AppConstants.session != null && AppConstants.session.responseServer != null) {

                if (!TextUtils.isEmpty(AppConstants.session.responseServer.b.auth_ip)) {
                    this.serverUrl = AppConstants.urlPrefix +AppConstants.session.responseServer.b.auth_ip + ":8888/upload_img";
                }
            }
        }

        this.headers = headers;
        this.formFields = formFields;
        this.files = files;
        this.callback = callback;
    }
    /**
     * Replaces whatever URL the constructor chose, and takes effect only if called before upload.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
    public ImageUploader(Map<String, String> headers, Map<String, String> formFields, List<String> files, UploadCallback callback) {
        if (AppConstants.session != null && AppConstants.session.responseServer != null) {

            if (!TextUtils.isEmpty(AppConstants.session.responseServer.b.auth_ip)) {
                this.serverUrl = AppConstants.urlPrefix +AppConstants.session.responseServer.b.auth_ip + ":8888/upload_img";
            }
        }
        this.headers = headers;
        this.formFields = formFields;
        this.files = files;
        this.callback = callback;
    }
    public void upload() throws IOException
    {

        // 产生一个随机的边界标记
        String BOUNDARY = UUID.randomUUID().toString();
        // 实例化URL对象
        URL url = new URL(serverUrl);
        // 打开URL连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 设置读取超时时间
        conn.setReadTimeout(30*1000);
        // Output must be enabled for the request body to be written; caching is turned off so no
        // cached response is used.
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // 设置请求方法为POST
        conn.setRequestMethod("POST");
        // 设置持久连接
        conn.setRequestProperty("connection", "keep-alive");
        // 设置接受的字符集
        conn.setRequestProperty("Charsert", "UTF-8");
        // 设置基本的消息头
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        //开始上传
        this.callback.onUploadStart();
        // 设置自定义的消息头
        if (headers != null)
        {
            Set<String> headKeys = headers.keySet();

            for (String headKey : headKeys)
            {
                // Applied after Content-Type, so a custom header with the same key replaces the
                // multipart boundary header set above.
                conn.setRequestProperty(headKey, headers.get(headKey));
            }
        }

        // Collects every text part before any bytes are sent; e.g. field uid=7 becomes --BOUNDARY,
        // a Content-Disposition line naming uid, the text/plain and 8bit lines, a blank line, then
        // 7, each line ended by CRLF.
        StringBuilder sb = new StringBuilder();
        // 上传表单数据
        if (formFields != null)
        {
            Iterator<Map.Entry<String,String>> it = formFields.entrySet().iterator();

            while (it.hasNext())
            {
                Map.Entry<String,String> entry = it.next();
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
                sb.append("Content-Type: text/plain; charset="+ "UTF-8" + "\r\n");
                sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
                sb.append("\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }
        }
            // Getting the output stream opens the connection, so every request property must
            // already be set at this point.
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            // 发送表单数据
            if (!TextUtils.isEmpty(sb.toString()))
                outStream.write(sb.toString().getBytes());

        // 要上传的文件
        if(files.size()>0){
            // Each path becomes its own part named file, in list order; with an empty list only
            // the form fields and the closing boundary are sent.
            for(int i=0;i<files.size();i++){
                File file = new File(files.get(i));
                LogUtil.logInfo(file.getAbsolutePath() );
                LogUtil.logInfo(file.length() +"");
                // 文件分割字符串
                StringBuilder split = new StringBuilder();
                split.append("--");
                split.append(BOUNDARY);
                split.append("\r\n");
                // Extra part header carrying the websocket session id, written before the
                // Content-Disposition line.
                split.append("S:" + WebSocketClient.sessionId + "\r\n");
                split.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
                split.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + "\r\n");
                split.append("\r\n");
                // 发送文件数据分割符
                outStream.write(split.toString().getBytes());
                // 将文件数据发送出去
                InputStream fileInput = new FileInputStream(file);
                // Copies the file in 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and
                // 452 bytes, after which read returns -1.
                byte[] buffer = new byte[1024];

                int len = 0;

                while ((len = fileInput.read(buffer)) != -1)
                {
                    outStream.write(buffer, 0, len);

                }
                fileInput.close();

                // CRLF ends the part's data so the next boundary or the closing marker starts on
                // its own line.
                String next = "\r\n";
                outStream.write(next.getBytes());
            }
        }

        // 发送结束标志数据
        String end = "--" + BOUNDARY + "--\r\n";
        // The flush pushes the whole body out before the status is requested below.
        outStream.write(end.getBytes());
        outStream.flush();

        // Blocks until the server replies.
        int status = conn.getResponseCode();
        // For error statuses the body is read from the error stream, which may be absent.
        InputStream inputStream = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        // Substitutes an empty stream so the reader below yields no lines instead of failing.
        if (inputStream == null) inputStream = new ByteArrayInputStream(new byte[0]);
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuffer strRes = new StringBuffer();
        String line;
        // Lines are joined without separators, which keeps JSON intact but drops line breaks from
        // any other text.
        while ((line = br.readLine()) != null) {
            strRes.append(line);
        }
        if (status == 200)
        {
            try {

                ResponseUploadImg response = JSON.parseObject(strRes.toString(), ResponseUploadImg.class);

                // Success needs both HTTP 200 and a header code e of 200; e.g. e=403 reports 403,
                // a missing header reports 500, and body b reaches the callback only on success.
                if (response.h !=null&&response.h.e == 200){
                    callback.onUploadSuccess(response.b);
                }else{
                    callback.onUploadError(response.h == null?500:response.h.e);
                }

            }catch (Exception e){
                // Any exception while parsing or inspecting the response, such as an unparsable
                // body, is reported as 500.
                LogUtil.logInfo("message==>"+e.getMessage());
                callback.onUploadError(500);
            }

        }
        else
        {
            LogUtil.logInfo("message==>"+inputStream.toString());
            // Any status other than exactly 200, including other 2xx codes, is passed through
            // unchanged as the error code.
            callback.onUploadError(status);
        }

        outStream.close();
        conn.disconnect();

    }
    /**
     * Starts a new thread per call; all callbacks then run on that thread, so callers that touch
     * views must switch to the main thread themselves.
     */
    public void uploadAsync()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    upload();

                } catch (IOException e)
                {
                    LogUtil.logInfo("message==>"+e.getMessage());
                    // I/O failures anywhere in upload, including before a response arrives, are
                    // reported as 500 after logging.
                    callback.onUploadError(500);
                    e.printStackTrace();

                }
            }
        }).start();
    }
}
