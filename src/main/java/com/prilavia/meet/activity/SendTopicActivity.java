/*
 * Lets a user write a topic with an optional picture and an anonymous switch. The text box drives
 * a live character counter. The picture box opens a camera-or-gallery chooser, whose result comes
 * back through onActivityResult into imagePath and the preview. The anonymous row toggles source
 * between 0 and 1. Leaving by the title back button or the hardware back key goes through the same
 * check: an empty text box finishes at once, and any text asks for confirmation first.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

/**
 * 发布话题
 */
public class SendTopicActivity extends BaseActivity {
    private ImageView iv_pic;
    private TextView tv_size;
    private EditText et_describe;
    /**
     * Path of the chosen picture. It is set from Utils.getImagePath when the chooser opens, then
     * replaced by the camera or gallery result, and becomes null when a result yields no path.
     */
    private String imagePath;
    private LinearLayout ll_anonymous;
    private ImageView iv_anonymous;
    /**
     * 0 for a normal post and 1 when anonymous is switched on; it always changes together with
     * flag.
     */
    private int source = 0;
    /**
     * True while anonymous is on; each tap on the anonymous row flips it.
     */
    private boolean flag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_topic;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "话题";
    }

    @Override
    public String setTitleRightText() {
        return "发布";
    }

    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, SendTopicActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_size = (TextView) findViewById(R.id.tv_size);
        et_describe = (EditText) findViewById(R.id.et_describe);
        ll_anonymous = (LinearLayout) findViewById(R.id.ll_anonymous);
        iv_anonymous = (ImageView) findViewById(R.id.iv_anonymous);

        // Sets the counter before any typing. The count uses trimmed text, so leading and trailing
        // spaces do not count toward 300.
        tv_size.setText(et_describe.getText().toString().trim().length() + "/300");
        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_size.setText(et_describe.getText().toString().trim().length() + "/300");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void listener() {
        iv_pic.setOnClickListener(this);
        ll_anonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips icon, source and flag together. For example, the first tap turns
                // flag from false to true, source from 0 to 1, and shows the pressed icon.
                if (flag) {
                    iv_anonymous.setImageResource(R.drawable.icon_anonymous_n);
                    source = 0;
                    flag = false;
                } else {
                    iv_anonymous.setImageResource(R.drawable.icon_anonymous_p);
                    source = 1;
                    flag = true;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 10000: camera, 10001: gallery
        if (requestCode == 10000) {
            // Passes the path stored when the chooser opened, so the camera result depends on the
            // iv_pic click having set imagePath first.
            imagePath = Utils.getRequestCamera(mContext, imagePath);
            // With no usable picture, the placeholder returns and the base onActivityResult is
            // skipped.
            if (imagePath == null) {
                iv_pic.setImageResource(R.drawable.icon_upload_pic);
                return;
            }
            imageLoader.displayImage("file://" + imagePath, iv_pic);
        } else if (requestCode == 10001) {
            // A null intent leaves imagePath and the preview as they were and falls through to the
            // base method.
            if (data != null) {
                imagePath = Utils.getPathFromUri(mContext, data.getData());
                if (imagePath == null) {
                    iv_pic.setImageResource(R.drawable.icon_upload_pic);
                    return;
                }
                imageLoader.displayImage("file://" + imagePath, iv_pic);
            }
        }
        // Reached for other request codes and whenever a path was found; the null-path branches
        // above return before it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                // The raw length counts spaces too, so text made only of spaces still triggers the
                // confirmation.
                if (et_describe.length() < 1) {
                    finish();
                } else {
                    DialogUtils.showHint(mContext, "话题尚未发布，确定要离开么？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                break;
            case R.id.iv_pic:
                // Resets the preview and takes a new path before the chooser opens, so a camera
                // shot has a target path and an earlier picture is no longer shown.
                iv_pic.setImageResource(R.drawable.icon_upload_pic);
                imagePath = Utils.getImagePath();
                DialogUtils.showPhotoSelect(mContext, imagePath);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event is handled here. Key repeats from a held button go to
                // the base method, so one press cannot open several dialogs.
                if (event.getRepeatCount() == 0) {
                    if (et_describe.length() < 1) {
                        finish();
                    } else {
                        DialogUtils.showHint(mContext, "话题尚未发布，确定要离开么？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                    // Returning true marks the back key as consumed, so the default back action
                    // does not also finish the activity.
                    isReturn = true;
                } else {
                    isReturn = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                isReturn = super.onKeyDown(keyCode, event);
                break;
        }
        return isReturn;
    }
}
