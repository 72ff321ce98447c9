/*
 * Shows what the signed-in user and another user have in common: both avatars and names, a count,
 * and a grid of shared items. The other user's card arrives as an intent extra from launch, and
 * the signed-in user's profile is read from the local database. initView shows a progress view and
 * hides the grid. initData then requests the common features, and onResponse takes the first
 * result, adds a same-city entry when the city code resolves to a name, stores the list and shows
 * it. On errors and failures the progress view is only swapped back for the grid.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.CardInformation;
import com.prilavia.meet.model.CommonFeature;
import com.prilavia.meet.model.CommonInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiManager;
import unnamed.CommonAdapter;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.UserPrefs;

/** 共同点列表 */
public class CommonFeaturesActivity extends BaseActivity {

    private CircleImageView userAvatarView;
    private CircleImageView otherAvatarView;
    private CardInformation cardInfo;// 传递的数据
    private UserInfo userInfo;// 本地数据
    private TextView numberText;// 共同点数目

    GridView commonGrid;
    /**
     * Starts as an empty list and is replaced by the list from the response; it is also the
     * container that getCommonList hands out.
     */
    List<CommonInfo> commonList = new ArrayList<CommonInfo>();
    View progressView;

    // 适配器
    private CommonAdapter adapter = new CommonAdapter(
            CommonFeaturesActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_features_activity);
        // The key must match the one used by launch.
        cardInfo = (CardInformation) getIntent().getExtras().get(
                "CARDINFOMATION");
        // The signed-in user's profile is looked up by the id kept in the user preferences.
        userInfo = DBAdapter.instance(mContext)
                .getUserInfo(UserPrefs.getInstance(mContext).getUserId());
        setTitle(null, true, false, true,
                true, "共同点", "", null);
        initView();
        initData();
        linstener();
    }

    @Override
    protected void initData() {
        loadCommonFeatures();
    }

    final void showCommonFeatures() {
        // The grid is shown even when there is no list, so that screen ends empty rather than
        // loading.
        progressView.setVisibility(View.GONE);
        commonGrid.setVisibility(View.VISIBLE);
        // commonList is null when the server sent no features and no city entry was added; the
        // count and adapter are then left unset.
        if (commonList != null) {
            numberText.setText(String.valueOf(commonList.size()));
            commonGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /** 获取指定用户的共同点 */
    public void loadCommonFeatures() {
        // The other user's numeric uid is sent as a string.
        ApiManager.getInstance().getCommonFeatures(mContext,
                String.valueOf(cardInfo.uid),
                new HttpCallback2() {

                    @Override
                    public void onSuccess(Object t) {

                    }

                    @Override
                    public void onResponse(Response<? extends Result> t) {
                        // A response after the screen closed, or a null response, is ignored and
                        // leaves the progress view showing.
                        if (isFinishing() || t == null) {
                            return;
                        }
                        if (t.code == 0) {// 成功返回
                            // The response is cast to its CommonFeature payload and only the first
                            // element is used.
                            @SuppressWarnings("unchecked")
                            CommonFeature feature = ((Response<CommonFeature>) t).result
                                    .get(0);
                            // A city_code of 0 means no shared city, so nothing is added.
                            if (feature.city_code != 0) {
                                String city = CommonUtil.getCityName(feature.city_code,
                                        mContext);
                                // A code that resolves to an empty city name adds nothing.
                                if (!city.equals("")) {
                                    // 添加同城信息
                                    if (feature.common_features == null) {
                                        // With no server list, the activity's own empty commonList
                                        // becomes the container, so a city-only answer yields one
                                        // entry and a count of 1.
                                        feature.common_features = getCommonList(CommonFeaturesActivity.this);
                                        CommonInfo entry = new CommonInfo();
                                        entry.features_url = feature.features_url;
                                        entry.features_name = city;
                                        feature.common_features.add(entry);
                                    } else {
                                        // Otherwise the city goes at the end of the server list: 3
                                        // shared features plus the city give a count of 4.
                                        CommonInfo entry = new CommonInfo();
                                        entry.features_url = feature.features_url;
                                        entry.features_name = city;
                                        feature.common_features.add(entry);
                                    }
                                }
                            }

                            commonList = feature.common_features;
                            showCommonFeatures();
                        } else {
                            // An error code shows the server's message and drops the progress
                            // view, leaving the grid empty.
                            CommonUtil.showToast(mContext, t.message);
                            progressView.setVisibility(View.GONE);
                            commonGrid.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, int code,
                            String msg) {
                        // A network failure shows no message, only the empty grid.
                        progressView.setVisibility(View.GONE);
                        commonGrid.setVisibility(View.VISIBLE);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the back button is handled here.
        case R.id.ll_title_left:
            finish();
        }
    }

    @Override
    protected void initView() {
        userAvatarView = (CircleImageView) findViewById(R.id.civ_avater1);
        otherAvatarView = (CircleImageView) findViewById(R.id.civ_avater2);
        TextView userNameView = (TextView) findViewById(R.id.tv_name1);
        TextView otherNameView = (TextView) findViewById(R.id.tv_name2);
        numberText = (TextView) findViewById(R.id.tv_number);
        progressView = findViewById(R.id.ll_pro);
        userNameView.setText(userInfo.username);
        otherNameView.setText(cardInfo.username);
        imageLoader.displayImage(userInfo.avatar, userAvatarView,
                CommonUtil.getDisplayOptions(R.drawable.default_header));
        imageLoader.displayImage(cardInfo.avatar, otherAvatarView,
                CommonUtil.getDisplayOptions(R.drawable.default_header));
        commonGrid = (GridView) findViewById(R.id.gvCommon);
        // Opens tag editing so the user can change the traits that are compared.
        findViewById(R.id.tv_userinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTagActivity.start(CommonFeaturesActivity.this);
            }
        });
        // The progress view stays until a response or failure swaps it for the grid.
        progressView.setVisibility(View.VISIBLE);
        commonGrid.setVisibility(View.GONE);
    }

    /** 显示界面 */
    public static void launch(Activity activity,
            CardInformation cardInfo) {
        Intent intent = new Intent(activity,
                CommonFeaturesActivity.class);
        intent.putExtra("CARDINFOMATION", cardInfo);
        activity.startActivity(intent);
    }

    /**
     * Returns the activity's own list object, so anything added to it also changes commonList.
     */
    public static List getCommonList(
            CommonFeaturesActivity activity) {
        return activity.commonList;
    }

}
