/*
 * Shows the current user's profile as read-only fields: logo, nickname, gender, birthday and city.
 * onCreate fetches the LoginManager singleton, onCreateView inflates fragment_mine_infos and looks
 * up the views, and onViewCreated reads getMineData once and copies it into them. The page
 * therefore shows the data as it was when the view was created, with no later refresh. onResume
 * and onPause mark the page start and end for Umeng under one page name.
 */
package com.quanelor.live.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.EditTextWithDel;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;

public class MineInfosFragment extends Fragment {
    private LoginManager accountManager;

    private ImageView logoView;
    private EditTextWithDel nicknameEdit;
    private TextView genderText;
    private TextView birthdayText;
    private TextView cityText;

    private RoomUser userInfo;

    public static MineInfosFragment newInstance() {
        MineInfosFragment fragment = new MineInfosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Set here so that onViewCreated, which runs later in the lifecycle, can read the account
        // data.
        accountManager = LoginManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_infos, container, false);
        logoView = (ImageView) view.findViewById(R.id.mine_info_logo_image_view);
        nicknameEdit = (EditTextWithDel) view.findViewById(R.id.mine_info_nickname_tv);
        genderText = (TextView) view.findViewById(R.id.mine_info_gender_tv);
        birthdayText = (TextView) view.findViewById(R.id.mine_info_birthday_tv);
        cityText = (TextView) view.findViewById(R.id.mine_info_city_tv);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineActivity_MineInfosFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineActivity_MineInfosFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userInfo = accountManager.getMineData();
        // The object returned by getUserInfo loads the logo image into logoView, using the
        // fragment's context.
        userInfo.getUserInfo().loadInto(getContext(), logoView);
        nicknameEdit.setText(userInfo.getNickName());
        // Disabled after setText, so the nickname is shown but cannot be edited on this page.
        nicknameEdit.setEnabled(false);
        // isGirl true picks the girl label; false picks the boy label.
        String gender = userInfo.isGirl() ? getString(R.string.mine_info_gender_girl) : getString(R.string.mine_info_gender_boy);
        genderText.setText(gender);
        birthdayText.setText(userInfo.getBirthday());
        cityText.setText(userInfo.getCity());
    }
}
