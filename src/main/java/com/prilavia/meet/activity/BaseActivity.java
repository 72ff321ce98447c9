package com.prilavia.meet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 父类Activity
 */
public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
    public Activity mContext;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * 设置标题中的控件
     * 标题
     */
    public TextView tv_title;
    /**
     * Set once finish() has run, so answers arriving afterwards can leave the screen alone.
     */
    protected boolean mFinished;
    /**
     * 标题右侧
     */
    private TextView tv_right_title_text;
    public View rl_right;

    /**
     * Order matters here. The no-title feature must be requested before setContentView, or Android
     * throws. mContext is set before initView because subclasses send requests from initView using
     * it. initTitle runs after initView, so tv_title and rl_right are still null inside initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = this;
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Without a layout id the subclass sets its content and calls its hooks itself, after
        // super.onCreate.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            initView();
            listener();
            initTitle();
            initData();
        }
        initBack();
    }

    /**
     * Swipe-back starts from the left edge only. The edge is 200 px wide when isTouch() is true
     * and 0 otherwise, which leaves no area to start the gesture.
     */
    private void initBack() {
        mSwipeBackLayout = getSwipeBackLayout();
        if (isTouch()) {
            mSwipeBackLayout.setEdgeSize(200);
        } else {
            mSwipeBackLayout.setEdgeSize(0);
        }
        mSwipeBackLayout.setEdgeTrackingEnabled(
                SwipeBackLayout.EDGE_LEFT);
    }

    /**
     * Subclasses return false here to turn off swipe-back.
     */
    public boolean isTouch() {
        return true;
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * 初始化控件
     */
    protected void initView() {

    }

    /**
     * 接口回调数据 需要传递的数据
     */
    protected void initData() {

    }

    /**
     * 设置响应
     */
    protected void listener() {

    }

    /**
     * 设置响应 (subclasses without a layout id call this themselves)
     */
    protected void linstener() {

    }

    /**
     * Title bar of the layouts without a layout id: ll_title_left (iv_title_left, tv_title_left),
     * tv_title_center, ll_title_right (tv_right_title, iv_title_right, iv_title_right2) and
     * view_line, looked up under root (the whole screen when null). The flags show the left part,
     * the right part, the centre title and the line under the bar; a null text hides its view.
     * Clicks on the left and right parts reach onClick.
     */
    public void setTitle(View root, boolean showLeft, boolean showRight, boolean showCenter, boolean showLine,
                         String center, String left, String right) {
        View bar = root == null ? getWindow().getDecorView() : root;
        View leftLayout = bar.findViewById(R.id.ll_title_left);
        if (leftLayout != null) {
            leftLayout.setVisibility(showLeft ? View.VISIBLE : View.GONE);
            leftLayout.setOnClickListener(this);
        }
        setTitleText((TextView) bar.findViewById(R.id.tv_title_left), left);
        setTitleText((TextView) bar.findViewById(R.id.tv_title_center), showCenter ? center : null);
        View rightLayout = bar.findViewById(R.id.ll_title_right);
        if (rightLayout != null) {
            rightLayout.setVisibility(showRight ? View.VISIBLE : View.GONE);
            rightLayout.setOnClickListener(this);
        }
        setTitleText((TextView) bar.findViewById(R.id.tv_right_title), right);
        View line = bar.findViewById(R.id.view_line);
        if (line != null) {
            line.setVisibility(showLine ? View.VISIBLE : View.GONE);
        }
    }

    private void setTitleText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the back icon of the title bar with this drawable.
     */
    public void setLeftTitle(int resId) {
        setTitleIcon(R.id.iv_title_left, resId);
    }

    /**
     * Shows the first right icon of the title bar with this drawable; its click reaches onClick.
     */
    public void setRightTitle(int resId) {
        setTitleIcon(R.id.iv_title_right, resId);
    }

    /**
     * Shows the second right icon of the title bar with this drawable; its click reaches onClick.
     */
    public void setRight2Title(int resId) {
        setTitleIcon(R.id.iv_title_right2, resId);
    }

    private void setTitleIcon(int id, int resId) {
        ImageView icon = (ImageView) findViewById(id);
        if (icon != null) {
            icon.setImageResource(resId);
            icon.setVisibility(View.VISIBLE);
            icon.setOnClickListener(this);
        }
    }

    /**
     * 初始化标题栏
     */
    protected void initTitle() {
        // The title bar is set up only when the layout has rl_left, and rl_right must then exist
        // too. The back click reaches onClick only when setTitleLeftImage returns a non-zero
        // resource.
        View rl_left = findViewById(R.id.rl_left);
        if (rl_left != null) {
            ImageView iv_left_title_image = (ImageView) findViewById(R.id.iv_left_title_image);
            ImageView iv_right_title_image = (ImageView) findViewById(R.id.iv_right_title_image);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_right_title_text = (TextView) findViewById(R.id.tv_right_title_text);

            if (setTitleLeftImage() != 0) {
                iv_left_title_image.setVisibility(View.VISIBLE);
                iv_left_title_image.setImageResource(setTitleLeftImage());
                rl_left.setOnClickListener(this);
            } else {
                iv_left_title_image.setVisibility(View.GONE);
            }
            if (setTitleRightImage() != 0) {
                iv_right_title_image.setVisibility(View.VISIBLE);
                iv_right_title_image.setImageResource(setTitleRightImage());
            } else {
                iv_right_title_image.setVisibility(View.GONE);
            }
            // A non-zero value is used as a color int, not as a resource id. The text check below
            // runs after this, so an empty setTitleRightText() hides the text even when a color is
            // set.
            if (setTitleRightTextColor() != 0) {
                tv_right_title_text.setVisibility(View.VISIBLE);
                tv_right_title_text.setTextColor(setTitleRightTextColor());
            }
            if (!setTitleRightText().equals("")) {
                if (tv_right_title_text != null) {
                    tv_right_title_text.setVisibility(View.VISIBLE);
                    tv_right_title_text.setText(setTitleRightText());
                }
            } else {
                if (tv_right_title_text != null) {
                    tv_right_title_text.setVisibility(View.GONE);

                }
            }
            tv_title.setText(setTitleContent());
            rl_right = findViewById(R.id.rl_right);
            rl_right.setOnClickListener(this);
        }
    }

    /**
     * 设置标题名称
     */
    public String setTitleContent() {
        return "";
    }

    /**
     * Empty input hides the whole rl_right. Non-empty input shows rl_right again with the text.
     */
    public void setTitleRightText(String str) {
        if (Utils.isEmpty(str)) {
            if (rl_right != null) {
                rl_right.setVisibility(View.GONE);
            }
        } else {
            if (rl_right != null) {
                rl_right.setVisibility(View.VISIBLE);
            }
            if (tv_right_title_text != null) {
                tv_right_title_text.setVisibility(View.VISIBLE);
                tv_right_title_text.setText(str);
            }
        }
    }

    public int setTitleLeftImage() {
        return 0;
    }

    public int setTitleRightImage() {
        return 0;
    }

    public int setTitleRightTextColor() {
        return 0;
    }

    public String setTitleRightText() {
        return "";
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Closes any dialog from DialogUtils that was left open when this screen comes back to the
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        DialogUtils.closeDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        mFinished = true;
        super.finish();
    }
}
