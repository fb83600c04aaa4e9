/*
 * Writes a successful download response into ApiClient's temp file, then renames the file to the
 * destination and clears the resume state. It appends when the Content-Range header contains the
 * current file length and overwrites otherwise. Network failures, error statuses and write errors
 * all go to onError.
 */
package com.quanelor.live.api;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.quanelor.live.chat.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//下载回调
class DownloadCallback implements Callback {
    final DownloadListener listener;
    final String destPath;
    final ApiClient apiClient;

    DownloadCallback(ApiClient apiClient, DownloadListener listener, String destPath) {
        this.apiClient = apiClient;
        this.listener = listener;
        this.destPath = destPath;
    }

    @Override public void onFailure(Call call, IOException e) {
        listener.onError(e);
    }

    @Override public void onResponse(Call call, Response response) {
        // An error status carries no package: nothing is written, and the failure is reported.
        if (!response.isSuccessful()) {
            response.close();
            listener.onError(new IOException("HTTP " + response.code()));
            return;
        }
        try {
            FileOutputStream outputStream = null;
            ResponseBody responseBody = response.body();
            String contentRange = response.headers().get("Content-Range");
            // For example, with 4096 bytes on disk, "bytes 4096-9999/10000" contains "4096", so
            // the file is appended to. With no Content-Range header the reply is a full body, so
            // the file is truncated.
            if (contentRange != null && contentRange.contains(Long.toString(apiClient.tempFile.length()))) {
                outputStream = new FileOutputStream(apiClient.tempFile, true);
            } else {
                outputStream = new FileOutputStream(apiClient.tempFile, false);
            }
            InputStream inputStream = responseBody.byteStream();
            // Copies the body 1024 bytes at a time. Each read goes through ProgressSource and
            // sends a progress update.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            apiClient.tempFile.renameTo(new File(destPath));
            // Clearing these makes the next downloadApk start fresh instead of trying to resume.
            apiClient.tempFile = null;
            apiClient.rangeHeader = null;
            listener.onComplete();
        } catch (IOException e) {
            e.printStackTrace();
            // Cancels the stored call before the error is reported.
            apiClient.downloadCall.cancel();
            listener.onError(e);
        }
    }
}
