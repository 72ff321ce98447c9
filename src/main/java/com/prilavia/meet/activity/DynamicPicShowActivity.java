/*
 * Shows one picture of a feed entry full screen, with like, comment and share controls, and hands
 * the entry back to the caller when the screen closes. onCreate reads the entry and a picture
 * index from the intent, then finds the views, draws the counts, loads the picture and attaches
 * listeners. The entity field is the shared state: the like callback changes its flag and like
 * count, refreshLikeState redraws from it, and finish returns it. Share results come back through
 * shareListener and are shown as toasts by posting codes 100 or 101 to handler.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.NDynamicEntity;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;

import uk.co.senab.photoview.PhotoView;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import unnamed.ShareActionListener;
import unnamed.ShareDialog;
import unnamed.ShareManager;
import unnamed.ShareResultListener;
import unnamed.UserPrefs;

public class DynamicPicShowActivity extends BaseActivity {

    PhotoView photoView;
    ProgressBar progressBar;

    /**
     * Changed in place by like toggles and returned to the caller from finish, so the caller sees
     * the updated like state.
     */
    NDynamicEntity entity;
    private View goodLayout;
    private View commentLayout;
    private View shareLayout;
    private ImageView goodIcon;
    private TextView goodCountView;
    private TextView commentCountView;

    /**
     * Index into entity.feed_pids that picks the picture to load; it is 0 when the intent has no
     * "position" extra.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_big_activity);
        // The entry must be in the extras under "ndynamicentity" and is cast straight to
        // NDynamicEntity.
        entity = (NDynamicEntity) getIntent().getExtras().get("ndynamicentity");
        position = getIntent().getIntExtra("position" , 0);
        // initView must run first, because initData and linstener dereference the views it finds.
        initView();
        initData();
        linstener();
    }

    @Override
    protected void initView() {
        photoView = (PhotoView) findViewById(R.id.div_image);
        progressBar = (ProgressBar) findViewById(R.id.pb_dynaimc_big);
        goodLayout = findViewById(R.id.ll_good);
        commentLayout = findViewById(R.id.ll_comment);
        shareLayout = findViewById(R.id.ll_share);
        goodIcon = (ImageView) findViewById(R.id.iv_good);
        goodCountView = (TextView) findViewById(R.id.tv_good);
        commentCountView = (TextView) findViewById(R.id.tv_comment);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DYNAMICENTITY" , entity);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK , intent);
        super.finish();
    }

    @Override
    protected void linstener() {
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A single tap anywhere on the picture closes the screen through the overridden
                // finish.
                finish();
            }
        });
        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               CommonUtil.showLoading(mContext);
               // Requests the opposite of the current flag: lauded 0 sends 1, and any other value
               // sends 0.
               LoginManager.getInstance().likeFeed(DynamicPicShowActivity.this, String.valueOf(entity.id), entity.lauded == 0 ? 1 : 0, new HttpCallback2() {
                   @Override
                   public void onStart(Object tag) {

                   }

                   @Override
                   public void onSuccess(Response<? extends Result> response) {

                       CommonUtil.hideLoading();
                       // UI and entity updates are skipped once mFinished is set, though the
                       // loading indicator is still hidden.
                       if (!mFinished) {
                           if (response.code == 0) {
                               // Only a status of "1" changes local state, and the branch follows
                               // the local flag. For example, lauded 0 with a count of 4 becomes
                               // lauded 1 with 5, and a second successful toggle goes back to 0
                               // with 4.
                               StatusInfo info = (StatusInfo) response.result.get(0);
                               if (info.status.equals("1") && entity.lauded == 0) {
                                   entity.lauded = 1;
                                   entity.feed_like_count++;
                                   CommonUtil.showToast(null, "点赞成功");
                                   refreshLikeState();
                               } else if ( info.status.equals("1") && entity.lauded == 1){
                                   entity.lauded = 0;
                                   entity.feed_like_count--;
                                   CommonUtil.showToast(null, "取消点赞成功");
                                   refreshLikeState();
                               }


                           } else {
                               // A non-zero code leaves the entity untouched and shows the
                               // server's message.
                               CommonUtil.showToast(mContext, response.message);
                           }
                       }
                   }

                   @Override
                   public void onFailure(Throwable error, int errorNo, String strMsg) {
                       // On failure only the loading indicator is hidden; the flag and count stay
                       // as they were.
                       CommonUtil.hideLoading();
                   }
               });
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the entry's detail screen with request code 10002.
                DynamicDetailActivity.start(DynamicPicShowActivity.this , entity, 10002);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.show(DynamicPicShowActivity.this, new ShareActionListener() {

                    @Override
                    public void actionChanged(int action) {
                        // Each action code from ShareDialog maps to one ShareManager call or to a
                        // URL action.
                        switch (action) {
                            case 102:
                                // Codes 102 and 103 mark the feed read in UserPrefs before
                                // sharing. They differ only in the boolean flag, and they pass the
                                // text and URL separately.
                                UserPrefs.getInstance(DynamicPicShowActivity.this).markFeedRead(entity.id + "");
                                ShareManager.getInstance().shareTo(DynamicPicShowActivity.this, true, entity.feed_text, entity.share_url, String.valueOf(entity.id));
                                break;
                            case 103:
                                UserPrefs.getInstance(DynamicPicShowActivity.this).markFeedRead(entity.id + "");
                                ShareManager.getInstance().shareTo(DynamicPicShowActivity.this, false, entity.feed_text, entity.share_url, String.valueOf(entity.id));
                                break;
                            case 105:
                                // Codes 105, 101, 106 and 104 use the overload that takes a
                                // numeric channel, the text and URL joined into one string, and
                                // shareListener for the outcome.
                                ShareManager.getInstance().shareTo(1, DynamicPicShowActivity.this, entity.feed_text + entity.share_url, String.valueOf(entity.id), entity.share_url, shareListener);
                                break;
                            case 101:
                                ShareManager.getInstance().shareTo(3, DynamicPicShowActivity.this, entity.feed_text + entity.share_url, String.valueOf(entity.id), entity.share_url, shareListener);
                                break;
                            case 106:
                                ShareManager.getInstance().shareTo(9, DynamicPicShowActivity.this, entity.feed_text + entity.share_url, String.valueOf(entity.id), entity.share_url, shareListener);
                                break;
                            case 104:
                                ShareManager.getInstance().shareTo(4, DynamicPicShowActivity.this, entity.feed_text + entity.share_url, String.valueOf(entity.id), entity.share_url, shareListener);
                                break;
                            case 107:
                                CommonUtil.openUrl(DynamicPicShowActivity.this, entity.share_url);
                                break;
                            case 108:
                                // Code 108 copies the URL only on HONEYCOMB or later; on older
                                // levels nothing is copied and no toast appears.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(entity.share_url);
                                    CommonUtil.showToast(DynamicPicShowActivity.this, "复制成功");
                                }
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * An errCode of 1 counts as success: it records a "share" event with the entry id and posts
     * 100. Any other code posts 101.
     */
    ShareResultListener shareListener = new ShareResultListener() {
        @Override
        public void onResult(int errCode) {
            if (errCode == 1) {
                CommonUtil.recordEvent(DynamicPicShowActivity.this, "share", entity.id + "");
                handler.sendEmptyMessage(100);
            } else {
                handler.sendEmptyMessage(101);
            }
        }
    };

    /**
     * The handler is created along with the activity, so it runs on the main thread's looper and
     * can show toasts whichever thread delivers the share result.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 100:
                    CommonUtil.showToast(mContext,"分享成功");
                    break;
                case 101:
                    CommonUtil.showToast(mContext,"分享失败");
                    break;
            }

        }
    };


    @Override
    protected void initData() {
        // The icon and counts are drawn from the entity before the picture starts loading.
        refreshLikeState();
        // The URL comes from feed_pids at position, so position must be in range. The progress bar
        // is shown while loading and hidden on failure, completion or cancellation, but only
        // completion sets the bitmap, so a failed load leaves the view empty.
        imageLoader.loadImage(entity.feed_pids.get(position), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                photoView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chooses the icon by whether lauded is 0 or anything else, and shows both counts straight
     * from the entity.
     */
    final void refreshLikeState(){
        if (entity.lauded == 0) {
            goodIcon.setImageResource(R.drawable.big_good_n);
        } else {
            goodIcon.setImageResource(R.drawable.big_good_p);
        }
        goodCountView.setText(String.valueOf(entity.feed_like_count));
        commentCountView.setText(String.valueOf(entity.feed_comm_count));
    }


}
