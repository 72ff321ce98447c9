/*
 * Shows a drop-down filter panel with three grids (gender, confide type and tags), keeps the
 * user's choices between showings, and reports them to a listener. showPopwindow builds or reuses
 * the PopupWindow, fills the three lists, and attaches the click handlers. The handlers flip the
 * isSelect flags that the three adapters read when they draw. Confirm or reset calls confrom,
 * which closes the window and turns the flags into two index strings and a list of tag texts. A
 * single shared instance holds the lists, so selections last as long as that instance does.
 */
package com.prilavia.meet.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.ConfideTag;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ConfideLabelsRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Title:  ConfidFilterPupPopwindow
 * 
 * @Description:  情感倾诉 过滤弹出层
 */
@SuppressLint("InflateParams")
public class ConfidFilterPupPopwindow {
	private PopupWindow pwindow;
	private View pupContentView;
	/**
	 * Shared instance created lazily by getInstance; the private constructor keeps other code from
	 * making more.
	 */
	private static ConfidFilterPupPopwindow single = null;
	private ScrollGridView sg_gender, sg_object, sg_tags;
	private GenderAdapter genderAdapter;
	private ObjectAdapter objectAdapter;
	private TagsAdapter tagsAdapter;
	/**
	 * Static and shared by every caller; used to inflate views and for the network and cache calls
	 * in initTagsData.
	 */
	public static Activity mActivity;
	/**
	 * Backing lists for the three grids; each adapter reads its list through this field, so
	 * replacing a list object in initTagsData is seen on the next redraw.
	 */
	private List<ConfideTag> genderData = new ArrayList<ConfideTag>(),
			objectData = new ArrayList<ConfideTag>(),
			tagsData = new ArrayList<ConfideTag>();
	private View tv_confirm;
	private View tv_resetting;

	private ConfidFilterPupPopwindow() {
	}

	/**
	 * Later calls return that same instance. When a different activity is passed, it replaces the
	 * stored one and the window is built again on the next showing.
	 */
	public static ConfidFilterPupPopwindow getInstance(Activity activity) {
		if (single == null) {
			single = new ConfidFilterPupPopwindow();
		}
		if (mActivity != activity) {
			mActivity = activity;
			single.pwindow = null;
		}
		return single;
	}

	public void showPopwindow(final View view) {

		// The existing window is reused only when it exists and is not showing. Otherwise a fresh
		// layout, new adapters and a new window are built, which replaces the earlier grid and
		// button references.
		if (pwindow != null && !pwindow.isShowing()) {
			pwindow.showAsDropDown(view);
		} else {
			// 一个自定义的布局，作为显示的内容
			pupContentView = mActivity.getLayoutInflater().inflate(
					R.layout.popwindow_screen, null, false);
			pwindow = new PopupWindow(pupContentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			pwindow.setFocusable(true);
			pwindow.setBackgroundDrawable(new PaintDrawable());// 响应返回键必须的语句
			pwindow.setTouchable(true);
			pwindow.setOutsideTouchable(true);

			pwindow.update();

			sg_gender = (ScrollGridView) pupContentView
					.findViewById(R.id.sg_gender);
			sg_object = (ScrollGridView) pupContentView
					.findViewById(R.id.sg_object);
			sg_tags = (ScrollGridView) pupContentView.findViewById(R.id.sg_tags);

			tv_confirm = pupContentView.findViewById(R.id.tv_confirm);
			tv_resetting = pupContentView.findViewById(R.id.tv_resetting);
			genderAdapter = new GenderAdapter();
			objectAdapter = new ObjectAdapter();
			tagsAdapter = new TagsAdapter();
			// A transparent selector keeps the grid's pressed highlight from covering each item's
			// own selected or unselected background.
			sg_gender.setSelector(new ColorDrawable(Color.TRANSPARENT));
			sg_tags.setSelector(new ColorDrawable(Color.TRANSPARENT));
			sg_object.setSelector(new ColorDrawable(Color.TRANSPARENT));
			sg_gender.setAdapter(genderAdapter);
			sg_object.setAdapter(objectAdapter);
			sg_tags.setAdapter(tagsAdapter);
			pwindow.showAsDropDown(view);
		}

		// Data is filled only after the adapters exist, because initTagsData may notify
		// tagsAdapter. Each init only fills an empty list, so earlier selections survive later
		// showings.
		initGenderData();
		initObjectData();
		initTagsData();

		// Listeners are set again on every showing; each set replaces the previous one on the same
		// grid.
		sg_gender.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// Single choice: every gender flag is cleared, then only the tapped one is set, so
				// exactly one stays selected.
				for (int i = 0; i < genderData.size(); i++) {
					genderData.get(i).isSelect = false;
				}
				genderData.get(position).isSelect = true;
				genderAdapter.notifyDataSetChanged();
			}
		});
		sg_object.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				for (int i = 0; i < objectData.size(); i++) {
					objectData.get(i).isSelect = false;
				}
				objectData.get(position).isSelect = true;
				objectAdapter.notifyDataSetChanged();
			}
		});
		sg_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// Index 0 is the "全部" entry and excludes the rest. Tapping it clears all other
				// tags, while tapping any other tag clears index 0 and toggles that tag.
				if (position == 0) {// 全部
					for (int i = 0; i < tagsData.size(); i++) {
						tagsData.get(i).isSelect = false;
					}
					tagsData.get(position).isSelect = true;
					tagsAdapter.notifyDataSetChanged();
				} else {
					tagsData.get(0).isSelect = false;
					if (tagsData.get(position).isSelect) {
						tagsData.get(position).isSelect = false;
					} else {
						tagsData.get(position).isSelect = true;
					}
					tagsAdapter.notifyDataSetChanged();
					// If the toggle left nothing selected, index 0 is selected again. Example:
					// with only tag A chosen, tapping A again turns it off, nothing is set, and
					// "全部" comes back on.
					boolean isHaveSelect = false;
					for (int i = 0; i < tagsData.size(); i++) {
						if (tagsData.get(i).isSelect) {
							isHaveSelect = true;
							break;
						}
					}
					if (!isHaveSelect) {
						tagsData.get(0).isSelect = true;
						tagsAdapter.notifyDataSetChanged();
					}
				}

			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confrom();
			}
		});
		tv_resetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resets each group to its index 0 entry and then applies the filter right away
				// via confrom. Only the tags grid is refreshed, because the window is dismissed
				// anyway.
				for (int i = 0; i < tagsData.size(); i++) {
					tagsData.get(i).isSelect = false;
				}
				if (!tagsData.isEmpty()) {
					tagsData.get(0).isSelect = true;
				}
				tagsAdapter.notifyDataSetChanged();

				for (int i = 0; i < objectData.size(); i++) {
					objectData.get(i).isSelect = false;
				}
				// objectData and genderData always hold three entries once initObjectData and
				// initGenderData have run, so index 0 exists here.
				objectData.get(0).isSelect = true;

				for (int i = 0; i < genderData.size(); i++) {
					genderData.get(i).isSelect = false;
				}
				genderData.get(0).isSelect = true;
				confrom();
			}
		});
	}

	/**
	 * Closes the window even when no listener is set; the filter values are only computed when a
	 * listener exists.
	 */
	public void confrom() {
		pwindow.dismiss();
		if (confidFilterPupPopwindoListener != null) {
			String gender = "0";
			String confideType = "0";
			ArrayList<String> tags = new ArrayList<String>();
			// Each case sets gender to the index of a selected entry, so the result is the
			// selected position as text, and "0" if none is selected. Example: "男" selected at
			// index 1 gives "1".
			for (int i = 0; i < genderData.size(); i++) {
				switch (i) {
				case 0:
					if (genderData.get(i).isSelect) {
						gender = "0";
					}
					break;
				case 1:
					if (genderData.get(i).isSelect) {
						gender = "1";
					}
					break;
				case 2:
					if (genderData.get(i).isSelect) {
						gender = "2";
					}
					break;
				}
			}
			for (int i = 0; i < objectData.size(); i++) {
				switch (i) {
				case 0:
					if (objectData.get(i).isSelect) {
						confideType = "0";
					}
					break;
				case 1:
					if (objectData.get(i).isSelect) {
						confideType = "1";
					}
					break;
				case 2:
					if (objectData.get(i).isSelect) {
						confideType = "2";
					}
					break;
				}
			}
			// Collects the display text of every selected tag, "全部" included when it is the
			// selection. Example: list ["全部", A, B] with A and B selected gives [A, B].
			for (int i = 0; i < tagsData.size(); i++) {
				if (tagsData.get(i).isSelect) {
					tags.add(tagsData.get(i).tag);
				}
			}
			// Argument order is confide type first, then gender, then tags.
			confidFilterPupPopwindoListener.confidFilterPupPopwindo(confideType,
					gender, tags);
		}
	}

	/**
	 * Draws the gender options with the shared label item layout, a selected or plain background
	 * and text colour, and a staggered pop-in scale animation.
	 */
	class GenderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return genderData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			TextView tv_selectedlabel;
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.item_confideselectlabel, null);
				tv_selectedlabel = (TextView) convertView
						.findViewById(R.id.tv_selectedlabel);
				// The label TextView is stored as the view's tag so recycled views skip
				// findViewById.
				convertView.setTag(tv_selectedlabel);
			} else {
				tv_selectedlabel = (TextView) convertView.getTag();
			}
			if (genderData != null) {
				if (genderData.get(position).isSelect) {
					tv_selectedlabel
							.setBackgroundResource(R.drawable.shape_confidepupselect);
					tv_selectedlabel.setTextColor(Color.parseColor("#ffffff"));
				} else {
					tv_selectedlabel.setBackgroundResource(R.drawable.shape_confidepup);
					tv_selectedlabel.setTextColor(Color.parseColor("#999999"));
				}
				tv_selectedlabel.setText(genderData.get(position).tag);
			}
			// Scale goes 0 to 1.2 to 0.8 to 1, over a time that grows with position. Example:
			// position 0 takes 1 ms and position 2 takes 601 ms. The +1 keeps the first item's
			// duration above zero.
			ObjectAnimator.ofFloat(convertView, "scaleX", 0f, 1.2f, 0.8f, 1f)
					.setDuration(position * 300 + 1).start();
			ObjectAnimator.ofFloat(convertView, "scaleY", 0f, 1.2f, 0.8f, 1f)
					.setDuration(position * 300 + 1).start();
			return convertView;
		}

	}

	/**
	 * Same drawing as GenderAdapter, but reading objectData.
	 */
	class ObjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return objectData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			TextView tv_selectedlabel;
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.item_confideselectlabel, null);
				tv_selectedlabel = (TextView) convertView
						.findViewById(R.id.tv_selectedlabel);
				convertView.setTag(tv_selectedlabel);
			} else {
				tv_selectedlabel = (TextView) convertView.getTag();
			}

			if (objectData != null) {
				if (objectData.get(position).isSelect) {
					tv_selectedlabel
							.setBackgroundResource(R.drawable.shape_confidepupselect);
					tv_selectedlabel.setTextColor(Color.parseColor("#ffffff"));
				} else {
					tv_selectedlabel.setBackgroundResource(R.drawable.shape_confidepup);
					tv_selectedlabel.setTextColor(Color.parseColor("#999999"));
				}

				tv_selectedlabel.setText(objectData.get(position).tag);

			}
			ObjectAnimator.ofFloat(convertView, "scaleX", 0f, 1.2f, 0.8f, 1f)
					.setDuration(position * 300 + 1).start();
			ObjectAnimator.ofFloat(convertView, "scaleY", 0f, 1.2f, 0.8f, 1f)
					.setDuration(position * 300 + 1).start();
			return convertView;
		}

	}

	/**
	 * Same drawing as the other adapters, reading tagsData, with a shorter 100 ms step per
	 * position. Example: position 5 animates over 501 ms.
	 */
	class TagsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tagsData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			TextView tv_selectedlabel;
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.item_confideselectlabel, null);
				tv_selectedlabel = (TextView) convertView
						.findViewById(R.id.tv_selectedlabel);
				convertView.setTag(tv_selectedlabel);
			} else {
				tv_selectedlabel = (TextView) convertView.getTag();
			}

			if (tagsData != null) {
				if (tagsData.get(position).isSelect) {
					tv_selectedlabel
							.setBackgroundResource(R.drawable.shape_confidepupselect);
					tv_selectedlabel.setTextColor(Color.parseColor("#ffffff"));
				} else {
					tv_selectedlabel.setBackgroundResource(R.drawable.shape_confidepup);
					tv_selectedlabel.setTextColor(Color.parseColor("#999999"));
				}
				tv_selectedlabel.setText(tagsData.get(position).tag);
			}

			ObjectAnimator.ofFloat(convertView, "scaleX", 0f, 1.2f, 0.8f, 1f)
					.setDuration(position * 100 + 1).start();
			ObjectAnimator.ofFloat(convertView, "scaleY", 0f, 1.2f, 0.8f, 1f)
					.setDuration(position * 100 + 1).start();
			return convertView;
		}

	}

	/**
	 * Builds the three fixed gender entries with ids "0" to "2", index 0 preselected. This runs
	 * only while the list is empty.
	 */
	public void initGenderData() {
		if (genderData == null || genderData.size() <= 0) {
			for (int i = 0; i < 3; i++) {
				ConfideTag tag = new ConfideTag();
				switch (i) {
				case 0:
					tag.id = "0";
					tag.tag = "全部";
					tag.isSelect = true;
					break;
				case 1:
					tag.id = "1";
					tag.tag = "男";
					break;
				case 2:
					tag.id = "2";
					tag.tag = "女";
					break;
				}
				genderData.add(tag);
			}
		}
	}

	/**
	 * Builds the three fixed confide-type entries, index 0 preselected. confrom reports the
	 * selected index as the type.
	 */
	public void initObjectData() {
		if (objectData == null || objectData.size() <= 0) {
			for (int i = 0; i < 3; i++) {
				ConfideTag tag = new ConfideTag();
				switch (i) {
				case 0:
					tag.id = "0";
					tag.tag = "全部";
					tag.isSelect = true;
					break;
				case 1:
					tag.id = "1";
					tag.tag = "互助倾诉";
					break;
				case 2:
					tag.id = "2";
					tag.tag = "情感导师";
					break;
				}
				objectData.add(tag);
			}
		}
	}

	/**
	 * Runs only while tagsData is empty. Offline, it takes whatever list Utils.getData returns for
	 * the "lables" key and stops, leaving the list empty if that is null. Online, it requests the
	 * labels from the server.
	 */
	public void initTagsData() {
		if (tagsData == null || tagsData.size() <= 0) {
			if (!Utils.isNet(mActivity)) {
				@SuppressWarnings("unchecked")
				List<ConfideTag> tags = (List<ConfideTag>) Utils.getData("lables");
				if (tags != null) {
					tagsData = tags;
					tagsAdapter.notifyDataSetChanged();
				}
				return;
			}
			// The leading "全部" entry is built locally and preselected; the server labels are
			// appended after it.
			final ConfideTag tag = new ConfideTag();// 全部
			tag.id = "0";
			tag.tag = "全部";
			tag.isSelect = true;
			HttpManager.getInstance().get(new ConfideLabelsRequest(mActivity),
					new HttpManager.OnHttpListener() {
						@Override
						public void onSuccess(int stateCode, ResponseList<? extends Result> response) {
							super.onSuccess(stateCode, response);
							if (response.code == HttpCode.SUCCESS) {
								tagsData.clear();
								ArrayList<ConfideTag> confidetags = (ArrayList<ConfideTag>) response.result;
								// The list becomes "全部" followed by the server labels. It is saved
								// under the same "lables" key that the offline path reads, leading
								// entry included.
								tagsData = new ArrayList<ConfideTag>();
								tagsData.add(tag);
								tagsData.addAll(confidetags);
								tagsAdapter.notifyDataSetChanged();
								Utils.saveData(tagsData, "lables");
							}
						}

						@Override
						public void onSuccess(int stateCode, ResponseObject<Result> response) {
							super.onSuccess(stateCode, response);
						}

						@Override
						public void onFailure(Throwable error, int errorNo, String strMsg) {
							super.onFailure(error, errorNo, strMsg);
						}
					});

		}
	}

	/**
	 * Receives the filter result from confrom; when null, confirming only closes the window.
	 */
	public ConfidFilterPupPopwindoListener confidFilterPupPopwindoListener;

	public ConfidFilterPupPopwindoListener getConfidFilterPupPopwindoListener() {
		return confidFilterPupPopwindoListener;
	}

	public void setConfidFilterPupPopwindoListener(
			ConfidFilterPupPopwindoListener confidFilterPupPopwindoListener) {
		this.confidFilterPupPopwindoListener = confidFilterPupPopwindoListener;
	}

	public interface ConfidFilterPupPopwindoListener {
		void confidFilterPupPopwindo(String confideType, String gender,
				ArrayList<String> tags);
	}

	/**
	 * pwindow is null until showPopwindow has run after the latest activity change in getInstance,
	 * so this must follow a showing.
	 */
	public void disimssWindow() {
		pwindow.dismiss();
	}
}
