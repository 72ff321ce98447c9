/*
 * Side menu whose header shows the signed-in user's avatar and nickname, or a login prompt. It
 * also has five entries that open the user's own screens. A stored user id of 0 counts as signed
 * out, both for the header and for every entry, which then opens Login1Activity instead. The
 * header is filled when the view is created and again on every onResume. That way a login, logout
 * or profile change made on another screen shows when the menu returns.
 */
package com.prilavia.meet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.activity.MyCollectionActivity;
import com.prilavia.meet.activity.MyDemandActivity;
import com.prilavia.meet.activity.MyInvitationActivity;
import com.prilavia.meet.activity.MySkillActivity;
import com.prilavia.meet.activity.SettingActivity;
import com.prilavia.meet.activity.UserProfileActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @说明 左侧滑菜单
 */
public class MenuLeftFragment extends Fragment {
    private ImageView civ_avatar;
    private TextView tv_name;
    private ListView lv_view;
    private View inflate;
    /**
     * Shared ImageLoader instance, used to load the avatar from its URL with the default avatar as
     * placeholder.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        inflate = inflater.inflate(R.layout.layout_menu_left, container, false);
        initView();
        initData();
        return inflate;
    }

    /**
     * The head shows the logged-in user as the log-in and profile screens keep it in the database,
     * or the login entry when nobody is logged in.
     */
    private void initData() {
        // The user id is read fresh on each call rather than cached, so it reflects the latest
        // login state.
        long userId = PreManager.instance(getActivity()).getUserId();
        if (userId == 0) {
            civ_avatar.setImageResource(R.drawable.icon_avatar_def);
            tv_name.setText("登录/注册");
            return;
        }
        // When the database has no row for this id, showUser does nothing and the header keeps
        // what it showed before.
        showUser(DBAdapter.instance(getActivity()).getUserInfo(userId));
    }

    private void showUser(UserInfo userInfo) {
        if (userInfo != null) {
            imageLoader.displayImage(userInfo.avatarUrl, civ_avatar, Utils.getImageOps(R.drawable.icon_avatar_def));
            tv_name.setText(userInfo.nickname);
        }
    }

    /**
     * On first display the header is filled twice, once from onCreateView and again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        civ_avatar = (ImageView) inflate.findViewById(R.id.civ_avatar);
        tv_name = (TextView) inflate.findViewById(R.id.tv_name);
        // Each entry re-reads the user id at tap time, so a login or logout since the view was
        // built is honoured. A signed-out user always lands on Login1Activity.
        inflate.findViewById(R.id.llTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreManager.instance(getActivity()).getUserId() == 0) {
                    Login1Activity.invoke(getActivity());
                } else {
                    // The profile screen receives the user's own id as a decimal string.
                    UserProfileActivity.invoke(getActivity(), PreManager.instance(getActivity()).getUserId() + "");
                }
            }
        });
        inflate.findViewById(R.id.ll_jineng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreManager.instance(getActivity()).getUserId() == 0) {
                    Login1Activity.invoke(getActivity());
                } else {
                    MySkillActivity.invoke(getActivity());
                }
            }
        });
        inflate.findViewById(R.id.ll_xuqiu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreManager.instance(getActivity()).getUserId() == 0) {
                    Login1Activity.invoke(getActivity());
                } else {
                    MyDemandActivity.invoke(getActivity());
                }
            }
        });
        inflate.findViewById(R.id.ll_shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreManager.instance(getActivity()).getUserId() == 0) {
                    Login1Activity.invoke(getActivity());
                } else {
                    MyCollectionActivity.invoke(getActivity());
                }
            }
        });
        inflate.findViewById(R.id.ll_yingyao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreManager.instance(getActivity()).getUserId() == 0) {
                    Login1Activity.invoke(getActivity());
                } else {
                    MyInvitationActivity.invoke(getActivity());
                }
            }
        });
        // The bottom bar opens settings, behind the same login check as the other entries.
        inflate.findViewById(R.id.ll_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreManager.instance(getActivity()).getUserId() == 0) {
                    Login1Activity.invoke(getActivity());
                } else {
                    SettingActivity.invoke(getActivity());
                }

            }
        });
    }
}
