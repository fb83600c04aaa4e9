package com.quanelor.live.chat;

import android.content.Context;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

import java.util.ArrayList;

public class LiveRoom extends ClickableItem
{

    private int liveStatus; // 2：直播中
    private int viewerCount;
    private int categoryId;
    private int ownerId;
    private int ranking;
    private long startTime;

    private String title;
    private String previewUrl;
    private String subtitle;
    private String roomId;
    private String ownerAvatar;
    private String ownerName;
    private ImageSource coverImage;
    private ImageSource bottomImage;
    private ImageSource rightImage;

    private ArrayList members;
    private ArrayList badges;

    public LiveRoom( int liveStatus, String cover, int categoryId, String title, int ownerId,
            String preview, int viewNum, long startTime, String id, int ranking,
            String ownerName, String avatar, String subtitle )
    {
        super(1);

        this.liveStatus = liveStatus;
        this.coverImage = new ImageSource(cover);
        this.coverImage.setPlaceholderRes(R.mipmap.live_room_default);
        this.title = title;
        this.previewUrl = preview;
        this.viewerCount = viewNum;
        this.startTime = startTime;
        this.subtitle = subtitle;

        this.categoryId = categoryId;
        this.ownerId = ownerId;
        this.ranking = ranking;
        this.roomId = id;

        this.ownerName = ownerName;
        this.ownerAvatar = avatar;

        this.rightImage = null;
        this.bottomImage = null;

        this.members = new ArrayList();
        this.badges = new ArrayList();
    }

    @Override
    public void onClick( Context context )
    {
        ActivityLauncher.openPlayer( context, roomId, ranking, title,
                coverImage.getUrl(), categoryId );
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

    public int getRanking()
    {
        return ranking;
    }

    public String getRoomId()
    {
        return roomId;
    }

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
