/*
 * List item for one live room, built from server fields, with view type 1. A tap opens the player
 * with the actor name, level, title, cover URL and room id. The cover loads from a URL with a
 * default room placeholder. The members and badges lists start empty and grow through addMember
 * and addBadge.
 */
package com.quanelor.live.chat;

import android.content.Context;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

import java.util.ArrayList;

public class LiveRoom extends ClickableItem
{

    private int liveStatus; // 2：直播中
    private int viewerCount;
    private int roomId;
    private int ownerId;
    private int actorLevel;
    private long startTime;

    private String title;
    private String previewUrl;
    private String subtitle;
    private String actorName;
    private String birthday;
    private String actorPic;
    private ImageSource coverImage;
    private ImageSource bottomImage;
    private ImageSource rightImage;

    /**
     * Raw lists: members receives LiveLabel entries and badges receives Badge entries. getMembers
     * returns the list itself, so changes made by callers show up here.
     */
    private ArrayList members;
    private ArrayList badges;

    public LiveRoom( int liveStatus, String cover, int roomId, String title, int ownerId,
            String preview, int viewNum, long startTime, String actorName, int actorLevel,
            String actorPic, String birthday, String subtitle )
    {
        // Every room reports view type 1 through ClickableItem.getViewType.
        super(1);

        this.liveStatus = liveStatus;
        // A null or non-http cover URL makes ImageSource show this placeholder instead of loading.
        this.coverImage = new ImageSource(cover);
        this.coverImage.setPlaceholderRes(R.mipmap.live_room_default);
        this.title = title;
        this.previewUrl = preview;
        this.viewerCount = viewNum;
        this.startTime = startTime;
        this.subtitle = subtitle;

        this.roomId = roomId;
        this.ownerId = ownerId;
        this.actorLevel = actorLevel;
        this.actorName = actorName;

        this.actorPic = actorPic;
        this.birthday = birthday;

        // Side and bottom images start null, so callers of their getters must handle null.
        this.rightImage = null;
        this.bottomImage = null;

        this.members = new ArrayList();
        this.badges = new ArrayList();
    }

    @Override
    public void onClick( Context context )
    {
        // Passes the cover's URL string, which is null when the room was built with a null cover.
        ActivityLauncher.openPlayer( context, actorName, actorLevel, title,
                coverImage.getUrl(), roomId );
    }

    public void addBadge( Badge badge )
    {
        badges.add( badge );
    }

    public void addMember( LiveLabel member )
    {
        members.add( member );
    }

    public ArrayList getMembers()
    {
        return members;
    }

    public int getActorLevel()
    {
        return actorLevel;
    }

    public String getActorName()
    {
        return actorName;
    }

    /**
     * Any status other than 2 counts as not live.
     */
    public boolean isLive()
    {
        return liveStatus == 2;
    }

    public ImageSource getRightImage()
    {
        return rightImage;
    }

    public ImageSource getBottomImage()
    {
        return bottomImage;
    }

    public ImageSource getCoverImage()
    {
        return coverImage;
    }

    public String getTitle()
    {
        return title;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public int getViewerCount()
    {
        return viewerCount;
    }
}
