/*
 * Two-level category picker: top-level categories load asynchronously through Utils.getChildren,
 * and each one expands into a single row holding a grid of its sub-categories. Only one group is
 * open at a time. The group-click listener tracks the open index in groupPosition and flags it
 * with isShortening, which hides that group's description, and the expand listener collapses every
 * other group. Tapping a grid cell opens the skill or demand publishing screen, chosen by the
 * activityFlag extra, and then finishes this picker.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Children;
import com.prilavia.meet.utils.AnimationUtil;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.PhotoGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能分类
 *
 */
public class SkillClassifyActivity extends BaseActivity {
    private ExpandableListView elv_list;
    /**
     * Starts empty, so the list shows no groups until the load callback swaps in the loaded list.
     */
    public List<Children> childrens = new ArrayList<Children>();
    private ExpAdapter expAdapter;
	private int activityFlag;
	/**当前展开的分组，-1 表示闭合*/
	private int groupPosition = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_skill_classify;
	}
	
	@Override
	public void initView() {
		super.initView();
		elv_list = (ExpandableListView) findViewById(R.id.elv_list);
		elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						// Tapping the open group clears its flag and resets the index to -1.
						// Tapping any other group flags it and records it, and the list then
						// expands or collapses it itself.
						if(SkillClassifyActivity.this.groupPosition == groupPosition){
							//闭合
							childrens.get(groupPosition).isShortening = false;
							SkillClassifyActivity.this.groupPosition = -1;
							expAdapter.notifyDataSetChanged();
						} else {
							childrens.get(groupPosition).isShortening = true;
							SkillClassifyActivity.this.groupPosition = groupPosition;
							expAdapter.notifyDataSetChanged();
						}
						return false;
					}
				});//不会拦掉分组的点击事件
		elv_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Example: opening group 2 while group 0 is open collapses 0 and clears
						// its flag, leaving only 2 open.
						int count = elv_list.getExpandableListAdapter().getGroupCount();
		                for (int i = 0; i < count; i++) {
		                	if(groupPosition != i){
		                		childrens.get(i).isShortening = false;
		                		elv_list.collapseGroup(i);
		                	}
					}
				}
		});
	}

	@Override
	public void initData() {
		super.initData();
		// Expects the intent to carry extras, as invoke always supplies.
		activityFlag = getIntent().getExtras().getInt("activityFlag");
		expAdapter = new ExpAdapter();
		// The callback replaces the whole list and refreshes the adapter, so the list stays empty
		// until the load succeeds.
		Utils.getChildren(mContext, new Utils.OnGetChildren() {
			@Override
			public void onChildren(List<Children> childrens) {
				SkillClassifyActivity.this.childrens = childrens;
				expAdapter.notifyDataSetChanged();
			}
		});
		elv_list.setAdapter(expAdapter);
	}

	@Override
	public String setTitleContent() {
		// The title is set before initData reads activityFlag, so it is read from the intent here.
		return getIntent().getIntExtra("activityFlag", 0)==0?"发布技能":"发布需求";
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}
	/**
	 * activityFlag 0 leads to skill publishing; any other value leads to demand publishing.
	 */
	public static void invoke(Activity activity,int activityFlag) {
        Intent intent = new Intent(activity, SkillClassifyActivity.class);
        intent.putExtra("activityFlag", activityFlag);
        activity.startActivity(intent);
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}

	class ExpAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return childrens.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// All sub-categories share one grid row, so this is 1 when there are any and 0
			// otherwise. A group with five sub-categories has one child row with five cells, and
			// an empty group expands to nothing.
			return childrens.get(groupPosition).children.size() > 0 ? 1 : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return childrens.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childrens.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition,
				boolean isExpanded, View convertView, final ViewGroup parent) {
			// A fresh row is inflated on every call, so a description hidden in one group cannot
			// carry over to another group's row.
			View view = View.inflate(mContext, R.layout.item_skill_one, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
			tv_title.setText(childrens.get(groupPosition).title);
			tv_describe.setText(childrens.get(groupPosition).description);
			imageLoader.displayImage(childrens.get(groupPosition).icon, iv_icon, Utils.getImageOps(R.drawable.icon_image_def));
            if(childrens.get(groupPosition).isShortening){
	            tv_describe.setVisibility(View.GONE);
            }
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = View
					.inflate(mContext, R.layout.item_skill_gridview, null);
			PhotoGridView gv_view = (PhotoGridView) view
					.findViewById(R.id.gv_view);
			gv_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Each child row gets its own adapter over this group's sub-category list.
			GridAdapter gridAdapter = new GridAdapter(childrens.get(groupPosition).children);
			gv_view.setAdapter(gridAdapter);
			gv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(activityFlag==0){
						// Passes the tapped sub-category and its own sub-list, which must be an
						// ArrayList at runtime for the cast to succeed.
						PublishSkillActivity.invoke(mContext, childrens.get(groupPosition).children.get(position),(ArrayList<Children>)childrens.get(groupPosition).children.get(position).children);
					} else {
						PublishDemandActivity.invoke(mContext, childrens.get(groupPosition).children.get(position),(ArrayList<Children>)childrens.get(groupPosition).children.get(position).children);
					}
					// The picker closes once a category is chosen.
					finish();
				}
			});
			// The push-down animation replays every time the grid row is rebuilt, including on
			// each refresh while the group is open.
			AnimationSet as = AnimationUtil.getAdvertPushDownInAnimation(mContext);
        	view.startAnimation(as);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
	class GridAdapter extends BaseAdapter{
		public List<Children> childrens;
		
		public GridAdapter(List<Children> childrens) {
			this.childrens = childrens;
		}
		@Override
		public int getCount() {
			return childrens.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Children item, so callers must index the list
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.item_skill_two, null);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			Children children = childrens.get(position);
			tv_content.setText(children.title);
			return view;
		}
		
	}
}
