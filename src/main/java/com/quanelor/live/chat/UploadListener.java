package com.quanelor.live.chat;

public interface UploadListener
{
    void onStart();

    void onProgress( long current, long total );

    void onError( Exception e );
}
