/*
 * Turns the live JSON built by the shared live data manager into home-screen entries and pages
 * them out to the UI. parseJson fills parsedItems; loadFirstPage or refreshData then swaps it into
 * allItems, and visibleItems is a leading view of allItems that grows by ten per loadMore.
 * requestData asks for a cache refresh, and the outcome reaches the weakly held listener through
 * HomeDataCallback. loadFirstPage must run before refreshData or loadMore, since both read
 * visibleItems.
 */
package com.quanelor.live.main.home;

import android.content.Context;
import android.text.TextUtils;

import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.chat.LiveRoom;
import com.quanelor.live.chat.ResultListener;
import com.quanelor.live.common.CommonUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataManager {
    private static HomeDataManager instance;
    private ArrayList allItems;
    private ArrayList parsedItems;
    private LiveDataManager repository;
    /**
     * Package-visible so HomeDataCallback can reach it. It is a weak reference, so the manager
     * does not keep the listener alive.
     */
    WeakReference listener;
    private List visibleItems;

    private HomeDataManager(Context context) {
        this.repository = LiveDataManager.getInstance(context);
    }

    /**
     * Double-checked creation under the class lock; only the application context is kept, so the
     * singleton holds no activity.
     */
    public static HomeDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HomeDataManager.class) {
                if (instance == null) {
                    instance = new HomeDataManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh parsedItems: an optional banner group with id 0, then rows of two rooms each.
     * If parsing throws, the trace is printed and parsedItems keeps whatever was added before the
     * failure, which may be nothing.
     */
    private void parseJson(String jsonData) {
        // Row ids start after the banner group when one is present
        int rowId = 0;
        this.parsedItems = new ArrayList();
        try {
            String country;
            String imgMax;
            String imgMid;
            String imgMin;
            String liveTime;
            int popNumber;
            int roomId;
            String roomName;
            int showerLevel;
            String showerPic;
            String showerName;
            int status;
            int virtualPopNumber;
            int vsId;
            JSONObject jsonRootObj = new JSONObject(jsonData);
            String bannerDatas = jsonRootObj.getString("bannerDatas");
            String liveDatas = jsonRootObj.getString("liveDatas");
            JSONArray bannerArray = new JSONArray(bannerDatas);
            BannerGroup banners = new BannerGroup(0);
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject item = bannerArray.getJSONObject(i);
                String imageUrl = null;
                if (item.has("imageUrl")) {
                    imageUrl = item.getString("imageUrl");
                }
                String title = "";
                if (item.has("title")) {
                    title = item.getString("title");
                }
                String toUrl = "";
                if (item.has("toUrl")) {
                    toUrl = item.getString("toUrl");
                }
                // Banners without an image URL are dropped, so the group can end up empty and then
                // is not added.
                if (!TextUtils.isEmpty(imageUrl)) {
                    banners.addItem(new BannerItem(imageUrl, title, toUrl));
                }
            }
            // Example: with a banner group and five rooms, the rows get ids 1 (rooms 0 and 1), 2
            // (rooms 2 and 3) and 3 (room 4 alone), giving four entries.
            if (banners.getItemCount() > 0) {
                rowId = 1;
                this.parsedItems.add(banners);
            }
            JSONObject rowsObj = new JSONObject(liveDatas);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONArray rowsArray = rowsObj.getJSONArray("list");
            LiveRoom left = null;
            for (int i = 0; i < rowsArray.length(); i++) {
                JSONObject item = rowsArray.getJSONObject(i);
                String birthday = "";
                if (item.has("birthday")) {
                    birthday = item.getString("birthday");
                }
                country = "";
                if (item.has("country")) {
                    country = item.getString("country");
                }
                imgMax = null;
                if (item.has("imgMax")) {
                    imgMax = item.getString("imgMax");
                }
                imgMid = null;
                if (item.has("imgMid")) {
                    imgMid = item.getString("imgMid");
                }
                imgMin = null;
                if (item.has("imgMin")) {
                    imgMin = item.getString("imgMin");
                }
                liveTime = null;
                if (item.has("liveTime")) {
                    liveTime = item.getString("liveTime");
                }
                popNumber = 0;
                if (item.has("popNumber")) {
                    popNumber = item.getInt("popNumber");
                }
                roomId = 0;
                if (item.has("roomId")) {
                    roomId = item.getInt("roomId");
                }
                roomName = "";
                if (item.has("roomName")) {
                    roomName = item.getString("roomName");
                }
                showerLevel = 0;
                if (item.has("showerLevel")) {
                    showerLevel = item.getInt("showerLevel");
                }
                showerPic = null;
                if (item.has("showerPic")) {
                    showerPic = item.getString("showerPic");
                }
                showerName = "";
                if (item.has("showerName")) {
                    showerName = item.getString("showerName");
                }
                // Status defaults to 1 when missing, while the other numeric fields default to 0.
                status = 1;
                if (item.has("status")) {
                    status = item.getInt("status");
                }
                virtualPopNumber = 0;
                if (item.has("virtualPopNumber")) {
                    virtualPopNumber = item.getInt("virtualPopNumber");
                }
                vsId = 0;
                if (item.has("vsId")) {
                    vsId = item.getInt("vsId");
                }
                // Cover image size depends on the app type; falls back to the smaller images
                String coverUrl = (CommonUtils.getAppType() != 2 && !TextUtils.isEmpty(imgMax)) ? (CommonUtils.getAppType() == 3 ? imgMin : imgMax) : TextUtils.isEmpty(imgMid) ? imgMin : imgMid;
                // A liveTime that fails to parse leaves the start at 0, while a missing one uses
                // the current time.
                long startTime = 0;
                if (liveTime != null) {
                    try {
                        startTime = sdf.parse(liveTime).getTime();
                    } catch (Exception e) {
                    }
                } else {
                    startTime = System.currentTimeMillis();
                }
                LiveRoom right = null;
                if (left == null) {
                    // The population shown is popNumber plus virtualPopNumber. An unpaired room
                    // waits in left until its partner arrives.
                    left = new LiveRoom(status, coverUrl, roomId, roomName, vsId, null, popNumber + virtualPopNumber, startTime, showerName, showerLevel, showerPic, birthday, null);
                } else {
                    right = new LiveRoom(status, coverUrl, roomId, roomName, vsId, null, popNumber + virtualPopNumber, startTime, showerName, showerLevel, showerPic, birthday, null);
                    // A row is emitted only once its right room is filled; rowId then advances and
                    // left is cleared for the next pair.
                    this.parsedItems.add(new LiveRowItem(rowId, left, right));
                    rowId++;
                    left = null;
                }
            }
            // An odd room count leaves one room waiting, and it is emitted as a final row with a
            // null right side.
            if (left != null) {
                this.parsedItems.add(new LiveRowItem(rowId, left, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a live-cache refresh with the caller's callback and returns whatever refreshLiveCache
     * reports; it touches no state of this manager.
     */
    public static boolean registerListener(Context context, LiveDataManager.Callback liveCallBack) {
        return LiveDataManager.getInstance(context).refreshLiveCache(liveCallBack);
    }

    /**
     * Shows at most the first ten entries, counting the banner group as one. subList gives a view
     * backed by allItems, not a copy.
     */
    public void loadFirstPage() {
        parseJson(repository.buildLiveJson());
        this.allItems = this.parsedItems;
        this.parsedItems = null;
        if (this.allItems.size() <= 10) {
            this.visibleItems = this.allItems;
        } else {
            this.visibleItems = this.allItems.subList(0, 10);
        }
    }

    public void setListener(ResultListener liveListener) {
        this.listener = new WeakReference(liveListener);
    }

    public List getVisibleItems() {
        return this.visibleItems;
    }

    /**
     * Only starts the refresh: the outcome goes to the listener through HomeDataCallback, and the
     * entries are not rebuilt here.
     */
    public void requestData() {
        repository.refreshLiveCache(new HomeDataCallback(this));
    }

    /**
     * Reparses and keeps the current page depth. With 20 visible and 15 new entries, all 15 show;
     * with 10 visible and 30 new, the first 10 show. An empty or failed parse leaves the old
     * entries in place.
     */
    public void refreshData() {
        parseJson(repository.buildLiveJson());
        if (this.parsedItems != null && this.parsedItems.size() != 0) {
            this.allItems = this.parsedItems;
            this.parsedItems = null;
            if (this.visibleItems.size() >= this.allItems.size()) {
                this.visibleItems = this.allItems;
            } else {
                this.visibleItems = this.allItems.subList(0, this.visibleItems.size());
            }
        }
    }

    /**
     * Grows the view by ten and reports whether anything was added. With 25 entries, 10 visible
     * become 20 and then 25, both reporting true, and a further call reports false.
     */
    public void loadMore() {
        boolean hasMore = false;
        int count = this.visibleItems.size();
        if (count + 10 < this.allItems.size()) {
            this.visibleItems = this.allItems.subList(0, count + 10);
            hasMore = true;
        } else if (count != this.allItems.size()) {
            this.visibleItems = this.allItems;
            hasMore = true;
        }
        if (this.listener != null && this.listener.get() != null) {
            ((ResultListener) this.listener.get()).onLoadMoreResult(hasMore);
        }
    }
}
