/*
 * Moves a banner's pager forward by one page when MSG_SCROLL_NEXT arrives, unless the banner is
 * paused; Banner.startAutoScroll posts this message after 3000 ms.
 */
package com.quanelor.live.main;

import android.os.Handler;
import android.os.Message;

class BannerHandler  extends Handler {
    static final int MSG_SCROLL_NEXT = 1;
    final Banner banner;
    BannerHandler(Banner banner){
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_SCROLL_NEXT:
                if(!banner.paused){
                    int current = banner.pager.getCurrentItem();
                    banner.pager.setCurrentItem(current + 1);
                }
                break;
        }
    }
}
