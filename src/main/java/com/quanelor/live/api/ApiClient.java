/*
 * Wraps one shared OkHttp client that sends asynchronous form POSTs and GETs to fixed service
 * endpoints, and hands each result to a ResultListener through ResponseCallback: the body text on
 * success, or null on failure. It also downloads an update package and can resume a partial one.
 * downloadApk stores the temp file, resume offset, Range header and call in instance fields. It
 * then builds a separate client whose interceptor wraps the body in ProgressResponseBody, and
 * passes the response to DownloadCallback. DownloadCallback, ProgressInterceptor and
 * ProgressSource read those shared fields while the download runs, and DownloadCallback clears
 * tempFile and rangeHeader after a successful write. All callbacks run later on OkHttp dispatcher
 * threads, not on the caller's thread.
 */
package com.quanelor.live.api;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.text.TextUtils;
import android.util.Log;

import com.quanelor.live.chat.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ApiClient {

    /**
     * Created lazily on the first getInstance call. It is volatile so that a thread reading it
     * outside the lock sees a fully built client.
     */
    private static volatile ApiClient instance = null;

    /**
     * Used by every API method. downloadApk builds its own client instead, so the progress
     * interceptor never touches ordinary API responses.
     */
    private OkHttpClient client;

    /**
     * Private, so the only way to get a client is through getInstance.
     */
    private ApiClient() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        //超时均为 10 秒
        b.connectTimeout(10, TimeUnit.SECONDS);
        b.readTimeout(10, TimeUnit.SECONDS);
        b.writeTimeout(10, TimeUnit.SECONDS);
        client = b.build();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each building a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once. The callback fires later on an OkHttp worker thread, so listener code runs
     * off the calling thread.
     */
    private void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    /**
     * Every int is sent as its decimal text in a URL-encoded form body, e.g. roomId 12 becomes
     * roomId=12. imId is added as given.
     */
    public void sendGift(int roomId, int vsId, int showerId, int giftId, int giftNum, String imId, ResultListener listener) {
        String url = "http://service.example/gift!sendGift.action";

        FormBody body = new FormBody.Builder()
                .add("roomId", Integer.toString(roomId))
                .add("vsId", Integer.toString(vsId))
                .add("showerId", Integer.toString(showerId))
                .add("giftId", Integer.toString(giftId))
                .add("giftNum", Integer.toString(giftNum))
                .add("imId", imId)
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);

        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Same POST pattern as sendGift, with three int fields.
     */
    public void modifyBadgeStatus(int vsId, int bdId, int badgeStatus, ResultListener listener) {
        String url = "http://service.example/room!modifyBadgeStatus";
        FormBody body = new FormBody.Builder()
                .add("vsId", Integer.toString(vsId))
                .add("bdId", Integer.toString(bdId))
                .add("badgeStatus", Integer.toString(badgeStatus))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * num is sent as given, next to roomId.
     */
    public void getRank(int roomId, int num, ResultListener listener) {
        String url = "http://service.example/rank!getRankForMobi.action";
        FormBody body = new FormBody.Builder()
                .add("roomId", Integer.toString(roomId))
                .add("num", Integer.toString(num))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Sends the same three fields as cancelCollection, to a different endpoint.
     */
    public void addCollection(int vsId, int roomId, String imId, ResultListener listener) {
        String url = "http://service.example/room!addCollection";
        FormBody body = new FormBody.Builder()
                .add("vsId", Integer.toString(vsId))
                .add("roomId", Integer.toString(roomId))
                .add("imId", imId)
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    public void getAllBadge(int vsId, ResultListener listener) {
        String url = "http://service.example/room!getAllBadge";
        FormBody body = new FormBody.Builder()
                .add("vsId", Integer.toString(vsId))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * A GET with its values in the query string. %d writes vsId in decimal and %s inserts id as it
     * is, e.g. vsId 7 and id "a1" end the URL with ?vsId=7&id=a1.
     */
    public void deleteSystemMsg(int vsId, String id, ResultListener listener) {
        String url = String.format("http://service.example/room!delSystemMsg?vsId=%d&id=%s", Integer.valueOf(vsId), id);
        // Logs the full request URL under its own tag before the call is made.
        Log.d("deleteurl", url);
        Request.Builder b = new Request.Builder();
        enqueue(b.get().url(url).build(), new ResponseCallback(listener));
    }

    /**
     * vsId is a long here and is joined into the query string. num is fixed at 10.
     */
    public void getSystemMsg(long vsId, ResultListener listener) {
        String url = "http://service.example/sendMsg!getSystemMsg?vsId=" + vsId + "&num=10";
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.get();
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Asks for a fixed window that starts at 0 and spans 1000, so callers cannot page.
     */
    public void getRoomList(ResultListener listener) {
        String url = "http://service.example/room!getRoomListForMobile";
        FormBody body = new FormBody.Builder()
                .add("numStart", "0")
                .add("numOffset", "1000")
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);

        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Takes the listener first and vsId as a String. vsId is sent unconverted, next to the same
     * fixed 0/1000 window as getRoomList.
     */
    public void getCollectionHomePage(ResultListener listener, String vsId) {
        String url = "http://service.example/room!getCollectionHomePage";
        FormBody body = new FormBody.Builder()
                .add("vsId", vsId)
                .add("numStart", Integer.toString(0))
                .add("numOffset", Integer.toString(1000))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);

        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * userId is the only form field.
     */
    public void getImToken(String userId, ResultListener listener) {
        String url = "http://service.example/im!getImToken";
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Both ids go into the query string with %s. A null id would appear as the text "null",
     * because that is how String.format prints null.
     */
    public void getUserRole(String vsShowerId, String vsUserId, ResultListener listener) {
        String url = String.format("http://service.example/room!getUserRole?vsShowerId=%s&vsUserId=%s", vsShowerId, vsUserId);
        Log.d("getUserRoleurl", url);
        Request.Builder b = new Request.Builder();
        enqueue(b.get().url(url).build(), new ResponseCallback(listener));
    }

    /**
     * Sends the same vsId/roomId pair as getCollectionPushDetail, in the reverse field order.
     */
    public void checkCollection(int vsId, int roomId, ResultListener listener) {
        String url = "http://service.example/room!checkCollection";
        FormBody body = new FormBody.Builder()
                .add("roomId", Integer.toString(roomId))
                .add("vsId", Integer.toString(vsId))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    public void cancelCollection(int vsId, int roomId, String imId, ResultListener listener) {
        String url = "http://service.example/room!cancelCollection";
        FormBody body = new FormBody.Builder()
                .add("vsId", Integer.toString(vsId))
                .add("roomId", Integer.toString(roomId))
                .add("imId", imId)
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Posts roomId as its only field.
     */
    public void getRoomInfo(int roomId, ResultListener listener) {
        String url = "http://service.example/room!getRoomInfo";
        FormBody body = new FormBody.Builder()
                .add("roomId", Integer.toString(roomId))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Sends one fixed form field, with no caller input.
     */
    public void getBanner(ResultListener listener) {
        String url = "http://service.example/banner!getBanner";
        FormBody body = new FormBody.Builder()
                .add("clinetType", "mobile")
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * A GET to a separate host and port, with version as a path segment, e.g. version 2.1 requests
     * .../android/2.1/latest.
     */
    public void checkUpdate(ResultListener listener, String version) {
        String url = String.format("http://file.example:8080/selfupdate/android/%s/latest", version);
        Request.Builder b = new Request.Builder();
        enqueue(b.get().url(url).build(), new ResponseCallback(listener));
    }

    /**
     * No method is set, so Request.Builder's default of GET applies. An unparsable url makes url()
     * throw IllegalArgumentException right away, before anything is queued.
     */
    public void fetchUrl(String url, ResultListener listener) {
        Request.Builder b = new Request.Builder();
        b.url(url);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * The form is built in one chain, with roomId before vsId.
     */
    public void getCollectionPushDetail(int vsId, int roomId, ResultListener listener) {
        String url = "http://service.example/room!getCollectionPushDetail";
        FormBody body = new FormBody.Builder()
                .add("roomId", Integer.toString(roomId))
                .add("vsId", Integer.toString(vsId)).build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Posts vsId as its only field.
     */
    public void getGiftInfo(int vsId, ResultListener listener) {
        String url = "http://service.example/gift!getGiftInfo";
        FormBody body = new FormBody.Builder()
                .add("vsId", Integer.toString(vsId))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * num is fixed at 3.
     */
    public void getRankMenu(ResultListener listener) {
        String url = "http://service.example/rank!getRankMenuForMobi.action";
        FormBody body = new FormBody.Builder()
                .add("num", Integer.toString(3))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * vsId is passed in as a String and sent unconverted. num is fixed at 1000.
     */
    public void getCollectionRecommendHomePage(String vsId, ResultListener listener) {
        String url = "http://service.example/room!getCollectionRecommendHomePage";
        FormBody body = new FormBody.Builder()
                .add("vsId", vsId)
                .add("num", Integer.toString(1000))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * vsId is the only field.
     */
    public void getUserAccountInfo(int vsId, ResultListener listener) {
        String url = "http://service.example/login!getUserAccountInfo.action";
        FormBody body = new FormBody.Builder()
                .add("vsId", Integer.toString(vsId))
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * The form is empty but this is still a POST, so the request carries a zero-length
     * form-encoded body.
     */
    public void getUserRankList(ResultListener listener) {
        String url = "http://service.example/rank!userRankList.action";
        FormBody body = new FormBody.Builder()
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * chargeRq is forwarded as a single form field, exactly as the caller built it.
     */
    public void getPingppCharge(String chargeRq,ResultListener listener) {
        String url = "http://service.example/pingplus!getPingppCharge.action";
        FormBody body = new FormBody.Builder()
                .add("chargeRq", chargeRq)
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Same empty-form POST as getUserRankList.
     */
    public void getShowerRankList(ResultListener listener) {
        String url = "http://service.example/rank!showerRankList.action";
        FormBody body = new FormBody.Builder()
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * The orderNO parameter is sent under the key orderNo.
     */
    public void getPayStatus(String orderNO,ResultListener listener) {
        String url = "http://service.example/pingplus!getPayStatus.action";
        FormBody body = new FormBody.Builder()
                .add("orderNo", orderNO)
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Same empty-form POST as getUserRankList.
     */
    public void getRoseRankList(ResultListener listener) {
        String url = "http://service.example/rank!roseRankList.action";
        FormBody body = new FormBody.Builder()
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Same empty-form POST as getUserRankList.
     */
    public void getGiftStars(ResultListener listener) {
        String url = "http://service.example/giftRank!getGiftStars.action";
        FormBody body = new FormBody.Builder()
                .build();
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(body);
        enqueue(b.build(), new ResponseCallback(listener));
    }

    /**
     * Partial download file. downloadApk sets it, and DownloadCallback writes it, renames it and
     * sets it back to null.
     */
    File tempFile;
    /**
     * Bytes already on disk when a resumed download began. ProgressSource adds it to both the
     * total and the done counts.
     */
    long rangeStart;
    /**
     * Holds a Range value only when a temp file existed. Its emptiness decides both whether a
     * Range header is sent and which progress formula ProgressSource uses.
     */
    String rangeHeader;
    /**
     * Kept so DownloadCallback can cancel the call when writing the file fails.
     */
    Call downloadCall;
    /**
     * If destPath already exists, completion is reported at once and nothing is fetched. Otherwise
     * the temp file goes in the same directory as the destination, so the final rename stays
     * inside that directory.
     */
    public void downloadApk(String url, String version, String destPath, DownloadListener listener) {
        File destFile = new File(destPath);
        File flashDir = destFile.getParentFile();
        if (!destFile.exists()) {
            // getName keeps only the last name part, e.g. version 2.1 gives a name ending in
            // 2.1.tmp, placed in the destination's parent directory.
            String tempFilename = new File(flashDir, new File("VShowLive" + version + ".tmp").getName()).getAbsolutePath();
            tempFile = new File(tempFilename);

            //临时文件已存在时从断点续传
            if (tempFile.exists()) {
                // For example, 4096 bytes on disk give "bytes=4096-", which asks the server for
                // everything from offset 4096 onward.
                rangeHeader = "bytes=" + tempFile.length() + "-";
                rangeStart = tempFile.length();
            }

            // Built fresh for each download, so the interceptor and the 5-second limits apply only
            // to this call.
            OkHttpClient.Builder b = new OkHttpClient.Builder();
            //超时均为 5 秒
            b.connectTimeout(5, TimeUnit.SECONDS);
            b.readTimeout(5, TimeUnit.SECONDS);
            b.writeTimeout(5, TimeUnit.SECONDS);
            // Every response of this client gets its body wrapped, so reading the body reports
            // progress to listener.
            b.addInterceptor(new ProgressInterceptor(this, listener));
            OkHttpClient client = b.build();

            Request request;
            // TextUtils.isEmpty is true for both null and "", so a fresh download sends no Range
            // header.
            if (!TextUtils.isEmpty(rangeHeader)) {
                request = new Request.Builder().get().url(url).header("Range", rangeHeader).build();
            } else {
                request = new Request.Builder().get().url(url).build();
            }
            // Stored before enqueue, so it is already set when DownloadCallback may need to cancel
            // it.
            downloadCall = client.newCall(request);
            downloadCall.enqueue(new DownloadCallback(this, listener, destPath));
        } else {
            // Called synchronously on the caller's thread, unlike the other outcomes, which arrive
            // from OkHttp threads.
            listener.onComplete();
        }
    }

    //进度BODY
    class ProgressResponseBody extends ResponseBody {
        /**
         * The real network body. Type and length calls go straight to it, and its source is
         * wrapped for counting.
         */
        private final ResponseBody upstream;
        /**
         * The raw Content-Length header text. For a 206 partial reply it counts only the bytes
         * sent, which is why ProgressSource adds rangeStart when resuming.
         */
        final String contentLength;
        final DownloadListener listener;
        // 外部 ApiClient，ProgressSource 用它读取续传偏移
        final ApiClient apiClient = ApiClient.this;
        /**
         * Built once, so repeated source() calls share one buffer and one ProgressSource, and the
         * byte count is not restarted.
         */
        private BufferedSource cachedSource;

        public ProgressResponseBody(ResponseBody responseBody, String contentLength, DownloadListener listener) {
            this.upstream = responseBody;
            this.contentLength = contentLength;
            this.listener = listener;
        }

        private Source wrapSource(Source source) {
            return new ProgressSource(this, source);
        }

        @Override public MediaType contentType() {
            return upstream.contentType();
        }

        /**
         * Reports the upstream numeric length. Progress uses the header string instead.
         */
        @Override public long contentLength() {
            return upstream.contentLength();
        }

        @Override public BufferedSource source() {
            if (cachedSource == null) {
                cachedSource = Okio.buffer(wrapSource(upstream.source()));
            }
            return cachedSource;
        }
    }

    /**
     * Turns OkHttp outcomes into ResultListener calls: (body text, true) for a 2xx status, and
     * (null, false) for any other status or for a failure.
     */
    class ResponseCallback implements Callback {
        ResultListener listener;

        ResponseCallback(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it, decoding with the
                // Content-Type charset or UTF-8 when none is given.
                String result = response.body().string();
                listener.onResult(result, true);
            } else {
                // The body is not read on an error status, so it is closed here to release the
                // connection.
                response.close();
                listener.onResult(null, false);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Timeouts, connection errors and cancellation arrive here and look the same to the
            // listener as an HTTP error status.
            listener.onResult(null, false);
        }
    }

    /**
     * response is non-null only when status is true.
     */
    public interface ResultListener {
        public void onResult(String response, boolean status);
    }
}
