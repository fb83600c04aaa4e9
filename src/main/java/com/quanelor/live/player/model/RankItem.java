package com.quanelor.live.player.model;

import com.quanelor.live.R;
import com.quanelor.live.chat.ImageSource;

/**
 * 描述: 排名实体类
 */

public class RankItem {
    public int getUserPay() {
        return userPay;
    }

    public String getName() {
        return name;
    }

    private ImageSource logo;
    private int userId;
    private int userPay;
    private String name;

    /**
     * The logo string is wrapped in an ImageSource with the default rank logo as its placeholder.
     * Arguments go logo, name, userPay, userId.
     */
    public RankItem(String logo, String name, int userPay,int userId) {
        this.logo = new ImageSource(logo);
        this.logo.setPlaceholderRes(R.mipmap.rank_user_logo_default);
        this.userPay = userPay;
        this.name = name;
        this.userId = userId;
    }

}
