/*
 * Counts bytes as the download body is read and reports progress after every read. When a Range
 * header was sent, it shifts both the total and the done counts by the resume offset, so progress
 * covers the whole file.
 */
package com.quanelor.live.api;

import android.text.TextUtils;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ProgressSource extends ForwardingSource {
    private long bytesRead = 0;

    final ApiClient.ProgressResponseBody progressBody;

    ProgressSource(ApiClient.ProgressResponseBody progressBody, Source source) {
        super(source);
        this.progressBody = progressBody;
    }

    @Override public long read(Buffer sink, long byteCount) throws IOException {
        long bytesReadTemp = super.read(sink, byteCount);
        // The end-of-stream -1 is not added, but progress is still reported once more with the
        // full count.
        if (bytesReadTemp != -1) {
            bytesRead += bytesReadTemp;
        }
        if (TextUtils.isEmpty(progressBody.apiClient.rangeHeader)) {
            progressBody.listener.onProgress(Long.parseLong(progressBody.contentLength), bytesRead);
        } else {
            // For example, rangeStart 4096 and Content-Length 5904 with 1000 bytes read so far
            // give a total of 10000 and a done count of 5096.
            progressBody.listener.onProgress(progressBody.apiClient.rangeStart + Long.parseLong(progressBody.contentLength), progressBody.apiClient.rangeStart + bytesRead);
        }
        return bytesReadTemp;
    }
}
