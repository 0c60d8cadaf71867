package com.video.h264;

//渲染通知回调
public interface RenderCallback {
    /**渲染开始**/
    void onRenderStart();
    /**视频帧尺寸**/
    void onVideoSize(int width, int height);
}
