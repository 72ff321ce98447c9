/*
 * Picker for a month among the next eight, a day and an hour, built from three grids whose
 * adapters get this view and can read the item lists through the static getters. The current date
 * is captured once, and the selection starts there; each click handler updates the selected
 * fields, rebuilds the affected lists (enabled marks what may be picked, selected marks the
 * choice) and notifies the adapters. Confirm formats the selection, parses it to a Date and hands
 * fields and epoch millis to the listener; dismiss only notifies it.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.CalendarItem;
import unnamed.DayAdapter;
import unnamed.MonthAdapter;
import unnamed.OnDateSelectListener;
import unnamed.HourAdapter;

public class CalendarView extends RelativeLayout{
	public Context context;
	private View rootView;
	/**
	 * Each refresh method assigns a new list instead of clearing this one, so a reference kept
	 * from earlier goes stale; the static getters always return the current list.
	 */
	private ArrayList<CalendarItem> monthItems = new ArrayList<CalendarItem>();
	private ArrayList<CalendarItem> dayItems = new ArrayList<CalendarItem>();
	private ArrayList<CalendarItem> hourItems = new ArrayList<CalendarItem>();
	
	/**
	 * Pixel size of R.dimen.calendar_month, truncated to int, offered to adapters through
	 * getItemHeight.
	 */
	private int itemHeight;
	
	private TextView timeText;
	
	private GridView monthGrid;
	private GridView dayGrid;
	private GridView timeGrid;
	private MonthAdapter monthAdapter;
	DayAdapter dayAdapter;
	HourAdapter timeAdapter;
	
	public static ArrayList getMonthItems(CalendarView v) {
		return v.monthItems;
	}

	public static ArrayList getDayItems(CalendarView v) {
		return v.dayItems;
	}
	
	public static ArrayList getHourItems(CalendarView v) {
		return v.hourItems;
	}
	
	public static int getItemHeight(CalendarView v) {
		return v.itemHeight;
	}
	
	/**
	 * Captured once by initCalendar and never updated while the view lives; month is 1 to 12.
	 */
	int currentYear;
	int currentMonth;
	int currentDay;
	int currentHour;
	private int currentMinute;
	
	/**
	 * The user's choice: month 1 to 12, hour 0 to 23, day 1 to the month's length.
	 */
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	int selectedHour;
	/**
	 * Both the dismiss and confirm buttons call this without a null check, so it has to be set
	 * before either is tapped.
	 */
	OnDateSelectListener dateListener;

	public void setDateListener(OnDateSelectListener dateListener) {
		this.dateListener = dateListener;
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs);
		this.context = context;
		initView(context);
	}

	public CalendarView(Context context) {
		super(context);
		this.context=context;
		initView(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	
	/**
	 * State and item lists are filled before the adapters are created and attached, so the grids
	 * are bound to ready data from the start.
	 */
	private void initView(Context context) {
		rootView = LayoutInflater.from(this.context).inflate(R.layout.calendar_view, this, true);
		initCalendar();
		refreshMonthItems();
		refreshDayItems();
		refreshHourItems();
		itemHeight = (int) this.context.getResources().getDimension(R.dimen.calendar_month);
		timeText = (TextView) rootView.findViewById(R.id.tv_time);
		monthGrid = (GridView) rootView.findViewById(R.id.gv_month);
		dayGrid = (GridView) rootView.findViewById(R.id.gv_day);
		timeGrid = (GridView) rootView.findViewById(R.id.gv_time);
		monthAdapter = new MonthAdapter(this);
		dayAdapter = new DayAdapter(this);
		timeAdapter = new HourAdapter(this);
		monthGrid.setAdapter(monthAdapter);
		dayGrid.setAdapter(dayAdapter);
		timeGrid.setAdapter(timeAdapter);
		monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position counts months ahead of the current one, so a sum above 12 wraps into
				// the next year; e.g. current month 11 and position 3 give month 2 of currentYear
				// + 1. A position still in this year while next year is selected moves the year
				// back.
				if(currentYear==selectedYear&&currentMonth+position>12){
					selectedYear=selectedYear+1;
					selectedMonth = currentMonth+position-12;
				}else if(selectedYear>currentYear&&currentMonth+position>12){
					selectedMonth = currentMonth+position-12;
				}else if(selectedYear>currentYear&&currentMonth+position<=12){
					selectedYear=currentYear;
					selectedMonth = currentMonth+position;
				}else{
					selectedMonth = currentMonth+position;
				}
				
				// Returning to the current month restores today's day and hour so no past slot
				// stays selected; another month keeps the day but caps it at that month's length,
				// e.g. 31 becomes 30.
				if(currentMonth==selectedMonth){
					selectedDay = currentDay;
					selectedHour = currentHour;
				}else if(currentMonth!=selectedMonth){
					if(selectedDay>getDaysInMonth()){
						selectedDay = getDaysInMonth();
					}
				}else{
					selectedDay = currentDay;
					selectedHour = currentHour;
				}
				refreshAll();
			}
        	
        });
        dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Disabled days are those before today in the current month; tapping one shows a
				// toast and leaves the selection as it was.
				if(!((CalendarItem) getDayItems(CalendarView.this).get(position)).enabled){
					Toast.makeText(CalendarView.this.context, "请选择有效时间", Toast.LENGTH_SHORT).show();
					return;
				}
				// Day items begin at 1, so position 0 is day 1.
				selectedDay = position + 1;
				// When the day number equals today's, the hour is reset to the current hour.
				if (currentDay == selectedDay)
					selectedHour = currentHour;
				refreshDayItems();
				refreshHourItems();
				updateTimeText();
				dayAdapter.notifyDataSetChanged();
				timeAdapter.notifyDataSetChanged();
			}
		});
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(!((CalendarItem) getHourItems(CalendarView.this).get(position)).enabled){
					Toast.makeText(CalendarView.this.context, "请选择有效时间", Toast.LENGTH_SHORT).show();
					return;
				}
				// Hour items run 0 to 23, so the position is the hour itself.
				selectedHour = position;
				refreshHourItems();
				updateTimeText();
				timeAdapter.notifyDataSetChanged();
			}
		});
        refreshAll();
        updateTimeText();
        rootView.findViewById(R.id.tv_dismiss).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateListener.onDismiss();
			}
		});
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parts are zero-padded to match the yyyy-MM-dd-HH pattern of parseDate, e.g.
				// month 3 and hour 9 become 03 and 09.
				String dateStr=selectedYear+"-"+twoDigit(selectedMonth)+"-"+twoDigit(selectedDay)+"-"+twoDigit(selectedHour);
				Date date=CalendarView.this.parseDate(dateStr);
				System.out.println(date.getTime());
				dateListener.onConfirm(selectedYear, selectedMonth, selectedDay, selectedHour,date.getTime());
			}
		});
	}
	
	/**
	 * Used after a month change, since that can change the day count and which days and hours are
	 * enabled.
	 */
	final void refreshAll()
	{
		refreshMonthItems();
		refreshDayItems();
		refreshHourItems();
		updateTimeText();
		monthAdapter.notifyDataSetChanged();
		dayAdapter.notifyDataSetChanged();
		timeAdapter.notifyDataSetChanged();
	}
	 
	/**
	 * Eight months from the current one, wrapping past 12; e.g. current month 10 gives 10, 11, 12,
	 * 01, 02, 03, 04, 05.
	 */
	public void refreshMonthItems() {
		monthItems = new ArrayList<CalendarItem>();
		for (int i = 0; i < 8; i++) {
			CalendarItem item = new CalendarItem(this);
			if(currentMonth+i>12){
				item.text = twoDigit(currentMonth+i-12);
			}else{
				item.text = twoDigit(currentMonth+i);
			}
			// A selected month in the next year is matched against the wrapped value, one in this
			// year against the plain sum.
			if(selectedYear>currentYear&&currentMonth+i-12==selectedMonth){
				item.selected = true;
			}else if(selectedYear==currentYear&&currentMonth+i==selectedMonth){
				item.selected = true;
			}else if(selectedYear==currentYear&&currentMonth==selectedMonth&&i==0){
				item.selected = true;
			}
			monthItems.add(item);
		}
	}

	public void refreshDayItems() {
		dayItems = new ArrayList<CalendarItem>();//这个集合用来装日期设置，可以选择的日期，和在今天之后
		int daysInMonth = getDaysInMonth();//获取这个月多少天
		for (int i = 1; i <= daysInMonth; i++) {
			CalendarItem item = new CalendarItem(this);//每一天都是一个item
			item.text = twoDigit(i);//设置日期
			if(currentMonth!=selectedMonth){//若当前月份不等于选中月份
				item.enabled = true;//选项可以点击
			}else if(currentMonth==selectedMonth&&i>=this.currentDay){//若当前月份等于选中月份，并且选中日期在今天之后，选项可以点击
				item.enabled = true;
			}else if(currentMonth!=selectedMonth&&i>=selectedDay){
				item.enabled = true;
			}
			if ((currentMonth == selectedMonth && i == selectedDay)) {
				item.selected = true;
			} else if (currentMonth != selectedMonth && i == selectedDay) {
				item.selected = true;
			} else if (i == daysInMonth && selectedDay > daysInMonth) {
				item.selected = true;
			}
			dayItems.add(item);
		}
	}

	public void refreshHourItems() {
		hourItems = new ArrayList<CalendarItem>();
		for (int i = 0; i < 24; i++) {
			CalendarItem item = new CalendarItem(this);
			item.text = twoDigit(i);
		
			
			// Another month or another day enables all 24 hours; on today only the current hour
			// and later are enabled.
			if(currentMonth!=selectedMonth){
				item.enabled = true;
			}else if(this.currentDay!=selectedDay){
				item.enabled = true;
			}else if(currentMonth==selectedMonth&&i>=currentHour){
				item.enabled = true;
			}
			
			if (i == selectedHour) {
				item.selected = true;
			}
			hourItems.add(item);
		}
	}
	
	/**
	 * Months outside the 31-day list and not February get 30 days.
	 */
	final int getDaysInMonth() {
		int daysInMonth = 30;
		if (selectedMonth == 1 || selectedMonth == 3 || selectedMonth == 5
				|| selectedMonth == 7 || selectedMonth == 8
				|| selectedMonth == 10 || selectedMonth == 12) {
			daysInMonth = 31;
		}
		if (selectedMonth == 2) {
			if(selectedYear % 4 == 0&&selectedYear % 400 != 0){
				daysInMonth = 29;				
			}else{
				daysInMonth = 28;
			}
		}
		return daysInMonth;
	}

	public void updateTimeText() {
		timeText.setText(selectedYear+"年"+twoDigit(selectedMonth)+"月"+
				twoDigit(selectedDay)+"日   "+
				twoDigit(selectedHour)+"时");

	}
	
	/**
	 * Pads values under 10 with a zero, e.g. 7 becomes 07; 10 and above are unchanged.
	 */
	public String twoDigit(int i){
		if(i<10){
			return "0"+i;
		}else{
			return ""+i;
		}
	}
	
	  private void initCalendar() {
	        Calendar cal = Calendar.getInstance();
	        currentYear = cal.get(Calendar.YEAR);
	        // Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12.
	        currentMonth = cal.get(Calendar.MONTH) + 1;
	        currentDay = cal.get(Calendar.DAY_OF_MONTH);
	        currentHour = cal.get(Calendar.HOUR_OF_DAY);
	        currentMinute = cal.get(Calendar.MINUTE);
	        selectedYear = currentYear;
	        selectedMonth = currentMonth;
	        selectedDay = currentDay;
	        selectedHour = currentHour;
	  }
	  
	  /**
	   * Parses from index 0 using the default locale and time zone; text that does not fit the
	   * pattern gives null rather than an exception.
	   */
	  public static Date parseDate(String datetime) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH");
			ParsePosition pos = new ParsePosition(0);
			Date strtodate = formatter.parse(datetime, pos);
			return strtodate;
		}
}
