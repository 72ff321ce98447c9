/*
 * Lets the user review and change their interest tags: it downloads tag groups, flattens them into
 * one list, pages them sixteen to a grid and saves the chosen ids. initData requests the tags, and
 * handleTags fills labs and preselects checked ids in seledIds. It then posts message 1001 so that
 * showPages builds the grid pages, the indicator dots and the pager adapter. Tapping the right
 * title button calls submit, which needs at least five ids and closes the screen through message
 * 2001 once the server reports status "1".
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.meet.R;
import com.prilavia.meet.model.LabsInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;
import com.prilavia.meet.model.TagInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.TagGridAdapter;
import unnamed.TagPagerAdapter;
import unnamed.UserPrefs;

/**
 * The HttpCallback2 methods on the activity itself are empty; both requests below handle their
 * replies in their own anonymous callbacks.
 */
public class EditTagActivity extends BaseActivity  implements HttpCallback2{
    private ViewPager viewPager;
    private LinearLayout pointContainer;
    /**
     * One GridView per page of up to 16 tags, in page order; the indicator dots are built in the
     * same order.
     */
    private List<GridView> gridViews = new ArrayList<GridView>();
    /**
     * Every tag from every group, flattened in the order the server returned them; each page's
     * adapter gets a sublist of it.
     */
    private ArrayList<LabsInfo> labs = new ArrayList<LabsInfo>();
    /**
     * Ids of selected tags, seeded from tags the server marks checked == 1, and sent unchanged by
     * submit.
     */
    private ArrayList<Integer> seledIds = new ArrayList<Integer>();
    /**
     * Created on the thread that builds the activity, so posted messages run there: 1001 builds
     * the pages after the tags load, 2001 closes the screen after a successful save, and any other
     * code is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    showPages();
                    break;
                case 2001:
                    finish();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Returns the activity's own list, not a copy, so additions or removals made through it change
     * what submit sends.
     */
    public static ArrayList<Integer> getSelectedIds(EditTagActivity activity) {
        return activity.seledIds;
    }

    /**
     * Also hands out the live page list; it stays empty until showPages has run.
     */
    public static List<GridView> getGridViews(EditTagActivity activity) {
        return activity.gridViews;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edittag_activity);
        setTitle(null, true, true, true, true, getString(R.string.edit_tag_title),
                null, getString(R.string.btn_finish));
        // initView must run first so viewPager and pointContainer exist before the load finishes
        // and showPages uses them.
        initView();
        initData();

    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_view);
        pointContainer = (LinearLayout) findViewById(R.id.ll_point_content);



    }

    /**
     * Adds one dot per page with the first one lit, but only when there are two or more pages;
     * with a single page the container stays empty and updateIndicator has nothing to change.
     */
    private void addIndicators() {
        if(gridViews.size()>=2){
            for (int i = 0; i < gridViews.size(); i++) {
                ImageView imageView = new ImageView(this);

                imageView.setPadding(5, 0, 5, 0);

                if (i == 0) {
                    imageView.setImageDrawable(getResources().getDrawable(
                            R.drawable.tag_guid_on));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(
                            R.drawable.tag_guid_nor));
                }
                pointContainer.addView(imageView);
            }
        }



    }

    /**
     * Returns early on a null or empty list, leaving labs empty and posting nothing. Otherwise it
     * appends each group's labs, collects the checked ids, and posts 1001 so showPages runs on the
     * handler's thread.
     */
    private void handleTags(List<TagInfo> infos) {
        if(infos==null || infos.size()<=0)
            return;
        for (TagInfo tagInfo : infos) {
            labs.addAll(tagInfo.labs);
        }
        for (LabsInfo info : labs) {
            if(info.checked==1){
                seledIds.add(Integer.valueOf(info.id));
            }
        }
        handler.sendEmptyMessage(1001);
    }

    /**
     * Lights the dot whose index equals the selected page and dims all others; the cast holds
     * because addIndicators adds only ImageViews.
     */
    private void updateIndicator(int position) {
        int childCount = pointContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) pointContainer.getChildAt(i);
            if (position == i) {
                imageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tag_guid_on));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.tag_guid_nor));
            }
        }
    }

    @Override
    protected void initData() {
        // 联网获取数据
        CommonUtil.showLoading(this);
        // The loading indicator shown above is dismissed on both failure and success.
        ApiClient.getInstance().getTags(this, 0, UserPrefs.getInstance(mContext).getUid(),new HttpCallback2() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                CommonUtil.dismissLoading();
                CommonUtil.showMessage(null, "请求失败");
            }

            @Override
            public void onResult(Object msg) {


            }

            @Override
            public void onSuccess(Response<? extends Result> result) {
                CommonUtil.dismissLoading();
                if (result == null){
                    CommonUtil.showMessage(null, "请求失败");
                    return;
                }

                // A non-zero code means the server refused; its message is shown and no tags are
                // loaded.
                if(result.code != 0){

                    CommonUtil.showMessage(null, result.message);
                    return;
                }
                if(result.result!=null && result.result.size()>0){
                    // The cast assumes this request's result list holds TagInfo items.
                    handleTags((List<TagInfo>)result.result);
                }else{
                    CommonUtil.showMessage(null, "无数据");
                }


            }
        });

    }

    /**
     * Splits labs into full pages of 16 plus one shorter last page. For example, 37 tags give
     * pageSize 2 and remainder 5, so the pages cover indices 0–16, 16–32 and 32–37, which makes
     * three grids and three dots. With 32 tags there are exactly two full pages and no last page.
     */
    final void showPages() {
        if(labs==null || labs.size()==0)
            return;
        int pageSize = (int) Math.floor((double) labs.size() / 16.0);
        int remainder = labs.size() % 16;
        for (int i = 0; i < pageSize; i++) {
            GridView gv = createGridView(i, false);
            gridViews.add(gv);
        }
        if (remainder > 0) {
            GridView pager = createGridView(pageSize, true);
            gridViews.add(pager);
        }
        addIndicators();

        // The adapter is built only after gridViews is filled, and it receives the activity that
        // owns that list.
        TagPagerAdapter pagerAdapter = new TagPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the lit dot in step with the page the user lands on.
                updateIndicator(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Builds a four-column grid for one page. A full page shows labs from currentPage*16 up to
     * (currentPage+1)*16, and the last page runs to the end of labs. subList returns views backed
     * by labs, so labs must not change size while these grids are in use.
     */
    private GridView createGridView(final int currentPage, boolean isLastPage) {
        GridView gv = new GridView(this);
        gv.setNumColumns(4);
        gv.setVerticalSpacing(10);
        gv.setHorizontalSpacing(10);

        TagGridAdapter adapter;
        if (!isLastPage) {
            adapter = new TagGridAdapter(this,this,labs.subList(currentPage * 16,
                    (currentPage + 1) * 16));
        } else {
            adapter = new TagGridAdapter(this,this,labs.subList(currentPage * 16,
                    labs.size()));
        }
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
        return gv;
    }

    @Override
    public void onSuccess(Response<? extends Result> result) {

    }

    @Override
    public void onResult(Object msg) {

    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {

    }

    /**
     * Opens this screen from any activity with no extras.
     */
    public static void start(Activity from){
        Intent intent = new Intent(from, EditTagActivity.class);
        from.startActivity(intent);
    }

    /**
     * The right title button submits and the left one finishes; super.onClick still runs
     * afterwards, for these and for any other view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right:
                submit();
                break;
            case R.id.ll_title_left:
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Needs at least five selected ids; with fewer it only shows a prompt and sends nothing.
     */
    private void submit(){

        if(seledIds.size()>=5){
            CommonUtil.showLoading(this);
            ApiClient.getInstance().saveTags(this,seledIds, new HttpCallback2() {
                @Override
                public void onResult(Object msg) {

                }

                @Override
                public void onSuccess(Response<? extends Result> result) {

                    CommonUtil.dismissLoading();
                    if (result == null) {
                        CommonUtil.showMessage(null, "请求失败");
                        return;
                    }

                    if (result.code != 0) {

                        CommonUtil.showMessage(null, result.message);
                        return;
                    }
                    // Success needs a first result item that is a StatusInfo with status "1"; an
                    // empty list or any other status shows a submit-failed message and keeps the
                    // screen open.
                    if (result.result != null && result.result.size() != 0) {

                        StatusInfo info = (StatusInfo) result.result.get(0);
                        if(info.status.equals("1")){
                            handler.sendEmptyMessage(2001);
                        }else{
                            CommonUtil.showMessage(null, "提交失败");
                        }

                    } else {
                        CommonUtil.showMessage(null, "提交失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    CommonUtil.dismissLoading();
                    CommonUtil.showMessage(null, "请求失败");
                }
            });

        }else{
            CommonUtil.showMessage(null, "请您至少选择5个标签！");
        }
    }
}
