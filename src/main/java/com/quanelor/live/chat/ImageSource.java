package com.quanelor.live.chat;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.a.ab;
import com.squareup.a.aj;
import com.quanelor.live.SyncLock;

public class ImageSource {

    private final static int MODE_RESOURCE = 0;
    private final static int MODE_IMAGE_URL = 1;
    private final static int MODE_RESOURCE_FILE = 2;

    private int mode;

    private int resId;
    private int placeholderRes;
    private String url;
    private Uri uri;

    public ImageSource(int res) {
        resId = res;
        mode = MODE_RESOURCE;
    }

    public ImageSource(String source) {
        url = source;
        mode = MODE_IMAGE_URL;
    }

    public String getUrl() {
        return url;
    }

    public void setPlaceholderRes(int res) {
        placeholderRes = res;
    }

    public void loadInto(Context context, ImageView target) {
        switch (mode) {
            case MODE_RESOURCE:
                ab.a(context).a(resId).a(target);
                break;
            case MODE_IMAGE_URL:
                if (url != null && url.trim().toLowerCase().startsWith("http://")) {
                    aj pic=ab.a(context).a(url).a(SyncLock.LOCK);
                    if (placeholderRes != 0) {
                        pic.a(placeholderRes);
                    }
                    pic.a(target);
                } else {
                    if (placeholderRes != 0) {
                        target.setImageResource(placeholderRes);
                    }
                }
                break;
            case MODE_RESOURCE_FILE:
                ab.a(context).a(uri).a(target);
                break;
            default:
                break;
        }

    }


}
