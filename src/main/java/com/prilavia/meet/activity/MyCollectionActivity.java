/*
 * Shows the user's collected skills in a pull-to-refresh list, fetched from the server in pages of
 * 20 with the myCollect argument set to "1". The page counter and the skillListInfos list are
 * shared by the request callbacks and the adapter: a page-1 response replaces the list, and any
 * other page is appended. Long-pressing a row asks for confirmation, then sends a collect request
 * with "0" and removes that row once the server accepts. Each row's praise area toggles the like
 * state through a praise request and updates the row's count and colours when it succeeds.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.SkillListInfo;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.SkillCollectRequest;
import com.prilavia.meet.request.SkillListRequest;
import com.prilavia.meet.request.SkillPraiseRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.pull.PullToRefreshBase;
import com.prilavia.meet.views.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {
    
    private SkillListInfo skillListInfo;
    private List<SkillListInfo> skillListInfos = new ArrayList<SkillListInfo>();
    /**
     * Page number of the most recent list request. Pull-down resets it to 1, pull-up raises it
     * before asking, and a failed request for a later page lowers it again.
     */
    private int page = 1;
    
    private ListView lvMyCollection;
    private PullToRefreshListView lvRefreshCollection;
    private MyCollectionAdapter myCollectionAdapter;
    
    @Override
    protected int getLayoutId() { return R.layout.activity_my_collection; }

    @Override
    public int setTitleLeftImage() { return R.drawable.icon_title_back_bl; }
    @Override
    public String setTitleContent() { return "我的收藏"; }
    
    /**
     * Starts this screen from any Activity with a plain intent that carries no extras.
     */
    public static void invoke(Activity activity) { 
        Intent intent = new Intent(activity, MyCollectionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        lvRefreshCollection = (PullToRefreshListView) findViewById(R.id.lv_my_collection);
        // The adapter and the long-click listener go on this inner ListView, not on the
        // pull-to-refresh wrapper.
        lvMyCollection = lvRefreshCollection.getRefreshableView();
        lvRefreshCollection.setPullLoadEnabled(false);// 上下拉动
        lvRefreshCollection.setScrollLoadEnabled(true);
        // 初始化数据
        getMySkillList(mContext,"","","","","","","",String.valueOf(page),"20","1");
        lvRefreshCollection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page before the request matters because the value sent is the page
                // asked for, and onSuccess replaces the list only for a request sent with page 1.
                page = 1;
                getMySkillList(mContext,"","","","","","","",String.valueOf(page),"20","1");
            }
            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter goes up before the request, so the new value is the one sent. For
                // example, page 2 becomes 3 and "3" is requested; if that request fails, onFailure
                // puts it back to 2.
                page++;
                getMySkillList(mContext,"","","","","","","",String.valueOf(page),"20","1");
            }
        });
        lvRefreshCollection.doPullRefreshing(true, 500);
        myCollectionAdapter = new MyCollectionAdapter();
        lvMyCollection.setAdapter(myCollectionAdapter);
        // 长按取消收藏
        lvMyCollection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Nothing is sent on the long press itself; the request starts only when the user
                // confirms in the hint dialog.
                DialogUtils.showHint(mContext, "确定取消收藏？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showDialog(mContext);
                        // The row is looked up by the position captured at long-click time, when
                        // the user confirms. That same item is removed once the server accepts.
                        final SkillListInfo collectInfo = skillListInfos.get(position);
                        // Sends the skill id as text with the flag "0". The loading dialog shown
                        // just above is closed in both the success and the failure callback.
                        HttpManager.getInstance().get(new SkillCollectRequest(mContext,collectInfo.skillId+"","0"), new HttpManager.OnHttpListener() {
                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    Utils.showToast("取消收藏成功");
                                    // Removes by object rather than by index, so the entry the
                                    // user confirmed is the one taken out even if rows moved
                                    // before the reply arrived.
                                    skillListInfos.remove(collectInfo);
                                    myCollectionAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                DialogUtils.closeDialog();
                            }
                        });
                    }
                });
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled, and it closes this screen.
        switch (v.getId()) {
        case R.id.rl_left:
            finish();
            break;
        }
    }

    /** 获取技能列表 */
    public void getMySkillList(Activity mContext, String firstType, String type, String gender, String distance, String age, String sort, String userId, String page, String num, String myCollect) {
        // The parameter shadows the page field, so it is copied here. The callbacks can then tell
        // which page this reply belongs to, even if the field has changed since.
        final String requestPage = page;
        HttpManager.getInstance().get(new SkillListRequest(mContext,firstType,type,gender,distance,age,sort,userId,page,num,myCollect), new HttpManager.OnHttpListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, ResponseList<? extends Result> results) {
                super.onSuccess(code, results);
                if (results.code == HttpCode.SUCCESS) {
                    // A reply for "1" replaces the whole list and any other page is added to the
                    // end. For example, a 20-item page 1 followed by a 20-item page 2 leaves 40
                    // rows.
                    if ("1".equals(requestPage)) {
                        // The field is given a new list object. The adapter reads skillListInfos
                        // through the field on every call, so it sees the new list after this
                        // notify.
                        skillListInfos = (List<SkillListInfo>) results.result;
                        myCollectionAdapter.notifyDataSetChanged();
                    } else {
                        skillListInfos.addAll((List<SkillListInfo>) results.result);
                        myCollectionAdapter.notifyDataSetChanged();
                    }
                    // A successful reply with no items shows the no-more-data toast; this also
                    // happens when page 1 itself comes back empty.
                    if(results.result.size()==0){
                        Utils.showToast("没有更多数据");
                    }
                } else {
                    Utils.showToast(results.message);
                }

                // Both completion calls run whatever gesture started the request, so the list
                // leaves the refreshing state either way.
                lvRefreshCollection.onPullDownRefreshComplete();
                lvRefreshCollection.onPullUpRefreshComplete();
                lvRefreshCollection.setLastUpdatedLabel(Utils.getLastUpdateTime());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Rolls the counter back only for a failed page above 1, and only if no later
                // request has changed the counter. For example, if "3" fails while page is 3, page
                // becomes 2; if page is already 4, it stays 4.
                if (!"1".equals(requestPage) && String.valueOf(MyCollectionActivity.this.page).equals(requestPage)) {
                    MyCollectionActivity.this.page--;
                }
                lvRefreshCollection.onPullDownRefreshComplete();
                lvRefreshCollection.onPullUpRefreshComplete();
                lvRefreshCollection.setLastUpdatedLabel(Utils.getLastUpdateTime());
            }
        });
    }
    
    
    /**
     * Reads the outer skillListInfos on every call, so it follows both replacement and removal.
     * getItem returns the position itself, not the skill entry.
     */
    class MyCollectionAdapter extends BaseAdapter {

        @Override
        public int getCount() { return skillListInfos.size(); }
        @Override
        public Object getItem(int position) { return position; }
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views are cached in a ViewHolder tag only when
            // there is no recycled view; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_my_collection, null);
                holder = new ViewHolder();
                
                holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
                holder.ivPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
                holder.llPraise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
                holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This final local shadows the skillListInfo field, and the praise listener below
            // captures it, so each click acts on the item bound to this row at that time.
            final SkillListInfo skillListInfo = skillListInfos.get(position);
            holder.tvDescription.setText(skillListInfo.description);
            holder.tvName.setText(skillListInfo.user.userName);
            holder.tvAge.setText(skillListInfo.user.age);
            holder.tvPrice.setText(skillListInfo.price + "元/小时");
            holder.tvHint.setText(skillListInfo.hit + "");
            holder.tvDistance.setText(skillListInfo.distance + "Km");
            holder.tvType.setText(skillListInfo.type.title);
            if ("0".equals(skillListInfo.isLike)) {
                holder.ivPraise.setImageResource(R.drawable.btn_skill_praise_n);
            } else {
                holder.ivPraise.setImageResource(R.drawable.btn_skill_praise_p);
            }

            // A gender of "0" picks the girl icon, a pink age colour and a pink type background.
            // Any other value, including null, gets the boy icon and the blue styling.
            if ("0".equals(skillListInfo.user.gender)) {
                holder.ivGender.setImageResource(R.drawable.icon_skill_girl);
                holder.tvAge.setTextColor(getResources().getColor(R.color.pink));
                holder.tvType.setBackgroundResource(R.drawable.action_sheet_shape_pink);
            } else {
                holder.ivGender.setImageResource(R.drawable.icon_skill_boy);
                holder.tvAge.setTextColor(getResources().getColor(R.color.boy_blue));
                holder.tvType.setBackgroundResource(R.drawable.action_sheet_shape_blue);
            }

            // Loads the avatar URL into the row using the display options built from
            // icon_image_def.
            imageLoader.displayImage(skillListInfo.user.avatarUrl, holder.ivAvatar, Utils.getImageOpsRounded(R.drawable.icon_image_def));
            // The holder variable is assigned in two branches, so the anonymous listener needs
            // this final copy to reach the same row views.
            final ViewHolder holder1 = holder;
            // The listener is replaced on every bind, so a recycled row never keeps a listener for
            // the item it showed before.
            holder.llPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value sent is the opposite of the current state: 1 sends 0, and anything
                    // else sends 1.
                    int isLike = skillListInfo.isLike == 1 ? 0 : 1;
                    HttpManager.getInstance().get(new SkillPraiseRequest(mContext, skillListInfo.skillId + "", skillListInfo.user.userId + "", isLike + ""), new HttpManager.OnHttpListener() {
                        @Override
                        public void onHttpStart() {
                            super.onHttpStart();
                            DialogUtils.showDialog(mContext);
                        }

                        @Override
                        public void onSuccess(int code, ResponseObject<Result> result) {
                            super.onSuccess(code, result);
                            DialogUtils.closeDialog();
                            if (result.code == HttpCode.SUCCESS) {
                                // The state is checked again when the reply arrives. It is
                                // flipped, and the hit count changes by one in the same direction,
                                // e.g. liked with 5 hits becomes unliked with 4.
                                if (skillListInfo.isLike == 1) {
                                    Utils.showToast("取消点赞成功");
                                    skillListInfo.isLike = 0;
                                    skillListInfo.hit--;
                                    holder1.llPraise.setBackgroundResource(R.drawable.btn_skill_n);
                                    holder1.tvHint.setTextColor(getResources().getColor(R.color.text_bottom_n));
                                } else {
                                    Utils.showToast("点赞成功");
                                    skillListInfo.isLike = 1;
                                    skillListInfo.hit++;
                                    holder1.llPraise.setBackgroundResource(R.drawable.btn_skill_p);
                                    holder1.tvHint.setTextColor(getResources().getColor(R.color.text_bottom_p));
                                }
                                // Rebinding redraws the row from the updated isLike and hit, and
                                // the styling block at the end of getView sets the colours again
                                // from the new state.
                                myCollectionAdapter.notifyDataSetChanged();
                            } else {
                                Utils.showToast(result.message);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            DialogUtils.closeDialog();
                        }
                    });
                }
            });
            // Both branches set the icon, background and text colour explicitly, because a
            // recycled row may still carry the other state's look. This block runs last, so its
            // icon overrides the one chosen earlier.
            if (1 == skillListInfo.isLike) {
                holder.ivPraise.setImageResource(R.drawable.btn_skill_praise_p);
                holder.llPraise.setBackgroundResource(R.drawable.btn_skill_p);
                holder.tvHint.setTextColor(getResources().getColor(R.color.text_bottom_p));
            } else {
                holder.ivPraise.setImageResource(R.drawable.btn_skill_praise_n);
                holder.llPraise.setBackgroundResource(R.drawable.btn_skill_n);
                holder.tvHint.setTextColor(getResources().getColor(R.color.text_bottom_n));
            }
            return convertView;
        }

    }

    /**
     * Holds one row's child views, attached to the row with setTag, so rebinding a recycled row
     * skips the findViewById lookups.
     */
    private static class ViewHolder {
        public ImageView ivAvatar, ivGender, ivPraise;
        public TextView tvName, tvAge, tvPrice, tvDescription, tvHint, tvType, tvDistance;
        public LinearLayout llPraise;
    }
}
