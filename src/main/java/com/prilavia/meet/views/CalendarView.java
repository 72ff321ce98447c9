/*
 * Picker that lets the user choose a month, day and hour relative to the current time, shown in
 * three grids with a summary label and dismiss and confirm buttons. initDate records now in
 * year/month/day/time and copies it into the *_pass fields that hold the selection. Each update
 * method rebuilds its list of CalendarBean cells from those fields, and the three adapters read
 * those lists, so after changing a selection the lists must be rebuilt before
 * notifyDataSetChanged. Confirm formats the selection as year-month-day-hour, parses it into a
 * timestamp and hands both to the OnConfirmListener.
 */
package com.prilavia.meet.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CalendarView extends RelativeLayout {
	/**
	 * The current time, captured once in initDate; it decides which cells can be picked.
	 */
	private int year;
	private int month;
	private int day;
	private int time;
	private int minute;

	/**
	 * The chosen year, month, day and hour.
	 */
	private int year_pass;
	private int month_pass;
	private int day_pass;
	private int time_pass;

	private GridView gvMonth;
	private GridView gvDay;
	private GridView gvTime;

	private MonthAdapter monthAdapter;
	private DayAdapter dayAdapter;
	private TimeAdapter timeAdapter;

	private ArrayList<CalendarBean> months = new ArrayList<CalendarBean>();
	private ArrayList<CalendarBean> days = new ArrayList<CalendarBean>();
	private ArrayList<CalendarBean> times = new ArrayList<CalendarBean>();

	/**
	 * Width and height in pixels of every cell in all three grids, read from a dimension resource.
	 */
	private int month_item_h;

	private View contentView;

	private OnConfirmListener listener;

	private TextView tvTime;

	public Context mContext;

	public CalendarView(Context context) {
		super(context);
		mContext = context;
		init(mContext);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(mContext);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		init(mContext);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	private void init(Context context) {
		contentView = LayoutInflater.from(mContext).inflate(R.layout.calendar_view, this, true);
		// Only the list builders run here; updateDate and updateAll wait until tvTime and the
		// adapters are assigned, since they use them.
		initDate();
		updateMonth();
		updateDay();
		updateTime();
		month_item_h = (int) mContext.getResources().getDimension(R.dimen.calendar_month);
		tvTime = (TextView) contentView.findViewById(R.id.tv_time);
		gvMonth = (GridView) contentView.findViewById(R.id.gv_month);
		gvDay = (GridView) contentView.findViewById(R.id.gv_day);
		gvTime = (GridView) contentView.findViewById(R.id.gv_time);
		monthAdapter = new MonthAdapter();
		dayAdapter = new DayAdapter();
		timeAdapter = new TimeAdapter();
		gvMonth.setAdapter(monthAdapter);
		gvDay.setAdapter(dayAdapter);
		gvTime.setAdapter(timeAdapter);
		gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is an offset from the current month. With month 11 and position 3, 11+3
				// = 14 > 12, so the year advances and month_pass becomes 2; picking an offset that
				// stays within 12 while year_pass is ahead brings the year back.
				if (year == year_pass && month + position > 12) {
					year_pass += 1;
					month_pass = month + position - 12;
				} else if (year_pass > year && month + position > 12) {
					month_pass = month + position - 12;
				} else if (year_pass > year && month + position <= 12) {
					year_pass = year;
					month_pass = month + position;
				} else {
					month_pass = month + position;
				}
				// Returning to the current month resets day and hour to now, so no earlier day or
				// hour stays selected.
				if (month == month_pass) {
					day_pass = day;
					time_pass = time;
				} else if (month != month_pass) {
					int currentMinthDays = getCurrentMonthDays();
					// Another month may be shorter: day 31 carried into a 30-day month becomes 30.
					if (day_pass > currentMinthDays) {
						day_pass = getCurrentMonthDays();
					}
				} else {
					day_pass = day;
					time_pass = time;
				}
				updateAll();
			}
		});
		gvDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cells marked not clickable only raise a toast and leave the selection unchanged.
				if (!days.get(position).click) {
					Toast.makeText(mContext, "请选择有效时间", Toast.LENGTH_SHORT).show();
				} else {
					// Grid position 0 is day 1.
					day_pass = position + 1;
					if (day == day_pass) {
						time_pass = time;
					}
					updateDay();
					updateTime();
					updateDate();
					dayAdapter.notifyDataSetChanged();
					timeAdapter.notifyDataSetChanged();
				}
			}
		});
		gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!times.get(position).click) {
					Toast.makeText(mContext, "请选择有效时间", Toast.LENGTH_SHORT).show();
				} else {
					// Grid position equals the hour, 0 to 23.
					time_pass = position;
					updateTime();
					updateDate();
					timeAdapter.notifyDataSetChanged();
				}
			}
		});
		updateAll();
		updateDate();
		contentView.findViewById(R.id.tv_dismiss).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons call listener without a check, so setOnConfirmListener must be
				// called before the user can tap them.
				listener.onDismiss();
			}
		});
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// formatDate pads each field to two digits so the string matches the yyyy-MM-dd-HH
				// pattern in strToDate.
				Date strToDate = strToDate(year_pass + "-" + formatDate(month_pass)
						+ "-" + formatDate(day_pass) + "-"
						+ formatDate(time_pass));
				listener.onConfirm(year_pass, month_pass, day_pass, time_pass, strToDate.getTime(),
						year_pass + "-" + formatDate(month_pass) + "-" + formatDate(day_pass) + "-" + formatDate(time_pass));
			}
		});
	}

	private void updateAll() {
		updateMonth();
		updateDay();
		updateTime();
		updateDate();
		monthAdapter.notifyDataSetChanged();
		dayAdapter.notifyDataSetChanged();
		timeAdapter.notifyDataSetChanged();
	}

	/**
	 * One grid cell: date is its two-digit label, flag marks the selected cell, and click marks
	 * whether it may be picked.
	 */
	class CalendarBean {
		public String date;
		public boolean flag;
		public boolean click;
	}

	/**
	 * 更新背景月份的时间
	 */
	public void updateMonth() {
		// Eight consecutive months starting at the current one, wrapping past 12: month 11 gives
		// 11, 12, 01 through 06.
		months = new ArrayList<CalendarBean>();
		for (int i = 0; i < 8; i++) {
			CalendarBean cb = new CalendarBean();
			if (month + i > 12) {
				cb.date = formatDate(month + i - 12);
			} else {
				cb.date = formatDate(month + i);
			}
			// With year_pass ahead, month+i-12 equals month_pass only for entries that wrapped
			// into the next year.
			if (year_pass > year && (month + i - 12) == month_pass) {
				cb.flag = true;
			} else if (year_pass == year && month + i == month_pass) {
				cb.flag = true;
			} else if (year_pass == year && month == month_pass && i == 0) {
				cb.flag = true;
			}
			months.add(cb);
		}
	}

	/**
	 * 更新下面一行的时间
	 */
	public void updateDay() {
		days = new ArrayList<CalendarBean>();
		int forSize = getCurrentMonthDays();
		for (int i = 1; i <= forSize; i++) {
			CalendarBean cb = new CalendarBean();
			cb.date = formatDate(i);
			// Every day is selectable in a month other than the current one; in the current month
			// only today and later days are.
			if (month != month_pass) {
				cb.click = true;
			} else if (month == month_pass && i >= day) {
				cb.click = true;
			} else if (month != month_pass && i >= day_pass) {
				cb.click = true;
			}
			if (month == month_pass && i == day_pass) {
				cb.flag = true;
			} else if (month != month_pass && i == day_pass) {
				cb.flag = true;
			} else if (i == forSize && day_pass > forSize) {
				cb.flag = true;
			}
			days.add(cb);
		}
	}

	/**
	 * 更新小时列表
	 */
	public void updateTime() {
		times = new ArrayList<CalendarBean>();
		for (int i = 0; i < 24; i++) {
			CalendarBean cb = new CalendarBean();
			cb.date = formatDate(i);
			// Hours are limited only when month_pass and day_pass both equal today, leaving the
			// current hour and later.
			if (month != month_pass) {
				cb.click = true;
			} else {
				if (day != day_pass) {
					cb.click = true;
				} else if (month == month_pass && i >= time) {
					cb.click = true;
				}
			}
			if (i == time_pass) {
				cb.flag = true;
			}
			times.add(cb);
		}
	}

	/**
	 * 获取当前月的天数
	 */
	private int getCurrentMonthDays() {
		int forSize = 0;
		if (month_pass == 1 || month_pass == 3 || month_pass == 5 || month_pass == 7 || month_pass == 8
				|| month_pass == 10 || month_pass == 12) {
			forSize = 31;
		} else {
			forSize = 30;
		}
		// February gets 29 days when year_pass is divisible by 4 and not by 400, otherwise 28.
		if (month_pass == 2 && year_pass % 4 == 0 && year_pass % 400 != 0) {
			forSize = 29;
		} else if (month_pass == 2) {
			forSize = 28;
		}
		return forSize;
	}

	public void updateDate() {
		tvTime.setText(year_pass + "年" + formatDate(month_pass) + "月" + formatDate(day_pass) + "日   " + formatDate(time_pass) + "时");
	}

	/**
	 * Pads single digits with a leading zero: 7 becomes "07", 12 stays "12".
	 */
	public String formatDate(int figure) {
		String newFigure;
		if (figure < 10) {
			newFigure = "0" + figure;
		} else {
			newFigure = figure + "";
		}
		return newFigure;
	}

	/**
	 * 初始化时间
	 */
	private void initDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12 as used everywhere else
		// here.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		time = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		year_pass = year;
		month_pass = month;
		day_pass = day;
		time_pass = time;
	}

	class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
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
			// A new cell is inflated on every call; convertView is not reused.
			RelativeLayout inflate = (RelativeLayout) View.inflate(mContext, R.layout.calendar_view_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(month_item_h, month_item_h);
			inflate.setLayoutParams(params);
			inflate.setGravity(Gravity.CENTER);
			CalendarBean calendarBean = months.get(position);
			ImageView ivNumberBg = (ImageView) inflate.findViewById(R.id.iv_number_bg);
			TextView tvNumber = (TextView) inflate.findViewById(R.id.tv_number);
			if (calendarBean.flag) {
				ivNumberBg.setVisibility(View.VISIBLE);
				tvNumber.setTextColor(Color.WHITE);
			}
			tvNumber.setText(calendarBean.date);
			return inflate;
		}
	}

	class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return days.size();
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
			RelativeLayout inflate = (RelativeLayout) View.inflate(mContext, R.layout.calendar_view_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(month_item_h, month_item_h);
			inflate.setLayoutParams(params);
			inflate.setGravity(Gravity.CENTER);
			CalendarBean calendarBean = days.get(position);
			ImageView ivNumberBg = (ImageView) inflate.findViewById(R.id.iv_number_bg);
			TextView tvNumber = (TextView) inflate.findViewById(R.id.tv_number);
			if (calendarBean.flag) {
				ivNumberBg.setVisibility(View.VISIBLE);
				tvNumber.setTextColor(Color.WHITE);
			}
			// Unselectable days are disabled and drawn in grey.
			if (!calendarBean.click) {
				tvNumber.setEnabled(false);
				tvNumber.setTextColor(0xffb4b4b4);
			}
			tvNumber.setText(calendarBean.date);
			return inflate;
		}
	}

	class TimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return times.size();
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
			RelativeLayout inflate = (RelativeLayout) View.inflate(mContext, R.layout.calendar_view_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(month_item_h, month_item_h);
			inflate.setLayoutParams(params);
			inflate.setGravity(Gravity.CENTER);
			CalendarBean calendarBean = times.get(position);
			ImageView ivNumberBg = (ImageView) inflate.findViewById(R.id.iv_number_bg);
			TextView tvNumber = (TextView) inflate.findViewById(R.id.tv_number);
			if (calendarBean.flag) {
				ivNumberBg.setVisibility(View.VISIBLE);
				tvNumber.setTextColor(Color.WHITE);
			}
			if (!calendarBean.click) {
				tvNumber.setEnabled(false);
				tvNumber.setTextColor(0xffb4b4b4);
			}
			tvNumber.setText(calendarBean.date);
			return inflate;
		}
	}

	public interface OnConfirmListener {
		public void onDismiss();

		/**
		 * @param day
		 * @param time
		 * @param dateString
		 *            格式:"yyyy-MM-dd-HH"
		 */
		public void onConfirm(int year, int month, int day, int time, long time_stamp, String dateString);
	}

	/**
	 * Parses in the default time zone; the ParsePosition form of parse returns null instead of
	 * throwing when the text does not match.
	 */
	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}
}
