/*
 * Screen for publishing a service demand under a category that is passed in. invoke puts the
 * category and its subcategory list into the intent, and initData reads them back. initData also
 * builds three tappable grids: gender and validity period allow a single choice, and service
 * content allows several. The appointment date comes from a calendar dialog. Address, coordinates
 * and description come back through onActivityResult. netDemand checks the inputs in a fixed order
 * and posts a DemandEditRequest, closing the screen on success. The back key and the title's left
 * button both ask for confirmation before leaving.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Children;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.DemandEditRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CalendarView;
import com.prilavia.meet.views.PhotoGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布需求 
 */
public class PublishDemandActivity extends BaseActivity {
	
	/**
	 * Labels for the gender and validity grids; initGander and initDate read indexes 0 to 2 of
	 * each, so both arrays need at least three entries.
	 */
	private String[] genderArray = {"不限","男生","女生"},dateArray = {"一天","一周","一月"};
	private TextView tv_demand_date,tv_serve,et_miaoshu;
	private EditText et_map;
	private PhotoGridView gv_gander,gv_valid_date,gv_content;
	private TextView tv_skill; 
	private GanderAdapter genderAdapter;
	private DateAdapter dateAdapter;
	private ChildrenAdapter childrenAdapter;
	private ArrayList<GenderBean> genders=new ArrayList<GenderBean>();
	private ArrayList<DataBean> dates=new ArrayList<DataBean>();
	/**
	 * Subcategory list from the intent; its isChecked flags are toggled in place and read back
	 * when the demand is sent.
	 */
	private ArrayList<Children> childrens;
	/**
	 * Stays -1 until a menu item is picked in the tv_serve dialog; netDemand sends it as a string
	 * without checking it.
	 */
	private int serviceType=-1;
	/**
	 * Both stay 0 until a map result arrives with non-zero values, and they are sent as strings in
	 * the request.
	 */
	private double latitude,longitude;
	private ImageView iv_map;
	private Children children;
	/**
	 * Empty until the calendar dialog is confirmed; netDemand checks its length before any other
	 * input.
	 */
	public String orderTime="";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_publish_demand;
	}

	@Override
	public String setTitleContent() {
		return "发布需求"; 
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}
	
	@Override
	public void initView() {
		super.initView();
		TextView tv_hint=(TextView) findViewById(R.id.tv_hint);
		// Rendered from HTML so the font tags give the hint its colour.
		tv_hint.setText(Html.fromHtml("<font size=\"3\" "+"color=\"black\">"+"您的需求我们会尽快推送提供给服务提供者和更多有同样类别的朋友</font><font size=\"3\" "+"color=\"red\"></font>"));
		
		tv_demand_date=(TextView) findViewById(R.id.tv_demand_date);
		tv_serve=(TextView) findViewById(R.id.tv_serve);
		et_miaoshu=(TextView) findViewById(R.id.et_miaoshu);
		et_map=(EditText) findViewById(R.id.et_map);
		iv_map=(ImageView) findViewById(R.id.iv_map);
		gv_gander=(PhotoGridView) findViewById(R.id.gv_gander);
		gv_valid_date=(PhotoGridView) findViewById(R.id.gv_valid_date);
		gv_content=(PhotoGridView) findViewById(R.id.gv_content);
		tv_skill=(TextView) findViewById(R.id.tv_skill);
	}
	
	
	@Override
	public void initData() {
		super.initData();
		// Both lists must be filled before the adapters below are bound, because getCount and
		// getView read them.
		initDate();
		initGander();
		// Both extras must be present, as invoke puts them; children.title is read straight away.
		childrens=(ArrayList<Children>) getIntent().getExtras().getSerializable("childrens");
		children=(Children) getIntent().getExtras().getSerializable("children");
		tv_skill.setText(children.title);
		
		dateAdapter=new DateAdapter();
		genderAdapter=new GanderAdapter();
		// The adapter holds the same list as childrens, so the click listener's flag changes show
		// after notifyDataSetChanged.
		childrenAdapter=new ChildrenAdapter(childrens);
		gv_gander.setAdapter(genderAdapter);
		gv_valid_date.setAdapter(dateAdapter);
		gv_content.setAdapter(childrenAdapter);
		// A transparent selector leaves the checked or unchecked backgrounds from getView as the
		// only mark of selection.
		gv_content.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_valid_date.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_gander.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	public void listener() {
		super.listener();
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the item's flag, so any number of subcategories can be checked at once.
				if(childrens.get(position).isChecked)
					childrens.get(position).isChecked=false;
				else
					childrens.get(position).isChecked=true;
				childrenAdapter.notifyDataSetChanged();
			}
		});
		gv_valid_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clearing all three before setting the tapped one keeps exactly one period
				// checked; this relies on initDate creating three beans.
				dates.get(0).isChecked=false;
				dates.get(1).isChecked=false;
				dates.get(2).isChecked=false;
				
				dates.get(position).isChecked=true;
				dateAdapter.notifyDataSetChanged();
			}
		});
		gv_gander.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same single-choice rule for gender, again over exactly three beans.
				genders.get(0).isChecked=false;
				genders.get(1).isChecked=false;
				genders.get(2).isChecked=false;
				
				genders.get(position).isChecked=true;
				dateAdapter.notifyDataSetChanged();
				genderAdapter.notifyDataSetChanged();
			}
		});
		tv_serve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {

					@Override
					public void onIndex(int index,String content) {
						// The menu index becomes the service type: 0 for the first label and 1 for
						// the second, with the chosen label shown.
						serviceType=index;
						tv_serve.setText(content);
					}
				},"我到对方那里","对方到我这里");
				
				
			}
		});
		
		iv_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current address text and coordinates so the map screen can start from
				// them.
				MapSelectActivity.invoke(mContext, et_map.getText().toString().trim(), latitude, longitude);
			}
		});
		tv_demand_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.showCalendarView(mContext, new CalendarView.OnConfirmListener() {
					
					@Override
					public void onDismiss() {
						
					}
					
					@Override
					public void onConfirm(int year, int month, int day, int time,long timestamp,String sdate) {
						tv_demand_date.setText(new StringBuilder().append(year).append("年")
								.append(month)
								.append("月").append(day).append("日").toString());
						// The calendar's sdate string, not the text shown, is what netDemand sends
						// as the order time.
						orderTime=sdate;
					}
				});
			}
		});
		findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				netDemand();
			}
		});
		et_miaoshu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DescribeActivity.invoke(mContext, "需求描述", et_miaoshu.getText().toString().trim());
				
			}
		});
	}
	public void netDemand(){
		
		if(orderTime.length()!=0){
			
			int i;
			String serviceDays="";
			// Joins the ids of checked periods with commas; tapping "一周" gives "2," and the
			// substring below trims it to "2".
			for(i=0;i<dates.size();i++){
				if(dates.get(i).isChecked)
					serviceDays+=dates.get(i).id+",";
			}
			if(serviceDays.length()==0){
				Utils.showToast("请选有效时间");
				return;
			}
			serviceDays=serviceDays.substring(0, serviceDays.length()-1);
			
			
			// Gender ids run in reverse of the labels (不限 2, 男生 1, 女生 0), so choosing 女生 sends
			// "0".
			String gender="";
			for(i=0;i<dates.size();i++){
				if(genders.get(i).isChecked)
					gender+=genders.get(i).id+",";
				
			}
			if(gender.length()==0){
				Utils.showToast("请选择性别");
				return;
			}
			gender=gender.substring(0, gender.length()-1);
			
			// Collects category_id of every checked subcategory; for example, ids 5 and 8 give
			// "5,8" after trimming.
			String greats="";
			for(i=0;i<childrens.size();i++){
				if(childrens.get(i).isChecked)
					greats+=childrens.get(i).category_id+",";
			}
			if(greats.length()==0){
				Utils.showToast("请选择服务内容");
				return;
			}
			greats=greats.substring(0, greats.length()-1);
			
			// Address and description only need to be non-empty; the length check is made before
			// trimming.
			if(et_map.getText().toString().length()<1){
				Utils.showToast("请选择服务地址");
				return;
			}
			if(et_miaoshu.getText().toString().length()<1){
				Utils.showToast("请填写描述信息");
				return;
			}
			
			
			
			// Sends the parent category id, the chosen subcategory ids, order time, gender,
			// service type, trimmed address, longitude before latitude, description and period
			// ids. Only a SUCCESS code shows the toast and closes the screen; any other code
			// leaves the form as it is.
			HttpManager.getInstance().post(new DemandEditRequest(mContext, children.category_id+"",greats,orderTime,gender,serviceType+"",et_map.getText().toString().trim(),longitude+"",latitude+"",et_miaoshu.getText().toString().trim(),serviceDays), new HttpManager.OnHttpListener() {
				@Override
				public void onSuccess(int code, ResponseObject<Result> result) {
					super.onSuccess(code, result);
					if(result.code==HttpCode.SUCCESS){
						Utils.showToast("发送成功");
						PublishDemandActivity.this.finish();
					}
				}
			});
			
		}else{
			Utils.showToast("请选择预约时间");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on request code alone; resultCode is not checked.
		switch (requestCode) {
		case 1009:
			// Map result: each extra is applied only if present, and a zero coordinate counts as
			// absent, so earlier values are kept.
			if(data!=null){
				if(data.getStringExtra("position")!=null)
					et_map.setText(data.getStringExtra("position"));
				if(data.getDoubleExtra("latitude", 0)!=0d)
					latitude=data.getDoubleExtra("latitude", 0d);
				if(data.getDoubleExtra("longitude", 0)!=0d)
					longitude=data.getDoubleExtra("longitude", 0d);
			}
			break;
			
		case 1000:
			// Description result replaces the text only when a "describe" extra is returned.
			if(data!=null&&data.getStringExtra("describe")!=null)
				et_miaoshu.setText(data.getStringExtra("describe"));
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Starts this screen with the two extras that initData reads back.
	 */
	public static void invoke(Activity activity,Children children,ArrayList<Children> childrens){
		Intent intent=new Intent(activity, PublishDemandActivity.class);
		intent.putExtra("children", children);
		intent.putExtra("childrens", childrens);
		activity.startActivity(intent);
	}
	
	
	public void initDate(){
		DataBean dbean;
		for(int i=0;i<3;i++){
			dbean=new DataBean();
			dbean.date=dateArray[i];
			// Period ids run 1 to 3 for 一天, 一周 and 一月; these numbers are what serviceDays carries.
			dbean.id=i+1;
			dates.add(dbean);
		}
	}
	public void initGander(){
		GenderBean gbean;
		for(int i=0;i<3;i++){
			gbean=new GenderBean();
			gbean.gender=genderArray[i];
			genders.add(gbean);
		}
		// Ids are set after the loop, in reverse order of genderArray.
		genders.get(0).id=2;
		genders.get(1).id=1;
		genders.get(2).id=0;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title's left button asks before leaving, and the dialog's confirm listener calls
		// finish.
		case R.id.rl_left:
			DialogUtils.showHint(mContext,"需求尚未发布，确定要离开么？",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			break;

		default:
			break;
		}
	}

	/**
	 * Inflates a fresh item view for each call, ignoring convertView, and styles it as pressed or
	 * normal from the bean's isChecked.
	 */
	class GanderAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return genders.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; the click listeners index the lists
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.item_skill_two, null);
			TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
			GenderBean bean=genders.get(position);
			tv_content.setText(bean.gender);
			if(bean.isChecked){
				tv_content.setBackgroundResource(R.drawable.btn_skill_screen_p);
				tv_content.setTextColor(getResources().getColor(R.color.text_bottom_p));
			}else{
				tv_content.setBackgroundResource(R.drawable.btn_skill_screen_n);
				tv_content.setTextColor(getResources().getColor(R.color.text_bottom_n));
			}
			return view;
		}
	}
	

	/**
	 * Same rendering as GanderAdapter, over the validity period beans.
	 */
	class DateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			View view = View.inflate(mContext, R.layout.item_skill_two, null);
			TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
			DataBean bean=dates.get(position);
			tv_content.setText(bean.date);
			if(bean.isChecked){
				tv_content.setBackgroundResource(R.drawable.btn_skill_screen_p);
				tv_content.setTextColor(getResources().getColor(R.color.text_bottom_p));
			}else{
				tv_content.setBackgroundResource(R.drawable.btn_skill_screen_n);
				tv_content.setTextColor(getResources().getColor(R.color.text_bottom_n));
			}
			return view;
		}
		

	}
	class ChildrenAdapter extends BaseAdapter{
		/**
		 * Shadows the activity's field but holds the same list passed in by initData.
		 */
		public List<Children> childrens;
		public ChildrenAdapter(List<Children> childrens){
			this.childrens=childrens;
		}
		@Override
		public int getCount() {
			return childrens.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.item_skill_two, null);
			TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
			Children children=childrens.get(position);
			tv_content.setText(children.title);
			if(children.isChecked){
				tv_content.setBackgroundResource(R.drawable.btn_skill_screen_p);
				tv_content.setTextColor(getResources().getColor(R.color.text_bottom_p));
			}else{
				tv_content.setBackgroundResource(R.drawable.btn_skill_screen_n);
				tv_content.setTextColor(getResources().getColor(R.color.text_bottom_n));
			}
			return view;
		}
	}

	/**
	 * One gender option: its label, its selection flag and the id sent to the server.
	 */
	class GenderBean{
		public String gender;
		public boolean isChecked;
		public int id; 
	}
	
	
	/**
	 * One validity option: its label, its selection flag and the id joined into serviceDays.
	 */
	class DataBean{
		public String date;
		public boolean isChecked;
		public int id;
	}
	
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Only the first back event (repeat count 0) is caught and consumed to show the dialog,
		// and finish runs only on confirm; all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DialogUtils.showHint(mContext,"需求尚未发布，确定要离开么？",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			 result = true; 
		} else {  
			result= super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
