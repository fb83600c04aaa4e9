/*
 * Shares the activity's shareUrl to a QQ chat through the Tencent SDK. Title, summary and app name
 * come from string resources and the image is a fixed logo address. The result arrives at
 * activity.qqListener.
 */
package com.quanelor.live.player;

import android.os.Bundle;
import android.view.View;

import com.quanelor.live.R;

class QqShareClickListener implements View.OnClickListener {
    final ShareActivity activity;

    QqShareClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", activity.getString(R.string.share_title));
        params.putString("summary", activity.getString(R.string.share_descrie));
        params.putString("targetUrl", activity.shareUrl);
        params.putString("imageUrl", "http://files.example:8080/logo/app.png");
        params.putString("appName", activity.getString(R.string.app_name));
        // The activity is passed as the calling context; the outcome comes back through
        // qqListener, not through a return value.
        activity.tencent.shareToQQ(activity, params, activity.qqListener);
    }
}
