/*
 * Second registration screen: it collects an avatar image, a nickname, a gender, a birthday and an
 * area, then posts them in one ChangeUserInfoRequest. Each picker writes into a field (imagePath,
 * gender, birthday, area), and netRegister checks those fields before sending. The avatar goes
 * through the camera or gallery and then CropActivity, and onActivityResult switches on request
 * codes 10000, 10001 and 10002. On a successful reply the user's id and manager flag are saved in
 * PreManager and the UserInfo is inserted through DBAdapter. A "finish" broadcast then closes the
 * screen through the receiver that is registered in initData and removed in onDestroy.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.ChangeUserInfoRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

public class RegisterTwoActivity extends BaseActivity {

    private ImageView civ_avatar;
    private EditText etName;
    private LinearLayout llBirthday, llGender, ll_area;
    private TextView tvFinish, tvBirthday, tvArea, tvGender;
    /**
     * -1 means no gender has been chosen yet, and netRegister refuses to send while it stays -1.
     * Once confirmed it holds 0 or 1 and is sent as the string "0" or "1".
     */
    private int gender = -1;
    /**
     * birthday and area hold the values sent to the server (the date dialog's args and the city
     * code), not the text shown in tvBirthday and tvArea, and null means not chosen. imagePath is
     * the avatar file; cameraPath is the file a camera capture is written to.
     */
    private String birthday, area, imagePath, cameraPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_two;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "注册";
    }

    /**
     * Starts the screen with no extras, so every value it sends is gathered on this screen.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, RegisterTwoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        civ_avatar = (ImageView) findViewById(R.id.civ_avatar);
        llGender = (LinearLayout) findViewById(R.id.ll_gender);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        etName = (EditText) findViewById(R.id.et_name);
    }

    @Override
    public void listener() {
        llBirthday.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        civ_avatar.setOnClickListener(this);
        llGender.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    @Override
    public void initData() {
        IntentFilter intentFilterFinish = new IntentFilter();
        intentFilterFinish.addAction("finish");
        // Registered here and unregistered in onDestroy. The success path in netRegister relies on
        // this receiver to close the screen.
        registerReceiver(mFinishReceiver, intentFilterFinish);
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this call depends on initData having run.
        unregisterReceiver(mFinishReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode is tested. The camera branch needs no data because the photo goes to
        // the cameraPath chosen in onClick before the dialog opened. A null path stops before the
        // crop screen.
        if (requestCode == 10000) {   //拍照成功之后
            imagePath = Utils.getRequestCamera(mContext, cameraPath);
            if (imagePath == null) {
                return;
            }
            CropActivity.invoke(mContext, imagePath);
        } else if (requestCode == 10001 && data != null) {     //调用相册
            imagePath = Utils.getPathFromUri(mContext, data.getData());
            if (imagePath == null) {
                return;
            }
            CropActivity.invoke(mContext, imagePath);
        } else if (requestCode == 10002 && data != null) {    //裁剪返回
            // The crop screen returns a path in the "saveBitmap" extra. It is resolved again and
            // replaces the uncropped imagePath, so the cropped file is the one that gets uploaded.
            String saveBitmap = data.getStringExtra("saveBitmap");
            imagePath = Utils.getRequestCamera(mContext, saveBitmap);
            imageLoader.displayImage("file://" + imagePath, civ_avatar);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.civ_avatar:
                // A new target path is made on each tap. onActivityResult reads this field when
                // the camera returns with code 10000.
                cameraPath = Utils.getImagePath();
                DialogUtils.showPhotoSelect(mContext, cameraPath);
                break;
            case R.id.ll_gender:
                DialogUtils.showGender(mContext, new DialogUtils.OnGenderListener() {
                    @Override
                    public void onGender(final int gender) {
                        // Only 0 counts as female and any other value is treated as male; for
                        // example, 2 would show 男 and store 1.
                        String s = gender == 0 ? "女" : "男";
                        DialogUtils.showHint(mContext, "你选择的性别是" + s + "性,性别选择后无法更改", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The choice is kept only when the user confirms the warning
                                // dialog. Dismissing the dialog leaves gender at its previous
                                // value.
                                if (gender == 0) {
                                    tvGender.setText("女");
                                    RegisterTwoActivity.this.gender = 0;
                                } else {
                                    tvGender.setText("男");
                                    RegisterTwoActivity.this.gender = 1;
                                }
                            }
                        });

                    }
                });
                break;
            case R.id.ll_birthday:
                DialogUtils.showDate(mContext, new DialogUtils.OnDateListener() {
                    @Override
                    public void onDate(String date, String args) {
                        // The shown date and the stored value come from separate callback
                        // arguments, and only args is sent.
                        tvBirthday.setText(date);
                        birthday = args;
                    }
                });
                break;
            case R.id.ll_area:
                DialogUtils.showCity(mContext, new DialogUtils.OnCityListener() {
                    @Override
                    public void onCity(String code, String city) {
                        tvArea.setText(city);
                        area = code;
                    }
                });
                break;
            case R.id.tv_finish:
                netRegister();
                break;
        }
    }


    /**
     * @Description:注册
     */
    private void netRegister() {
        // The checks run in this order and stop at the first missing item, so with no avatar and
        // no name only the avatar toast shows. A name made only of spaces is rejected because it
        // is trimmed before its length is checked.
        if (imagePath == null) {
            Utils.showToast("请上传头像");
        } else if (etName.getText().toString().trim().length() < 1) {
            Utils.showToast("请填写昵称");
        } else if (gender == -1) {
            Utils.showToast("请选择性别，注册后性别无法更改");
        } else if (birthday == null) {
            Utils.showToast("请选择生日");
        } else if (area == null) {
            Utils.showToast("请选择地区");
        } else {

            HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext, etName.getText().toString().trim(),
                            gender + "", birthday, area, imagePath, null), new HttpManager.OnHttpListener() {
                        @Override
                        public void onSuccess(int statusCode, ResponseObject<Result> data) {

                            super.onSuccess(statusCode, data);
                            //存储会话
                            if (data.code == HttpCode.SUCCESS) {
                                Utils.showToast("注册成功");
                                // The cast assumes the reply's result is a UserInfo.
                                UserInfo userInfo = (UserInfo) data.result;

                                PreManager.instance(mContext).setIsManager(userInfo.ismanager);

                                PreManager.instance(mContext).setUserId(userInfo.userId);

                                DBAdapter.instance(mContext).insertUserInfo(userInfo);
                                // The screen is not closed directly; mFinishReceiver picks up this
                                // broadcast and calls finish.
                                mContext.sendBroadcast(new Intent("finish"));
                            } else {
                                Utils.showToast(data.message);
                            }
                        }

                    }

            );

        }
    }


    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter already limits delivery to "finish", so this check only guards against a
            // different action.
            if ("finish".equals(intent.getAction())) {
                RegisterTwoActivity.this.finish();
            }


        }
    };
}
