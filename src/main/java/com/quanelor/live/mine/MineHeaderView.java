/*
 * Builds the profile header of the "mine" screen as a vertical LinearLayout and fills it from user
 * data that callers push in. The constructor inflates two child layouts once and caches their
 * views in fields, and each setter then writes one piece of data into those cached views.
 * setLoginStatus switches between the logged-in info block and the logged-out block. setUserId
 * binds the copy button to the shown id through CopyIdClickListener, which reads the context
 * field.
 */
package com.quanelor.live.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.quanelor.live.R;
import com.quanelor.live.chat.ImageSource;
import com.quanelor.live.common.CircleImageView;
import com.quanelor.live.common.CommonUtils;

public class MineHeaderView extends LinearLayout{

    private CircleImageView logoView;
    private TextView userNameText;
    private ImageView levelImageView;
    private ImageView badgeImageView;
    private TextView userIdText;
    private TextView balanceText;
    private TextView expText;
    private ProgressBar expProgressBar;
    private TextView expRaiseText;
    private TextView unloginTitleText;
    private TextView unloginDesText;
    private Button copyIdButton;
    private boolean loggedIn;
    private ViewGroup loginInfosLayout;
    private ViewGroup unloginLayout;
    /**
     * Package-visible so CopyIdClickListener can reach it for the clipboard service and the toast.
     */
    Context context;

    public MineHeaderView(Context context){
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Height is two thirds of the screen width, so a 1080-pixel-wide screen gives 720; the
        // float-to-int cast truncates any fraction.
        int height = (int) (CommonUtils.getScreenWidth(context) * 0.6666667F);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        setOrientation(VERTICAL);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.mipmap.mine_logo_bg);
        // Inflated with this view as parent but not attached, so the XML layout params are
        // applied; it is then added explicitly, and being added first it sits above the info
        // block.
        LinearLayout logoLayout = (LinearLayout) layoutInflater.inflate(R.layout.mine_user_logo_layout, this, false);
        addView(logoLayout);
        logoView = (CircleImageView) logoLayout.findViewById(R.id.mine_user_logo_iv);
        logoView.setImageResource(R.mipmap.user_logo_default);
        ViewGroup logoInfosLayout = (ViewGroup) layoutInflater.inflate(R.layout.mine_logo_infos, this, false);
        unloginLayout = (ViewGroup) logoInfosLayout.findViewById(R.id.unlogin_info_layout);
        unloginTitleText = (TextView) logoInfosLayout.findViewById(R.id.mine_unlogin_title_tv);
        unloginDesText = (TextView) logoInfosLayout.findViewById(R.id.mine_unlogin_des_tv);
        loginInfosLayout = (ViewGroup) logoInfosLayout.findViewById(R.id.login_infos_layout);
        levelImageView = (ImageView) logoInfosLayout.findViewById(R.id.mine_user_level_iv);
        badgeImageView = (ImageView) logoInfosLayout.findViewById(R.id.mine_user_badge_iv);
        expProgressBar = (ProgressBar) logoInfosLayout.findViewById(R.id.mine_exp_progress_bar);
        userNameText = (TextView) logoInfosLayout.findViewById(R.id.mine_user_name_tv);
        balanceText = (TextView) logoInfosLayout.findViewById(R.id.mine_balance_text_view);
        expText = (TextView) logoInfosLayout.findViewById(R.id.mine_exp_text_view);
        expRaiseText = (TextView) logoInfosLayout.findViewById(R.id.mine_exp_raise_tv);
        userIdText = (TextView) logoInfosLayout.findViewById(R.id.mine_user_id_tv);
        copyIdButton = (Button) logoInfosLayout.findViewById(R.id.mine_user_id_copy_btn);
        addView(logoInfosLayout);

    }

    /**
     * Replaces any earlier listener, so the button copies the id from the latest setUserId call.
     */
    private void setCopyIdBtnListener(final String userId){
        copyIdButton.setOnClickListener(new CopyIdClickListener(this, userId));
    }



    public void setUserName(String userNickname) {
        this.userNameText.setText(userNickname);
    }



    public void setUserLevelImage(int resId) {
        // Visibility is set here because the logged-out state hides the level image with GONE.
        this.levelImageView.setVisibility(VISIBLE);
        this.levelImageView.setImageResource(resId);
    }



    public void setUserId(String userId) {
        // The id is inserted into the mine_user_id string resource with String.format, so that
        // resource needs one placeholder that accepts a String.
        this.userIdText.setText(String.format(getResources().getString(R.string.mine_user_id), userId));
        setCopyIdBtnListener(userId);
    }

    public void loadLogo(ImageSource userInfo) {
        // TextUtils.isEmpty is true for both a null and an empty URL; either case loads the
        // bundled logo resource instead.
        if (!TextUtils.isEmpty(userInfo.getUrl())) {
            // MemoryPolicy.NO_CACHE makes Picasso neither read this image from its memory cache
            // nor store it there, so an avatar at the same URL is loaded again; the placeholder
            // and the error image are the same bundled logo.
            Picasso.with(getContext())
                    .load(userInfo.getUrl())
                    .placeholder(R.mipmap.sys_info_logo)
                    .error(R.mipmap.sys_info_logo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(this.logoView);
        }else{
            Picasso.with(getContext())
                    .load(R.mipmap.sys_info_logo)
                    .placeholder(R.mipmap.sys_info_logo)
                    .error(R.mipmap.sys_info_logo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(this.logoView);
        }

    }



    public ImageView getLogoImageView() {
        return this.logoView;
    }

    public void setUserBalanceCoin(long num) {
        this.balanceText.setText(Long.toString(num));
    }

    /**
     * percent = 100 * exp / expNew in long math, truncated. For example, 30 and 120 give 25,
     * with 90 left to raise. An expNew of 0 leaves percent at 0 to avoid dividing by zero. If
     * exp exceeds expNew, expRaise is negative.
     */
    public void updateExp(long exp, long expNew) {
        int percent = 0;
        if (expNew != 0) {
            percent = (int) (100 * exp / expNew);
        }
        long expRaise = expNew - exp;
        String expStr = Long.toString(exp);
        this.expText.setText(expStr);
        Log.d("progress", String.valueOf(percent));
        this.expProgressBar.setProgress(percent);
        // expRaise is a long, so the format resource needs a placeholder that accepts a long.
        this.expRaiseText.setText(String.format(getResources().getString(R.string.mine_exp_raise_text), expRaise));

    }

    /**
     * The logged-out branch hides the level image with GONE so it frees its space, while the other
     * views use INVISIBLE and keep theirs. It also resets the avatar to the default image, which
     * loadLogo may have replaced.
     */
    public void setLoginStatus(boolean loginStatus) {
        loggedIn = loginStatus;
        if(loggedIn) {
            this.loginInfosLayout.setVisibility(VISIBLE);
            this.userIdText.setVisibility(VISIBLE);
            this.unloginLayout.setVisibility(INVISIBLE);
            this.levelImageView.setVisibility(VISIBLE);
            this.copyIdButton.setVisibility(VISIBLE);
        }else{
            this.loginInfosLayout.setVisibility(INVISIBLE);
            this.userIdText.setVisibility(INVISIBLE);
            this.unloginLayout.setVisibility(VISIBLE);
            this.copyIdButton.setVisibility(INVISIBLE);
            this.levelImageView.setVisibility(GONE);
            this.logoView.setImageResource(R.mipmap.user_logo_default);
        }
    }

    public void setUserBadgeImageView(int resId){
    }



}
