/*
 * Holds one banner's image, title and target link, and opens that link through a view intent when
 * the item is clicked. Only the public constructor builds the image, and it gives the image a
 * default placeholder.
 */
package com.quanelor.live.main.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quanelor.live.R;
import com.quanelor.live.chat.ClickableItem;
import com.quanelor.live.chat.ImageSource;

public class BannerItem extends ClickableItem {
    private ImageSource image;
    private String title;
    private String toUrl;

    public BannerItem(String imageUrl, String bannerTitle, String toUrl) {
        this(bannerTitle, toUrl);
        this.image = new ImageSource(imageUrl);
        this.image.setPlaceholderRes(R.mipmap.banner_default);
    }

    BannerItem(String bannerTitle, String toUrl) {
        super(0);
        this.title = bannerTitle;
        this.toUrl = toUrl;
    }

    /**
     * onClick does nothing; the link opens only through onItemClick.
     */
    @Override
    public void onClick(Context context) {
    }

    /**
     * Opens the banner's target link.
     */
    public void onItemClick(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(toUrl)));
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public ImageSource getImage() {
        return this.image;
    }
}
