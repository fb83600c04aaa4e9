/*
 * Describes where an image comes from (an app resource, a web URL or a Uri) and loads it into an
 * ImageView with Picasso. The branch used depends on the mode set by whichever constructor was
 * called. The placeholder from setPlaceholderRes only matters in URL mode, where it shows while
 * loading and replaces URLs that are not http or https.
 */
package com.quanelor.live.chat;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.quanelor.live.SyncLock;

public class ImageSource {

    private final static int MODE_RESOURCE = 0;
    private final static int MODE_IMAGE_URL = 1;
    private final static int MODE_RESOURCE_FILE = 2;

    /**
     * Set by the constructor and read only by loadInto to choose the loading branch.
     */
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
                Picasso.with(context).load(resId).into(target);
                break;
            case MODE_IMAGE_URL:
                if (url != null && (url.trim().toLowerCase().startsWith("http://") || url.trim().toLowerCase().startsWith("https://"))) {
                    // Puts the request under the SyncLock.LOCK tag, which Picasso's tag-based
                    // pause, resume and cancel calls act on.
                    RequestCreator pic=Picasso.with(context).load(url).tag(SyncLock.LOCK);
                    if (placeholderRes != 0) {
                        pic.placeholder(placeholderRes);
                    }
                    pic.into(target);
                } else {
                    // With no placeholder the view keeps whatever image it already had, which for
                    // a reused view may belong to an earlier item.
                    if (placeholderRes != 0) {
                        target.setImageResource(placeholderRes);
                    }
                }
                break;
            case MODE_RESOURCE_FILE:
                Picasso.with(context).load(uri).into(target);
                break;
            default:
                break;
        }

    }


}
