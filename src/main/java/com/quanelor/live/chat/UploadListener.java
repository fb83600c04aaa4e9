package com.quanelor.live.chat;

public interface UploadListener
{
    void onStart();

    void onProgress( long total, long current );

    void onError( Exception e );
}
