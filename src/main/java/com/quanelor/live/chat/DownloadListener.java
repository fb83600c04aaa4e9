/*
 * Receives a download's progress as total and current, then either completion or an error.
 */
package com.quanelor.live.chat;

public interface DownloadListener
{
    void onComplete();

    void onProgress( long total, long current );

    void onError( Exception e );
}
