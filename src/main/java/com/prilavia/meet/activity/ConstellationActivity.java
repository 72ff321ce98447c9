/*
 * Lets the user filter by zodiac sign and returns the choice when the screen closes. The choice is
 * either all signs or any mix of the twelve. Each sign has a tappable row, handled in onClick, and
 * a checkbox, handled by a numbered listener class. Both paths run the same add-or-remove step on
 * selectedSigns, which holds sign numbers "1" to "12". The all box stands for an empty set:
 * checking it clears the sign boxes, and the set emptying checks it again. finish saves the result
 * to UserPrefs and returns it under "CONSTELLATION".
 */
package com.prilavia.meet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.prilavia.meet.R;

import java.util.HashSet;

import unnamed.UserPrefs;

public class ConstellationActivity extends BaseActivity {

	private static final String tag = ConstellationActivity.class
			.getSimpleName();
	/**
	 * Rows for the all option and for each sign; initData makes this activity their click
	 * listener.
	 */
	private View rlCardPriorAries;
	private View rlCardPriorAll;
	private View rlCardPriorTaurus;
	private View rlCardPriorGemini;
	private View rlCardPriorCancer;
	private View rlCardPriorLeo;
	private View rlCardPriorVirgo;
	private View rlCardPriorLibra;
	private View rlCardPriorScorpio;
	private View rlCardPriorSagittarius;
	private View rlCardPriorCapricorn;
	private View rlCardPriorAquarius;
	private View rlCardPriorPisces;
	/**
	 * Package-private so the listener classes can read and set them.
	 */
	CheckBox cbSelectAll;
	CheckBox cbSelectAries;
	CheckBox cbSelectTaurus;
	CheckBox cbSelectGemini;
	CheckBox cbSelectCancer;
	CheckBox cbSelectLeo;
	CheckBox cbSelectVirgo;
	CheckBox cbSelectLibra;
	CheckBox cbSelectScorpio;
	CheckBox cbSelectSagittarius;
	CheckBox cbSelectCapricorn;
	CheckBox cbSelectAquarius;
	CheckBox cbSelectPisces;

	/**
	 * Numbers of the checked signs; an empty set means all signs, and as a set it ignores repeated
	 * adds and removes.
	 */
	HashSet<String> selectedSigns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.constellation_activity);
		setTitle(null, true, false, true, true,
				getString(R.string.constellation_title),
				getString(R.string.btn_recommand), null);
		// initData uses the views found first. It also checks the all box before linstener
		// attaches listeners, so that first check does not run clearSigns.
		initView();
		initData();
		linstener();
	}

	@Override
	protected void initData() {
		selectedSigns = new HashSet<String>();
		rlCardPriorAll.setOnClickListener(this);
		rlCardPriorAries.setOnClickListener(this);
		rlCardPriorTaurus.setOnClickListener(this);
		rlCardPriorGemini.setOnClickListener(this);
		rlCardPriorCancer.setOnClickListener(this);
		rlCardPriorVirgo.setOnClickListener(this);
		rlCardPriorLeo.setOnClickListener(this);
		rlCardPriorLibra.setOnClickListener(this);
		rlCardPriorScorpio.setOnClickListener(this);
		rlCardPriorSagittarius.setOnClickListener(this);
		rlCardPriorCapricorn.setOnClickListener(this);
		rlCardPriorAquarius.setOnClickListener(this);
		rlCardPriorPisces.setOnClickListener(this);
		cbSelectAll.setChecked(true);
	}

	@Override
	protected void initView() {
		rlCardPriorAll = findViewById(R.id.rl_card_prior_all);
		rlCardPriorAries = findViewById(R.id.rl_card_prior_aries);
		rlCardPriorTaurus = findViewById(R.id.rl_card_prior_taurus);
		rlCardPriorGemini = findViewById(R.id.rl_card_prior_gemini);
		rlCardPriorCancer = findViewById(R.id.rl_card_prior_cancer);
		rlCardPriorLeo = findViewById(R.id.rl_card_prior_leo);
		rlCardPriorVirgo = findViewById(R.id.rl_card_prior_virgo);
		rlCardPriorLibra = findViewById(R.id.rl_card_prior_libra);
		rlCardPriorScorpio = findViewById(R.id.rl_card_prior_acrab);
		rlCardPriorSagittarius = findViewById(R.id.rl_card_prior_shooter);
		rlCardPriorCapricorn = findViewById(R.id.rl_card_prior_capricorn);
		rlCardPriorAquarius = findViewById(R.id.rl_card_prior_aquarius);
		rlCardPriorPisces = findViewById(R.id.rl_card_prior_pisces);

		cbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
		cbSelectAries = (CheckBox) findViewById(R.id.cb_select_aries);
		cbSelectTaurus = (CheckBox) findViewById(R.id.cb_select_taurus);
		cbSelectGemini = (CheckBox) findViewById(R.id.cb_select_gemini);
		cbSelectCancer = (CheckBox) findViewById(R.id.cb_select_cancer);
		cbSelectLeo = (CheckBox) findViewById(R.id.cb_select_leo);
		cbSelectVirgo = (CheckBox) findViewById(R.id.cb_select_virgo);
		cbSelectLibra = (CheckBox) findViewById(R.id.cb_select_libra);
		cbSelectScorpio = (CheckBox) findViewById(R.id.cb_select_acrab);
		cbSelectSagittarius = (CheckBox) findViewById(R.id.cb_select_shooter);
		cbSelectCapricorn = (CheckBox) findViewById(R.id.cb_select_capricorn);
		cbSelectAquarius = (CheckBox) findViewById(R.id.cb_select_aquarius);
		cbSelectPisces = (CheckBox) findViewById(R.id.cb_select_pisces);
	}

	@Override
	protected void linstener() {
		// Each box's class passes the same number that onClick uses for its row, from Aries "1" to
		// Pisces "12"; the class numbers do not follow sign order.
		cbSelectAll.setOnCheckedChangeListener(new ConstellationActivity$1(this));
		cbSelectAries.setOnCheckedChangeListener(new ConstellationActivity$6(this));
		cbSelectTaurus.setOnCheckedChangeListener(new ConstellationActivity$7(this));
		cbSelectGemini.setOnCheckedChangeListener(new ConstellationActivity$8(this));
		cbSelectCancer.setOnCheckedChangeListener(new ConstellationActivity$9(this));
		cbSelectLeo.setOnCheckedChangeListener(new ConstellationActivity$10(this));
		cbSelectVirgo.setOnCheckedChangeListener(new ConstellationActivity$11(this));
		cbSelectLibra.setOnCheckedChangeListener(new ConstellationActivity$12(this));
		cbSelectScorpio.setOnCheckedChangeListener(new ConstellationActivity$13(this));
		cbSelectSagittarius.setOnCheckedChangeListener(new ConstellationActivity$2(this));
		cbSelectCapricorn.setOnCheckedChangeListener(new ConstellationActivity$3(this));
		cbSelectAquarius.setOnCheckedChangeListener(new ConstellationActivity$4(this));
		cbSelectPisces.setOnCheckedChangeListener(new ConstellationActivity$5(this));
	}

	@Override
	public void onClick(View view) {
		// A row click flips the matching box, and setChecked then fires that box's listener as
		// well.
		switch (view.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.rl_card_prior_all:
			selectAll();
			break;
		case R.id.rl_card_prior_aries:
			toggleSignOnClick(cbSelectAries, "1");
			break;
		case R.id.rl_card_prior_taurus:
			toggleSignOnClick(cbSelectTaurus, "2");
			break;
		case R.id.rl_card_prior_gemini:
			toggleSignOnClick(cbSelectGemini, "3");
			break;
		case R.id.rl_card_prior_cancer:
			toggleSignOnClick(cbSelectCancer, "4");
			break;
		case R.id.rl_card_prior_leo:
			toggleSignOnClick(cbSelectLeo, "5");
			break;
		case R.id.rl_card_prior_virgo:
			toggleSignOnClick(cbSelectVirgo, "6");
			break;
		case R.id.rl_card_prior_libra:
			toggleSignOnClick(cbSelectLibra, "7");
			break;
		case R.id.rl_card_prior_acrab:
			toggleSignOnClick(cbSelectScorpio, "8");
			break;
		case R.id.rl_card_prior_shooter:
			toggleSignOnClick(cbSelectSagittarius, "9");
			break;
		case R.id.rl_card_prior_capricorn:
			toggleSignOnClick(cbSelectCapricorn, "10");
			break;
		case R.id.rl_card_prior_aquarius:
			toggleSignOnClick(cbSelectAquarius, "11");
			break;
		case R.id.rl_card_prior_pisces:
			toggleSignOnClick(cbSelectPisces, "12");
			break;
		default:
			break;
		}

	}

	/**
	 * Runs from the all box's listener once that box is checked; clearSigns unchecks the sign
	 * boxes, and their listeners remove each number from selectedSigns.
	 */
	final void keepSelectAll() {
		if (cbSelectAll.isChecked()) {
			cbSelectAll.setChecked(true);
			clearSigns();
		}
	}

	/**
	 * Called after the box has changed, so cb.isChecked() gives the new state and the setChecked
	 * calls on cb leave it as it is.
	 */
	final void toggleSign(CheckBox cb, String n) {
		if (!cb.isChecked()) {
			cb.setChecked(false);
			selectedSigns.remove(n);
			if (selectedSigns.size() < 1) {
				cbSelectAll.setChecked(true);
			}
		} else {
			cb.setChecked(true);
			// The add must come before unchecking all: the all box's listener then sees size 1 and
			// leaves the box unchecked, whereas size 0 would check it again.
			selectedSigns.add(n);
			cbSelectAll.setChecked(false);
		}
	}

	private void selectAll() {
		if (!cbSelectAll.isChecked()) {
			cbSelectAll.setChecked(true);
			clearSigns();
		}
	}

	/**
	 * setChecked fires the box's listener, which runs toggleSign first; the set update and all-box
	 * call here then repeat work already done.
	 */
	private void toggleSignOnClick(CheckBox cb, String n) {
		if (cb.isChecked()) {
			cb.setChecked(false);
			selectedSigns.remove(n);
			if (selectedSigns.size() < 1) {
				cbSelectAll.setChecked(true);
			}
		} else {
			cb.setChecked(true);
			selectedSigns.add(n);
			cbSelectAll.setChecked(false);
		}
	}

	/**
	 * Each box that was checked fires its listener, which removes its number from selectedSigns.
	 */
	private void clearSigns() {
		cbSelectAries.setChecked(false);
		cbSelectTaurus.setChecked(false);
		cbSelectGemini.setChecked(false);
		cbSelectCancer.setChecked(false);
		cbSelectLeo.setChecked(false);
		cbSelectVirgo.setChecked(false);
		cbSelectLibra.setChecked(false);
		cbSelectScorpio.setChecked(false);
		cbSelectSagittarius.setChecked(false);
		cbSelectCapricorn.setChecked(false);
		cbSelectAquarius.setChecked(false);
		cbSelectPisces.setChecked(false);
	}

	@Override
	public void finish() {
		// "0" stands for all signs, otherwise the selected sign numbers joined by commas
		if(cbSelectAll.isChecked()){
			UserPrefs.getInstance(this).putString(
					UserPrefs.getInstance(this).getConstellationKey(), "0" );
			// The caller gets the same string with result code 0; the UserPrefs key comes from
			// getConstellationKey.
			setResult(0, new Intent().putExtra(
					"CONSTELLATION", "0"));
		}else{
			// {"3","11"} becomes "3,11," and then "3,11"; a HashSet has no fixed order, so the
			// numbers may appear in any order.
			StringBuffer sb = new StringBuffer();
			for (String s : selectedSigns) {
				sb.append(s).append(",");
			}
			// Needs a non-empty set; the listeners check the all box whenever the set empties,
			// which sends that case to the branch above.
			String signs = sb.toString().substring(0,
					sb.toString().length() - 1);
			UserPrefs.getInstance(this).putString(
					UserPrefs.getInstance(this).getConstellationKey(), signs);
			setResult(0, new Intent().putExtra(
					"CONSTELLATION", signs));
		}
		super.finish();
	}
}
