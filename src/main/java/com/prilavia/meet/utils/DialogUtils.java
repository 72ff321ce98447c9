/*
 * Builds and shows the app's modal dialogs: a progress spinner, bottom-sheet menus, date and
 * province/city wheel pickers, yes/no prompts, rating, gender, photo-source, comment-entry, share
 * and reward popups. Most show methods inflate a layout into a fresh Dialog, wire its buttons to
 * dismiss and report the choice through a small callback interface declared here, then call show.
 * Only the progress spinner is kept in a static field, so showDialog and closeDialog act as a pair
 * across callers, and showBuyMenu wraps its network request with that pair. The static fields
 * gender and isAnonymity carry selection state between click handlers; showGender resets gender
 * when it reports or is dismissed, and showCommentEdit clears isAnonymity each time it opens.
 */
package com.prilavia.meet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.activity.SkillClassifyActivity;
import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.fragments.BuyTimeFragment;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.manager.DataCleanManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.ActivityShowInfo;
import com.prilavia.meet.model.BuyTimeinfo;
import com.prilavia.meet.model.OrdersGettimeInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.city.City;
import com.prilavia.meet.model.city.Province;
import com.prilavia.meet.request.BuyTimeRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.views.CalendarView;
import com.prilavia.meet.views.CircleImageView;
import com.prilavia.meet.views.FlexibleRatingBar;
import com.prilavia.meet.views.WheelView;
import com.prilavia.meet.views.wheel.AbstractWheel;
import com.prilavia.meet.views.wheel.OnWheelChangedListener;
import com.prilavia.meet.views.wheel.adapters.ArrayWheelAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

	/**
	 * The single shared progress dialog; showDialog replaces it and closeDialog closes whatever it
	 * currently holds, so at most one spinner is referenced at a time.
	 */
	private static Dialog dialog;

	/**
	 * Shows a title-less dialog whose progress view spins with the rotate animation; the back key
	 * can cancel it because it is left cancelable.
	 */
	public static void showDialog(Context context) {
		// Closes any spinner still referenced before the field is overwritten; otherwise the
		// earlier dialog would stay on screen with nothing left able to close it.
		closeDialog();
		dialog = new Dialog(context, R.style.dialog_styles);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.progress_dialog, null);
		View progress = view.findViewById(R.id.progressBar1);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		progress.startAnimation(animation);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Cancels and dismisses the shared spinner if one exists; it is fine to call when none was
	 * shown. Any exception thrown while closing, for example when the hosting window is already
	 * gone, is caught and ignored so callers in network callbacks never fail here.
	 */
	public static void closeDialog() {
		try {
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a bottom sheet listing texts in order; a tap on an entry reports its index and text to
	 * listener through MyOnClick, and a tap on the backdrop closes the sheet without a callback.
	 * With no texts the sheet is shown empty.
	 */
	public static void showMenu(final Context context, final OnItemListener listener, String... texts) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_menu_group, null);
		final LinearLayout llGroup = (LinearLayout) view.findViewById(R.id.ll_group);
		final Dialog dialog = new Dialog(context, R.style.TranslucentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The backdrop tap disables the view so a second tap cannot start another close, slides
		// the sheet 1000 px down over 500 ms, then dismisses.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setEnabled(false);
				ObjectAnimator ba1 = ObjectAnimator.ofFloat(view, "translationY", 0f, 1000);
				ba1.setDuration(500);
				ba1.start();
				// The handler fires after 500 ms, the same length as the slide, so the dialog
				// disappears only once the sheet has left the screen. It is created inside the
				// click, on the UI thread, so dismiss runs on that thread too.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						dialog.dismiss();
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
		// The last entry uses the second item layout, so with three texts indices 0 and 1 get
		// dialog_show_menu_item and index 2 gets dialog_show_menu_item2.
		for (int i = 0; i < texts.length; i++) {
			View item;
			if (i == texts.length - 1) {
				item = View.inflate(context, R.layout.dialog_show_menu_item2, null);
			} else {
				item = View.inflate(context, R.layout.dialog_show_menu_item, null);
			}
			TextView tvText = (TextView) item.findViewById(R.id.tv_text);
			tvText.setText(texts[i]);
			tvText.setOnClickListener(new MyOnClick(tvText, view, i, texts[i], listener, dialog));
			llGroup.addView(item);
		}

		// Slides the sheet up from 1000 px below to its resting place over 500 ms as the dialog
		// opens.
		ObjectAnimator ba1 = ObjectAnimator.ofFloat(view, "translationY", 1000, 0);
		ba1.setDuration(500);
		ba1.start();
		dialog.setContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Not cancelable, so the back key does nothing; only the backdrop or an entry tap closes
		// the sheet.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Clears the custom cache under the app's root directory, then shows a full-screen hint with a
	 * bouncing arrow; one tap anywhere calls listener with the root view, stops the arrow and
	 * dismisses. The back key cannot close it.
	 */
	public static void showReshHint(final Context context, final View.OnClickListener listener) {
		DataCleanManager.cleanCustomCache(AppConstants.APP_DIR_ROOT_FILE);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_resh_hint, null);
		final Dialog dialog = new Dialog(context, R.style.TranslucentBackgroundnull);
		final View iv_up = view.findViewById(R.id.iv_up);
		// The arrow moves from 220 px above down to its place every 1200 ms; the repeat count of
		// Integer.MAX_VALUE keeps it running until the tap handler cancels it.
		final ObjectAnimator ba1 = ObjectAnimator.ofFloat(iv_up, "translationY", -220, 0).setDuration(1200);

		ba1.setRepeatCount(Integer.MAX_VALUE);
		ba1.start();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.getScreenHeight(context);
		// listener runs before the animation is cancelled and the dialog dismissed, so it still
		// sees the dialog on screen.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(view);
				ba1.cancel();
				dialog.dismiss();
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		dialog.setCancelable(false);
		dialog.show();

	}

	public static String sex = "0";
	public static String type = "0";

	// 自定义底部弹出窗口
	public static void showDate(final Context context, final OnDateListener listener) {
		// Shows year, month and day wheels fed from the Utils arrays; confirm reports two strings
		// to listener and closes, while the cancel button or back key closes without a callback.
		final Dialog dateDialog = new Dialog(context, R.style.dialog_styles);
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View datevView = View.inflate(context, R.layout.dialog_date, null);
		final AbstractWheel year = (AbstractWheel) datevView.findViewById(R.id.wheel_year);
		final AbstractWheel month = (AbstractWheel) datevView.findViewById(R.id.wheel_month);
		final AbstractWheel day = (AbstractWheel) datevView.findViewById(R.id.wheel_day);

		datevView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The year entry gets its year suffix replaced by a dash. A month entry of two
				// characters, such as "3月", gains a leading zero ("03月") before its suffix becomes
				// a dash, giving "03-"; the day is padded the same way and its suffix dropped, so
				// "5日" becomes "05".
				String one = Utils.year[year.getCurrentItem()].replaceAll("年", "-");
				String two = Utils.month[month.getCurrentItem()];
				two = (two.length() == 2) ? "0" + two : two;
				two = two.replaceAll("月", "-");
				// The day text is always read from Utils.dayOne at the day wheel's index,
				// whichever list the month listener last put on the wheel.
				String three = Utils.dayOne[day.getCurrentItem()];
				three = (three.length() == 2) ? "0" + three : three;
				three = three.replaceAll("日", "");
				// The first argument joins the raw entries without padding, the second the padded
				// dash form; with the example entries above and a year of "2001年" they are
				// "2001年3月5日" and "2001-03-05".
				listener.onDate(Utils.year[year.getCurrentItem()] + Utils.month[month.getCurrentItem()] + Utils.dayOne[day.getCurrentItem()], one + two + three);
				dateDialog.dismiss();
			}
		});
		datevView.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});

		year.setViewAdapter(new ArrayWheelAdapter<String>(context, Utils.year));
		year.setCyclic(true);
		year.setInterpolator(new AnticipateOvershootInterpolator());
		// Opens the year wheel at index 60 of Utils.year; all three wheels are cyclic, so
		// scrolling past either end wraps around.
		year.setCurrentItem(60);

		month.setViewAdapter(new ArrayWheelAdapter<String>(context, Utils.month));
		month.setCyclic(true);
		month.setInterpolator(new AnticipateOvershootInterpolator());
		// Swaps the day list when the month changes: index 1 uses dayThree, the listed indices use
		// dayOne, and every other index uses dayTwo. The day wheel's current index is kept unless
		// it is past the end of the new list, in which case it moves to the last day.
		month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (newValue == 1) {
					day.setViewAdapter(new ArrayWheelAdapter<String>(context, Utils.dayThree));
				} else if (newValue == 0 || newValue == 2 || newValue == 4 || newValue == 6 || newValue == 7 || newValue == 9 || newValue == 11) {
					day.setViewAdapter(new ArrayWheelAdapter<String>(context, Utils.dayOne));
				} else {
					day.setViewAdapter(new ArrayWheelAdapter<String>(context, Utils.dayTwo));
				}
			}
		});

		// dayOne is also the list the month listener picks for month index 0.
		day.setViewAdapter(new ArrayWheelAdapter<String>(context, Utils.dayOne));
		day.setCyclic(true);
		day.setInterpolator(new AnticipateOvershootInterpolator());
		dateDialog.setContentView(datevView);
		dateDialog.setCancelable(true);
		// Dismisses on the first back key event only (repeat count 0) and consumes it; other keys
		// pass through.
		dateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		if (dateDialog != null && !dateDialog.isShowing()) {
			dateDialog.show();
		}
	}

	/**
	 * Shows a province wheel and a city wheel read from the local database; confirm reports the
	 * chosen city's code and "province city" name, or the province's code and name when that
	 * province has no cities.
	 */
	public static void showCity(final Context context, final OnCityListener listener) {
		final Dialog cityDialog = new Dialog(context, R.style.dialog_styles);
		cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View datevView = View.inflate(context, R.layout.dialog_city, null);
		final AbstractWheel wheel_one = (AbstractWheel) datevView.findViewById(R.id.wheel_one);
		final AbstractWheel wheel_two = (AbstractWheel) datevView.findViewById(R.id.wheel_two);
		// Provinces are loaded once for the dialog's lifetime; both wheels list them after a
		// header entry, so wheel index n maps to provinces.get(n - 1).
		final List<Province> provinces = DBAdapter.instance(context).getProvinces();
		datevView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the province wheel at 3 this reads provinces.get(2); its city list is
				// queried again here rather than taken from the wheel's adapter.
				Province province = provinces.get(wheel_one.getCurrentItem() - 1);
				List<City> cityList = DBAdapter.instance(context).getCityList(province.pro_code);
				// A null or empty city list falls back to the province; otherwise the city wheel
				// index is offset by one for its header entry the same way.
				if (cityList == null || cityList.size() == 0) {
					listener.onCity(province.pro_code + "", province.pro_name);
				} else {
					City city = cityList.get(wheel_two.getCurrentItem() - 1);
					listener.onCity(city.city_code + "", province.pro_name + " " + city.city_name);
				}

				cityDialog.dismiss();
			}
		});
		datevView.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityDialog.dismiss();
			}
		});

		List<String> proObjToStringArray = proObjToStringArray(provinces);
		// Index 0 of the province wheel is a header label, which is why every lookup subtracts
		// one.
		proObjToStringArray.add(0, "省");
		wheel_one.setViewAdapter(new ArrayWheelAdapter<>(context, proObjToStringArray.toArray()));
		wheel_one.setInterpolator(new AnticipateOvershootInterpolator());

		wheel_two.setInterpolator(new AnticipateOvershootInterpolator());
		// The initial setCurrentItem(1) below passes through this listener, which fills the city
		// wheel for the first province.
		wheel_one.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Landing on the header snaps the wheel back to the first real province; that
				// setCurrentItem fires this listener again with newValue 1, which loads the
				// cities.
				if ((newValue - 1) < 0) {
					wheel_one.setCurrentItem(1);
					return;
				}

				Province province = provinces.get(newValue - 1);
				List<City> cityList = DBAdapter.instance(context).getCityList(province.pro_code);
				List<String> cityObjToStringArray = cityObjToStringArray(cityList);

				// For a province without cities an empty entry is added after the header, so the
				// city wheel still has an index 1 to rest on.
				if (cityObjToStringArray.size() == 0) {
					cityObjToStringArray.add(0, "市/区");
					cityObjToStringArray.add(1, "");
				} else {
					cityObjToStringArray.add(0, "市/区");
				}

				wheel_two.setViewAdapter(new ArrayWheelAdapter<>(context, cityObjToStringArray.toArray()));
				// Each province change resets the city wheel to its first real city.
				wheel_two.setCurrentItem(1);
			}
		});

		// Keeps the city wheel off its header entry in the same way as the province wheel.
		wheel_two.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if ((newValue - 1) < 0) {
					wheel_two.setCurrentItem(1);
					return;
				}
			}
		});
		wheel_one.setCurrentItem(1);

		cityDialog.setContentView(datevView);
		cityDialog.setCancelable(true);
		cityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		if (cityDialog != null && !cityDialog.isShowing()) {
			cityDialog.show();
		}
	}

	/**
	 * Returns a new mutable list of province names in the same order as provinces, so the caller
	 * can insert its header and keep the index offset of one.
	 */
	private static List<String> proObjToStringArray(List<Province> provinces) {
		List<String> proList = new ArrayList<>();
		for (int i = 0; i < provinces.size(); i++) {
			proList.add(provinces.get(i).pro_name);
		}
		return proList;
	}

	/**
	 * Returns a new mutable list of city names in the order given; the caller prepends its header
	 * to it.
	 */
	private static List<String> cityObjToStringArray(List<City> cities) {
		List<String> cityList = new ArrayList<>();
		for (int i = 0; i < cities.size(); i++) {
			cityList.add(cities.get(i).city_name);
		}
		return cityList;
	}

	/**
	 * Receives the result of showDate's confirm button; the dialog is dismissed right after the
	 * call.
	 */
	public interface OnDateListener {
		void onDate(String display, String date);// 2001年01月01日、2001-01-01
	}

	/**
	 * code is the city code, or the province code when the province has no cities; name is
	 * "province city" or the province name alone.
	 */
	public interface OnCityListener {
		void onCity(String code, String name);
	}

	// 发布按钮弹出对话框
	public static void showSend(final Activity context) {
		// Shows a menu with two entries that slide in one after the other; the skill entry opens
		// SkillClassifyActivity with 0, the demand entry with 1, and the bottom area closes
		// without opening anything.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_send, null);
		final Dialog dialog = new Dialog(context, R.style.advertTranslucentBackground_while);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view.findViewById(R.id.ll_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Made visible just before their animations start, so each entry appears only as it slides
		// in.
		final View ll_skill = view.findViewById(R.id.ll_skill);
		final View ll_demand = view.findViewById(R.id.ll_demand);
		ll_skill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkillClassifyActivity.invoke(context, 0);
				dialog.dismiss();
			}
		});
		ll_demand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkillClassifyActivity.invoke(context, 1);
				dialog.dismiss();
			}
		});

		ll_skill.setVisibility(View.VISIBLE);

		// Values go 1000 → -100 → 0 over 800 ms, so the entry rises, overshoots by 100 px and
		// settles.
		ObjectAnimator ba1 = ObjectAnimator.ofFloat(ll_skill, "translationY", 1000, -100, 0);
		ba1.setDuration(800);
		ba1.start();
		// The demand entry starts the same slide 100 ms later, giving a staggered entrance; the
		// handler belongs to the calling thread's looper, so this method must run on a thread that
		// has one.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ll_demand.setVisibility(View.VISIBLE);
				ObjectAnimator ba1 = ObjectAnimator.ofFloat(ll_demand, "translationY", 1000, -100, 0);
				ba1.setDuration(800);
				ba1.start();
			}
		};
		handler.sendEmptyMessageDelayed(0, 100);
		dialog.setContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	// 评价弹出对话框
	public static void showEvaluate(final Activity context, final OnYesNoListener listener) {
		// Rating prompt: the confirm button calls onYes then dismisses; the dismiss and close
		// buttons dismiss then call onNo. Cancelling with the back key calls neither.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_evaluate, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view.findViewById(R.id.tv_confrom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onYes();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNo();
			}
		});

		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNo();
			}
		});

		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	// 红包弹出对话框
	public static void showHongbao(final Activity context, OrdersGettimeInfo info, final OnYesNoListener listener) {
		// Shows the avatar, nickname and message from info; info.user must not be null.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_hongbao, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageView civ_avatar = (ImageView) view.findViewById(R.id.civ_avatar);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		View iv_progress = view.findViewById(R.id.iv_progress);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(info.user.avatarUrl, civ_avatar, Utils.getImageOps(R.drawable.icon_avatar_def));
		tv_name.setText(info.user.nickname);
		tv_hint.setText(info.msg);
		// Only type 3 shows and spins the progress icon; other types leave it as the layout
		// defines it.
		if (info.type == 3) {
			iv_progress.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
			iv_progress.startAnimation(animation);
		}

		// The close button is the only handler wired here, and it calls onNo; onYes is never
		// called by this dialog.
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNo();
			}
		});

		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	// 评分弹出对话框
	public static void showGraded(final Activity context, final OnGradedListener listener) {
		// Rating dialog: confirm reports the bar's rating as a string through onYes, close calls
		// onNo, and the back key cancels with no callback.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_graded, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final FlexibleRatingBar flexibleRatingBar = (FlexibleRatingBar) view.findViewById(R.id.flexibleRatingBar);
		view.findViewById(R.id.tv_confrom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float rating = flexibleRatingBar.getRating();
				// Float concatenation gives text such as "4.0" or "3.5", never a bare integer like
				// "4".
				listener.onYes(rating + "");
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNo();
			}
		});

		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * onYes receives the rating in Float.toString form.
	 */
	public interface OnGradedListener {
		void onNo();

		void onYes(String rating);
	}

	/**
	 * Wraps a CalendarView in a dialog and forwards both of its callbacks to listener, dismissing
	 * after each so the caller runs while the dialog is still showing.
	 */
	public static void showCalendarView(final Context context, final CalendarView.OnConfirmListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_calendar_view, null);
		final Dialog dialog = new Dialog(context, R.style.advertTranslucentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CalendarView cvView = (CalendarView) view.findViewById(R.id.cv_view);
		cvView.setOnConfirmListener(new CalendarView.OnConfirmListener() {
			@Override
			public void onDismiss() {
				listener.onDismiss();
				dialog.dismiss();
			}

			@Override
			public void onConfirm(int year, int month, int day, int time, long timestamp, String fdate) {
				listener.onConfirm(year, month, day, time, timestamp, fdate);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Message with two buttons: dismiss only closes, and confirm closes and then calls listener
	 * with the confirm view.
	 */
	public static void showHint(final Context context, final String hint, final View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		tv_hint.setText(hint);
		view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(view.findViewById(R.id.tv_confirm));
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Update prompt on the hint layout; confirm closes and then calls listener with the confirm
	 * view.
	 */
	public static void showVersion(final Context context, final String hint, final String force_upgrade, final View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		tv_hint.setText(hint);
		view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When force_upgrade is "1" declining ends the process instead of closing; any
				// other value, null included, just closes the dialog.
				if ("1".equals(force_upgrade)) {
					System.exit(0);
				}
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(view.findViewById(R.id.tv_confirm));
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Neither outside touches nor the back key can close it, so the user has to pick a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows a message and price from activityShowInfo with one confirm button that closes and then
	 * calls listener; outside touches do nothing, but the back key can still cancel because Dialog
	 * is cancelable by default.
	 */
	public static void showActivityError(final Context context, final ActivityShowInfo activityShowInfo, final View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_activity_error, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_hint.setText(activityShowInfo.msgcontent);
		tv_money.setText(activityShowInfo.Price);

		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(view.findViewById(R.id.tv_confirm));
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Same content as showActivityError on its own layout, except the caller supplies the key
	 * listener and so decides what the back key does.
	 */
	public static void showActivityShow(final Context context, final ActivityShowInfo activityShowInfo, final View.OnClickListener listener, DialogInterface.OnKeyListener keylistener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_activity_show, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_hint.setText(activityShowInfo.msgcontent);
		tv_money.setText(activityShowInfo.Price);

		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(view.findViewById(R.id.tv_confirm));
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		// Installed after the content so keylistener sees every key event before the dialog's
		// default back handling.
		dialog.setOnKeyListener(keylistener);
		dialog.show();
	}

	/**
	 * Shows an optional message; confirm closes and then calls listener with the confirm view,
	 * while the close area only closes.
	 */
	public static void showActivityUpdateFlag(final Context context, final ActivityShowInfo activityShowInfo, final View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_activity_updateflag, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		// A null activityShowInfo is allowed and leaves the hint text as the layout defines it.
		if (activityShowInfo != null) {
			tv_hint.setText(activityShowInfo.msgcontent);
		}

		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(view.findViewById(R.id.tv_confirm));
			}
		});

		view.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Current choice in the gender dialog: -1 for none, 1 after tapping man, 0 after tapping
	 * woman.
	 */
	public static int gender = -1;

	/**
	 * Two radio-like rows swap check icons and set gender; confirm reports it and closes only once
	 * a row has been picked.
	 */
	public static void showGender(final Context context, final OnGenderListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_gender, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		final ImageView iv_woman = (ImageView) view.findViewById(R.id.iv_woman);
		final ImageView iv_man = (ImageView) view.findViewById(R.id.iv_man);
		view.findViewById(R.id.ll_man).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_woman.setImageResource(R.drawable.icon_check_n);
				iv_man.setImageResource(R.drawable.icon_check_p);
				gender = 1;
			}
		});
		view.findViewById(R.id.ll_woman).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_woman.setImageResource(R.drawable.icon_check_p);
				iv_man.setImageResource(R.drawable.icon_check_n);
				gender = 0;
			}
		});

		view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				gender = -1;
			}
		});

		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no choice yet a toast is shown and the dialog stays open. After reporting,
				// gender returns to -1 so the next dialog starts unselected.
				if (gender == -1) {
					Utils.showToast("请选择性别");
				} else {
					listener.onGender(gender);
					dialog.dismiss();
					gender = -1;
				}
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Receives 1 for the man row or 0 for the woman row, matching the gender field.
	 */
	public interface OnGenderListener {
		void onGender(int gender);
	}

	// 底部弹出相册选择窗口
	public static void showPhotoSelect(final Activity context, final String imageFile) {
		// Lets the user take a photo into imageFile or pick one from the gallery; the result
		// arrives in the activity's onActivityResult with request code 10000 for the camera or
		// 10001 for the gallery.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_select, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view.findViewById(R.id.ll_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.getSDCardStatus()) {
					// With a null imageFile the camera row does nothing and the dialog stays open.
					if (imageFile != null) {
						File file = new File(imageFile);
						File parentFile = file.getParentFile();
						// Creates the missing parent directories so the camera app has somewhere
						// to write the file.
						if (!parentFile.exists()) {
							File parent = file.getParentFile();
							parent.mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The file is exposed through a content URI from FileProvider under the
						// AppConstants.FILE_PROVIDER authority, and the write-grant flag lets the
						// camera app write to it.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AppConstants.FILE_PROVIDER, file));
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						context.startActivityForResult(intent, 10000);
						dialog.dismiss();

					}
				} else {
					Utils.showToast("SD卡不可用");
				}
			}
		});
		view.findViewById(R.id.ll_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.getSDCardStatus()) {
					// Picks any image type from external media storage; the same storage check as
					// the camera row guards it.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					context.startActivityForResult(intent, 10001);
					dialog.dismiss();
				} else {
					Utils.showToast("SD卡不可用");
				}
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	// 上传评论弹出框
	public static boolean isAnonymity = false;

	/**
	 * Comment entry sheet tied to one talk and reply: it restores a saved draft, counts down the
	 * last characters, toggles anonymous mode and reports the trimmed text on send.
	 */
	public static void showCommentEdit(final Activity context, final String talkId, final String replyId, final String hint, final OnCommentListener listener) {
		// The anonymous flag is static, so it is cleared here to keep one dialog's choice from
		// carrying into the next.
		isAnonymity = false;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_edit, null);
		final Dialog dialog = new Dialog(context, R.style.TranslucentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final View ll_anonymous = view.findViewById(R.id.ll_anonymous);
		final ImageView iv_anonymous = (ImageView) view.findViewById(R.id.iv_anonymous);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		final TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		et_content.setHint(hint);

		// Drafts are stored per user, talk and reply under a key of the form
		// "userId_talkId_replyId", so each reply target keeps its own draft.
		String comment = PreManager.instance(context).getComment(PreManager.instance(context).getUserId() + "_" + talkId + "_" + replyId);
		et_content.setText(comment);
		Editable etext = et_content.getText();
		// Moves the cursor to the end of the restored draft so typing continues it.
		Selection.setSelection(etext, etext.length());

		ll_anonymous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAnonymity = !isAnonymity;
				if (isAnonymity) {
					iv_anonymous.setImageResource(R.drawable.icon_anonymous_p);
				} else {
					iv_anonymous.setImageResource(R.drawable.icon_anonymous_n);
				}
			}
		});

		// Any back key event saves the trimmed text as the draft and dismisses; returning false
		// lets the dialog's default back handling run as well.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					PreManager.instance(context).setComment(PreManager.instance(context).getUserId() + "_" + talkId + "_" + replyId, et_content.getText().toString().trim());
					dialog.dismiss();
				}
				return false;
			}
		});

		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining = 140 minus the untrimmed length, shown only under 20: 125 characters
				// shows 15, while 120 characters leaves exactly 20 and hides the counter.
				int lessWord = 140 - et_content.getText().toString().length();
				if (lessWord < 20) {
					tv_hint.setVisibility(View.VISIBLE);
					tv_hint.setText(140 - et_content.getText().toString().length() + "");
				} else {
					tv_hint.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send checks the trimmed text: empty or over 140 characters shows a toast and
				// keeps the dialog; otherwise it logs the analytics event, reports, clears the
				// field and closes.
				if (et_content.getText().toString().trim().length() == 0) {
					Utils.showToast("评论内容不可以为空");
				} else if (et_content.getText().toString().trim().length() > 140) {
					Utils.showToast("评论内容不可超过140字符");
				} else {
					MobclickAgent.onEvent(UUApp.instance, "A1_comment_of_topic");
					listener.onComment(isAnonymity, et_content.getText().toString().trim());
					et_content.setText("");
					dialog.dismiss();
				}
			}
		});

		// Tapping outside the input simulates a back key press
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Instrumentation's sync key methods cannot run on the main thread, so the press
				// is sent from a worker thread; it reaches the key listener above, which saves the
				// draft and closes. Exceptions from sending are ignored.
				new Thread() {
					@Override
					public void run() {
						try {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Exception e) {
						}
					}
				}.start();
			}
		});

		Utils.showKeyBoard(et_content);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	public interface OnCommentListener {
		/**
		 * @param isChecked
		 *            是否匿名
		 * @param edit
		 *            评论内容
		 */
		void onComment(boolean isChecked, String edit);
	}

	/**
	 * Fetches the user's time prices behind the shared spinner, then either opens chat directly
	 * when they are free or shows BuyTimeFragment with the fetched info.
	 */
	public static void showBuyMenu(final Activity context, final UserInfo userinfo) {
		// Both the success and failure callbacks close this spinner before doing anything else.
		DialogUtils.showDialog(context);
		BuyTimeRequest request = new BuyTimeRequest(context, userinfo.userId);
		HttpManager.getInstance().get(request, new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
				DialogUtils.closeDialog();
				if (HttpCode.SUCCESS == result.code) {
					BuyTimeinfo info = (BuyTimeinfo) result.result;
					// Reads the first three products, so a successful response must carry at least
					// three; "free" means all three mrmb values are the string "0".
					if ("0".equals(info.prodcts.get(0).mrmb) && "0".equals(info.prodcts.get(1).mrmb) && "0".equals(info.prodcts.get(2).mrmb)) {
						ChatActivity.invoke(context, userinfo);
						Utils.showToast("该用户免费！");
					} else {
						// The fragment receives the price info, the user and the user id as a
						// string under the keys "info", "userinfo" and "userId".
						BuyTimeFragment buytime = new BuyTimeFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						bundle.putSerializable("userinfo", userinfo);
						bundle.putString("userId", userinfo.userId + "");
						buytime.setArguments(bundle);
						buytime.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_styles);
						buytime.show(context.getFragmentManager(), "buytime");
					}
				} else {
					Utils.showToast(result.message);
				}
			}

			// Network failure closes the spinner and shows a generic toast; no dialog or chat is
			// opened.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtils.closeDialog();
				Utils.showToast("网络请求失败！");
			}
		});
	}

	/**
	 * index is the position in showMenu's texts and text the entry shown there.
	 */
	public interface OnItemListener {
		void onIndex(int index, String text);
	}

	/**
	 * Click handler for one showMenu entry, holding its position and text together with the shared
	 * sheet view and dialog.
	 */
	public static class MyOnClick implements View.OnClickListener {
		public int position;
		public OnItemListener listener;
		public String text;
		public Dialog dialog;
		public View view;
		public View tvView;

		public MyOnClick(View tvView, View view, int position, String text, OnItemListener listener, Dialog dialog) {
			this.position = position;
			this.listener = listener;
			this.text = text;
			this.dialog = dialog;
			this.view = view;
			this.tvView = tvView;
		}

		/**
		 * The listener runs first, then the entry is disabled against repeat taps, the sheet
		 * slides 1000 px down over 500 ms and the dialog is dismissed once the slide ends.
		 */
		@Override
		public void onClick(View v) {
			listener.onIndex(position, text);
			tvView.setEnabled(false);
			ObjectAnimator ba1 = ObjectAnimator.ofFloat(view, "translationY", 0f, 1000).setDuration(500);
			ba1.start();
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			};
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	public interface ConfidDialogClick {

		public void onSelected(String name, String value);
	}

	/**
	 * Price picker on a bottom sheet: ok reports the wheel's selected index, and cancel or the
	 * backdrop close it; all three slide it out the same way before dismissing.
	 */
	public static void showButTimeStandard(final Activity context, List<String> prices, final OnBuyTimeStandardListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.popwindow_setprice, null);
		WheelView wv_price = (WheelView) view.findViewById(R.id.wv_price);
		// The offset and the items are set before any selection is read.
		wv_price.setOffset(1);
		wv_price.setItems(prices);
		final Dialog dialog = new Dialog(context, R.style.advertTranslucentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setEnabled(false);
				ObjectAnimator ba1 = ObjectAnimator.ofFloat(view, "translationY", 0f, 1000).setDuration(500);
				ba1.start();
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						dialog.dismiss();
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
		view.findViewById(R.id.setprice_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setEnabled(false);
				ObjectAnimator ba1 = ObjectAnimator.ofFloat(view, "translationY", 0f, 1000).setDuration(500);
				ba1.start();
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						dialog.dismiss();
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
		final WheelView dhour = wv_price;
		// A null listener is allowed; the selection is reported before the slide-out starts, then
		// the dialog closes 500 ms later.
		view.findViewById(R.id.setprice_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelected(dhour.getSeletedIndex());
				}
				view.setEnabled(false);
				ObjectAnimator ba1 = ObjectAnimator.ofFloat(view, "translationY", 0f, 1000).setDuration(500);
				ba1.start();
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						dialog.dismiss();
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
		ObjectAnimator ba1 = ObjectAnimator.ofFloat(view, "translationY", 1000, 0).setDuration(500);
		ba1.start();
		dialog.setContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * index is the position within the prices list passed to showButTimeStandard.
	 */
	public interface OnBuyTimeStandardListener {
		void onSelected(int index);
	}

	/**
	 * Share sheet with five targets; each target closes the dialog, passes its fixed index 0 to 4
	 * to listener and logs its analytics event.
	 */
	public static void showShare(final Activity context, final OnShareListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		final Dialog dialog = new Dialog(context, R.style.advertTranslucentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The panel starts one full parent height below its place and moves up over 1000 ms;
		// fillAfter keeps it at the end position.
		TranslateAnimation animations = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
		animations.setFillAfter(true);
		animations.setDuration(1000);
		View ll = view.findViewById(R.id.dialog_share_ll);
		ll.startAnimation(animations);
		view.findViewById(R.id.ll_wb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onShare(0);
				MobclickAgent.onEvent(UUApp.instance, "A1_share_sina_blog");
			}
		});
		view.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onShare(1);
				MobclickAgent.onEvent(UUApp.instance, "A1_share_wechat_friends");
			}
		});
		view.findViewById(R.id.ll_py).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onShare(2);
				MobclickAgent.onEvent(UUApp.instance, "A1_share_wechat_friends_circle");
			}
		});
		view.findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onShare(3);
				MobclickAgent.onEvent(UUApp.instance, "A1_share_QQ_friends");
			}
		});
		view.findViewById(R.id.ll_kj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onShare(4);
				MobclickAgent.onEvent(UUApp.instance, "A1_share_QQ_zone");
			}
		});
		// The two dismiss areas close the sheet without calling listener.
		view.findViewById(R.id.dialog_view_dismiss1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.dialog_view_dismiss2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The whole content also runs the animation set from AnimationUtil, on top of the panel's
		// own slide.
		AnimationSet set = AnimationUtil.getAdvertPushDownInAnimation(context);
		view.startAnimation(set);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	public interface OnShareListener {
		void onShare(int type);// 0 微博；1 微信；2 朋友圈；3 QQ；4 QQ空间
	}

	/**
	 * Confirms a withdrawal by showing the account, name and amount; confirm calls onYes then
	 * closes, dismiss closes then calls onNo.
	 */
	public static void showWithdrawDeposit(final Activity context, String money, String number, String name, final OnYesNoListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_withdraw_deposit, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		// Each value is prefixed with its label text; the amount also gets a currency suffix.
		tv_number.setText("支付宝账号:" + number);
		tv_name.setText("姓名:" + name);
		tv_money.setText("提现:" + money + "元");

		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onYes();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNo();
			}
		});

		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Shows the given amount with a coin-unit suffix; one tap anywhere on the content calls
	 * listener with the root view and then closes.
	 */
	public static void showWallet(final Activity context, String money, final View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_wallet, null);
		final Dialog dialog = new Dialog(context, R.style.advertTranslucentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tv_miliaobi = (TextView) view.findViewById(R.id.tv_miliaobi);

		tv_miliaobi.setText(money + "密聊币");
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(view);
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Shared by several confirmation dialogs here; which side each calls first relative to dismiss
	 * differs per dialog.
	 */
	public interface OnYesNoListener {
		void onYes();

		void onNo();
	}

	/**
	 * Refund confirmation: confirm calls onYes then closes, dismiss closes then calls onNo, and
	 * the back key cancels with no callback.
	 */
	public static void showApplyRefund(final Activity context, final OnYesNoListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_apply_refund, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onYes();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNo();
			}
		});

		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * Reward popup whose layout depends on type: 0 shows a thanks button with the price, 1 a
	 * spinner with a connecting message, 2 an expired-reward message. Every variant shows the
	 * user's nickname and avatar and a close button, and the back key cannot close it.
	 */
	public static void showReward(Context context, int type, String price, UserInfo userInfo, final RewardInterface listener) {
		final Dialog rewardDialog = new Dialog(context, R.style.dialog_styles);
		rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = null;

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The image loader is initialised with the default configuration on every call, before any
		// image is requested.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Type 0 inflates one layout and any other value inflates the other; types other than 1
		// and 2 keep that layout's default notice and progress state.
		if (type == 0) {
			view = View.inflate(context, R.layout.activity_reward_in, null);
			RelativeLayout rl_confirm = (RelativeLayout) view.findViewById(R.id.rl_confirm);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			rl_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onThanksClick();
					}
					rewardDialog.dismiss();
				}
			});
			tv_price.setText("\u00a5" + price);
		} else {
			view = View.inflate(context, R.layout.activity_reward, null);
			TextView tv_notice = (TextView) view.findViewById(R.id.tv_notice);
			ImageView progress = (ImageView) view.findViewById(R.id.progress);
			if (type == 1) {
				progress.setVisibility(View.VISIBLE);
				tv_notice.setText("正在连接中...");
			} else if (type == 2) {
				progress.setVisibility(View.GONE);
				tv_notice.setText("超过一天未领取，打赏已失效");
			}
		}
		// Both layouts must define tv_name, civ_red_envelope and iv_close, since these are looked
		// up whatever the type.
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		CircleImageView civ_red_envelope = (CircleImageView) view.findViewById(R.id.civ_red_envelope);
		tv_name.setText(userInfo.nickname);
		imageLoader.displayImage(userInfo.avatarUrl, civ_red_envelope);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCloseClick();
				}
				rewardDialog.dismiss();
			}
		});
		rewardDialog.setContentView(view);
		rewardDialog.setCancelable(false);
		rewardDialog.show();
	}

	/**
	 * onThanksClick fires only from the type 0 layout; onCloseClick fires from the close icon of
	 * every type.
	 */
	public interface RewardInterface {
		void onCloseClick();

		void onThanksClick();
	}

	/**
	 * Shows tel and asks for confirmation; confirm calls onYes then closes, dismiss closes then
	 * calls onNo.
	 */
	public static void showCoupons(final Activity context, String tel, final OnYesNoListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupons, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_styles);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		tv_tel.setText(tel);

		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onYes();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNo();
			}
		});

		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();
	}
}
