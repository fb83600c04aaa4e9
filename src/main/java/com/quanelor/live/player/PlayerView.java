/*
 * Builds a live player screen in code as a FrameLayout whose children stack in the order they are
 * added: the IjkVideoView at the bottom, then a full-size cover image, a centred loading image and
 * a control overlay on top. The constructor builds the views first, then binds the click and
 * player listeners, each of which holds this view and reaches its package-private fields. Button
 * clicks go out through PlayerControlListener, while player events and the show methods switch the
 * cover and loading layers between spinner, cover, net-error and not-started states.
 */
package com.quanelor.live.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quanelor.live.R;
import com.quanelor.live.chat.ImageSource;
import com.quanelor.live.common.CircleImageView;
import com.quanelor.live.common.CommonUtils;

import tcking.github.com.giraffeplayer.IjkVideoView;

/**
 * 播放器UI部分
 */
public class PlayerView extends FrameLayout {

    //播放器控件
    IjkVideoView videoView;
    //控制部分
    RelativeLayout controlLayout;
    /**
     * Package-private so MuteClickListener can swap the icon after a toggle.
     */
    ImageView muteButton;
    /**
     * Full-size layer above the video that shows the room cover, the net-error image or its
     * backdrop colour; InfoListener hides it once frames render.
     */
    ImageView coverImage;
    /**
     * Shows the looping spinner from construction; showNotStarted reuses it for the not-started
     * image.
     */
    ImageView loadingImage;
    /**
     * Taken from loadingImage in the constructor; InfoListener and stopPlayback null-check it
     * before stopping it.
     */
    AnimationDrawable loadingAnimation;
    /*二级控制*/
    //全屏按钮
    private ImageView fullScreenButton;
    //分享按钮
    private ImageView shareButton;
    //返回区域
    private ViewGroup backContainer;
    //播间标题
    private TextView titleText;
    //播间头像
    private CircleImageView actorIcon;
    //主播名称
    private TextView actorNameText;

    //控制监听器
    PlayerControlListener controlListener;

    /**
     * Last URL given to the video view by playUrl; ResumePlayListener reads it to choose between
     * resuming and starting fresh.
     */
    private String rtmpPath;

    private boolean started = false;

    private LayoutInflater inflater;

    /**
     * Last non-null URL passed to setCoverImage; CompletionListener loads it again when the stream
     * ends.
     */
    String coverUrl;

    /**
     * Order matters: initViews must create the views before the mute icon, the listeners and the
     * loading animation touch them. The spinner starts at once, before any URL is played.
     */
    public PlayerView(Context context, PlayerControlListener controlListener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.controlListener = controlListener;
        initViews();
        muteButton.setImageResource(R.mipmap.player_mute_btn_nor);
        bindListeners();
        //点击控制部分显示
        setOnClickListener(new ControlVisibilityListener(this));
        // The backdrop colour shows while the cover has no picture.
        coverImage.setBackgroundColor(getContext().getResources().getColor(R.color.player_cover_bg));
        loadingImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingImage.setImageResource(R.drawable.refresh_loading);
        // The cast needs refresh_loading to be an AnimationDrawable; setOneShot(false) makes it
        // loop until it is stopped.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();
    }

    /**
     * 绑定区域
     */
    private void initViews() {
        //播放器
        videoView = new IjkVideoView(getContext());
        // Children draw in the order they are added, so the video goes first and every later layer
        // sits over it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(videoView, layoutParams);

        //封面
        coverImage = new ImageView(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(coverImage, layoutParams);

        //加载部分
        loadingImage = new ImageView(getContext());
        int size = CommonUtils.dpToPx(getContext(), 100);
        layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(loadingImage, layoutParams);

        //一级控制部分
        controlLayout = new RelativeLayout(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // padding is 10dp converted to pixels and sets the back area size, the title margin and
        // the button column insets below.
        int padding = CommonUtils.dpToPx(getContext(), 10);
        addView(controlLayout, layoutParams);

        /*二级控制部分*/
        //返回区域按钮
        ImageView backButton = new ImageView(getContext());
        size = CommonUtils.dpToPx(getContext(), 32);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(size, size);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        //添加返回图标
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backButton.setImageResource(R.mipmap.player_back_btn);
        //添加返回区域
        backContainer = new RelativeLayout(getContext());
        // The back touch area is the 32dp icon plus 10dp on each side, so 52dp square, with the
        // icon centred in the larger target.
        size = size + 2 * padding;
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(size, size);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backContainer.addView(backButton, buttonParams);
        controlLayout.addView(backContainer, containerParams);

        //播间标题
        titleText = new TextView(getContext());
        titleText.setBackgroundResource(R.drawable.player_text_bg);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title sits 1.5 times padding, so 15dp, below the top.
        int margin = (int) (padding * 1.5);
        textParams.setMargins(0, margin, 0, 0);
        titleText.setPadding(8, 0, 8, 0);
        titleText.setTextColor(Color.WHITE);
        controlLayout.addView(titleText, textParams);

        // Inflated without a parent, so the params set below place it at the bottom left instead
        // of the XML root's own params.
        LinearLayout actorDesLayout = (LinearLayout) inflater.inflate(R.layout.player_actor_des_layout, null, false);
        actorDesLayout.setOrientation(LinearLayout.HORIZONTAL);
        actorDesLayout.setGravity(Gravity.CENTER_VERTICAL);
        actorDesLayout.setPadding(padding, 0, 0, (int) (padding * 1.5));
        RelativeLayout.LayoutParams actorDesParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        actorDesParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        actorDesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controlLayout.addView(actorDesLayout, actorDesParams);

        actorIcon = (CircleImageView) actorDesLayout.findViewById(R.id.actor_icon_circle_image_view);
        actorNameText = (TextView) actorDesLayout.findViewById(R.id.actor_des_name_text_view);

        //加载按钮
        LinearLayout buttonLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        // Column of buttons on the right edge at full height, inset 20dp at top and bottom and
        // 10dp on the right.
        buttonLayout.setPadding(0, padding * 2, padding, padding * 2);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controlLayout.addView(buttonLayout, linearParams);

        //全屏按钮
        size = CommonUtils.dpToPx(getContext(), 32);
        fullScreenButton = new ImageView(getContext());
        // Height 0 with weight 1 on each of the three buttons splits the column height equally;
        // with 260dp of column after insets, each button gets about 86dp.
        LinearLayout.LayoutParams linearButtonParams = new LinearLayout.LayoutParams(size, 0);
        linearButtonParams.weight = 1;
        fullScreenButton.setImageResource(R.mipmap.player_full_screen_btn_nor);
        fullScreenButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        buttonLayout.addView(fullScreenButton, linearButtonParams);

        muteButton = new ImageView(getContext());
        linearButtonParams = new LinearLayout.LayoutParams(size, 0);
        linearButtonParams.weight = 1;
        muteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        buttonLayout.addView(muteButton, linearButtonParams);

        shareButton = new ImageView(getContext());
        linearButtonParams = new LinearLayout.LayoutParams(size, 0);
        linearButtonParams.weight = 1;
        shareButton.setImageResource(R.drawable.player_share_btn);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        buttonLayout.addView(shareButton, linearButtonParams);
    }

    /**
     * The full-screen, share and back clicks go out through controlListener, while mute is handled
     * in place. The four player listeners switch the cover and loading layers on completion, error
     * and info events.
     */
    private void bindListeners() {
        //全屏按钮
        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
        //静音
        muteButton.setOnClickListener(new MuteClickListener(PlayerView.this));
        //分享
        shareButton.setOnClickListener(new ShareClickListener(this));
        //返回
        backContainer.setOnClickListener(new BackClickListener(this));

        //播放结束
        videoView.setOnCompletionListener(new CompletionListener(this));
        //播放失败
        videoView.setOnErrorListener(new ErrorListener(this));
        //播放缓冲
        videoView.setOnInfoListener(new InfoListener(this));
        //播放
        videoView.setOnPreparedListener(new PreparedListener(this));
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Also hides the spinner so it does not keep running over a stopped player.
        videoView.stopPlayback();
        if (loadingAnimation != null) {
            loadingImage.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }

    /**
     * 开始播放
     *
     * @param url url
     */
    public void playUrl(final String url) {
        // Ignored while already playing, so a second call during playback neither changes rtmpPath
        // nor restarts the stream.
        if (!videoView.isPlaying()) {
            rtmpPath = url;
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    /**
     * 更新全屏状态
     */
    public void setFullScreenChecked(boolean check) {
        if (check) {
            fullScreenButton.setImageResource(R.mipmap.player_full_screen_btn_checked);
        } else {
            fullScreenButton.setImageResource(R.mipmap.player_full_screen_btn_nor);
        }
    }

    /**
     * 网络错误
     */
    public void showNetError() {
        // Switches the cover back to CENTER_INSIDE, since setCoverImage leaves it at FIT_XY, then
        // shows the error image over the video.
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        coverImage.setImageResource(R.mipmap.player_net_error);
        coverImage.setVisibility(View.VISIBLE);
    }

    public void showNotStarted() {
        loadingAnimation.stop();
        // Replaces the 100dp spinner square with a 240dp wide, full-height slot centred
        // horizontally; loadingImage keeps these params afterwards.
        int size = CommonUtils.dpToPx(getContext(), 240);
        LayoutParams loaddingParams = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        loaddingParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingImage.setLayoutParams(loaddingParams);
        loadingImage.setImageResource(R.mipmap.player_actor_not_start_yet);
        loadingImage.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
    }

    public IjkVideoView getIjkVideoView() {
        return videoView;
    }

    public String getRtmpPath() {
        return rtmpPath;
    }

    /**
     * 更新头像和昵称
     */
    public void setActorLevelLogo(ImageSource userIcon){
        // A null icon leaves the current image as it is.
        if(userIcon != null) userIcon.loadInto(getContext(),actorIcon);
    }
    public void setActorName(String userNickname){
        actorNameText.setText(userNickname);
    }

    public void setCoverImage(String url) {
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null URL loads the default room image but keeps the earlier coverUrl.
        if (url != null) {
            coverUrl = url;
            Picasso.with(getContext()).load(url).into(coverImage);
        } else {
            Picasso.with(getContext()).load(R.mipmap.live_room_default).into(coverImage);
        }
    }

    public void setPlayRoomTitle(String title){
        titleText.setText(title);
    }

    /**
     * 控制监听器
     */
    public interface PlayerControlListener {
        /**
         * Called by FullScreenClickListener; setFullScreenChecked only changes the button icon.
         */
        void onFullScreenClick();


        /**
         * Called by ShareClickListener.
         */
        void onShareClick();

        /**
         * Called by BackClickListener when the back area is tapped.
         */
        void onBackClick();
    }
}
