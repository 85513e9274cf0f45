/*
 * Edits the schedule of a special signature: the weekdays, the time window and the receivers it
 * applies to, plus its text. initUI reads the launching intent and binds the views. The intent
 * decides between editing an existing SpecialSign, starting from a SignPkg, or starting from plain
 * text. initData then fills the time wheels and either restores the saved rule or checks every
 * day. Listeners keep the "all days", "all time" and "all users" boxes consistent with the day
 * boxes, the wheel positions and the tag list. On submit the selections become a receiver list, a
 * seven-character week mask and "HH:MM:SS" times, which are sent on a background thread;
 * handleMessage receives the result and closes the activity on success.
 */
package com.king.odp.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.dao.ContactPrcs;
import com.king.odp.dao.SpecialSignPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.adapter.TagAdapter;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.ui.entity.SpecialSign;
import com.king.odp.ui.entity.SysParam;
import com.king.odp.ui.me.AddFromContanctsActivity;
import com.king.odp.ui.view.TagFlowLayout;
import com.king.odp.ui.view.WheelView;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvanceSettingFragment extends BaseFragment {
	
	/**
	 * Upper length of the signature text, read from SysParam; the input filter, the
	 * remaining-count display and the truncation in the text watcher all use it.
	 */
	int maxContentLen;
	/**
	 * Upper length of the receiver text field, enforced by truncation in its text watcher.
	 */
	int maxDoubleLen;
	CheckBox cbAll;
	CheckBox cbMonday;
	CheckBox cbTuesday;
	CheckBox cbWednesday;
	CheckBox cbThursday;
	CheckBox cbFriday;
	CheckBox cbSaturday;
	CheckBox cbSunday;
	private CheckBox cbAllTime;
	CheckBox cbAllUser;
	EditText userEdit;
	
	private EditText signEdit;
	private TagFlowLayout tagLayout;
	TagAdapter tagAdapter;
	TextView countView;
	private List<String> hourItems;
	private List<String> minuteItems;
	
	/**
	 * Hour and minute labels, read from the wheels only when submitting; getFormatTime turns empty
	 * or null values into "00".
	 */
	String startHour;
	String startMinute;
	String endHour;
	String endMinute;
	/**
	 * Indices into hourItems and minuteItems that mirror the four wheels; changeTimeSection
	 * compares them to decide whether the "all time" box stays checked.
	 */
	int startHourPos;
	int startMinutePos;
	int endHourPos;
	int endMinutePos;
	
	List<ContactInfo> selectedContacts;
	
    private View addButton;
    private Button submitButton;
    
    SpecialSign specialSign;
    private boolean isModify;
    private String signContent;
    
    /**
     * Comma-separated receiver numbers, taken from the saved rule or from the contact picker.
     */
    String recverId;
    /**
     * Contact list held by the application; when it is empty, a saved rule's receivers are shown
     * as raw text instead of tags.
     */
    List<ContactInfo> allContacts;
    
    private SignPkg signPkg;
    /**
     * True when the rule is built from a sign package; the text field is then locked and submit
     * sends the package id as content.
     */
    private boolean fromPkg;
	
	private View dateView;
	private View timeView;
	private View receiverView;
	private ImageView dateIcon, timeIcon, receiverIcon;
	private View dateLayout, timeLayout, receiverLayout;
	WheelView startHourWheel, startMinuteWheel, endHourWheel, endMinuteWheel;
	//联系人列表
	private List<ContactInfo> contactList;
	ScrollView scrollView;
	@Override
	public int inflaterRootView() {
		return R.layout.frame_advance_setting;
	}
	
	
	/**
	 * Extras are read inside a try, so a missing or wrongly typed extra is only logged and the
	 * fields keep their defaults.
	 */
	@Override
	public void initUI() {
		fromPkg = false;
		try {
			Intent intent = getActivity().getIntent();
			signContent = intent.getStringExtra("key_sign_content");
			isModify = intent.getBooleanExtra("key_is_modify", false);
			if(isModify){
				specialSign = (SpecialSign) intent.getSerializableExtra("key_special_sign");
				if(specialSign != null)
					signPkg = specialSign.signPkg;
			}else{
				signPkg = (SignPkg) intent.getSerializableExtra("key_sign_pkg");
			}
			// A package, passed directly or taken from the edited SpecialSign, takes precedence:
			// its name replaces any text extra.
			if(signPkg != null){
				fromPkg = true;
				signContent = signPkg.pkgName;
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		dateView = (View) findTypedView(R.id.v_date);
		timeView = (View) findTypedView(R.id.v_time);
		receiverView= (View) findTypedView(R.id.v_receiver);
		
		dateIcon = (ImageView) findTypedView(R.id.iv_date);
		timeIcon = (ImageView) findTypedView(R.id.iv_time);
		receiverIcon = (ImageView) findTypedView(R.id.iv_receiver);
		
		dateLayout = (View) findTypedView(R.id.ll_date);
		timeLayout = (View) findTypedView(R.id.ll_time);
		receiverLayout = (View) findTypedView(R.id.ll_receiver);
		
		startHourWheel = (WheelView) findTypedView(R.id.wv_start_hour);
		startMinuteWheel = (WheelView) findTypedView(R.id.wv_start_minute);
		endHourWheel = (WheelView) findTypedView(R.id.wv_end_hour);
		endMinuteWheel = (WheelView) findTypedView(R.id.wv_end_minute);
		
		cbAll = (CheckBox) findTypedView(R.id.cb_all);
		cbMonday = (CheckBox) findTypedView(R.id.cb_monday);
		cbTuesday = (CheckBox) findTypedView(R.id.cb_tuesday);
		cbWednesday = (CheckBox) findTypedView(R.id.cb_wednesday);
		cbThursday = (CheckBox) findTypedView(R.id.cb_thursday);
		cbFriday = (CheckBox) findTypedView(R.id.cb_friday);
		cbSaturday = (CheckBox) findTypedView(R.id.cb_saturday);
		cbSunday = (CheckBox) findTypedView(R.id.cb_sunday);
		cbAllTime = (CheckBox) findTypedView(R.id.cb_all_time);
		cbAllUser = (CheckBox) findTypedView(R.id.cb_all_user);
		tagLayout = (TagFlowLayout) findTypedView(R.id.tag);
		userEdit = (EditText) findTypedView(R.id.et_user);
		signEdit = (EditText) findTypedView(R.id.et_sign);
		countView = (TextView) findTypedView(R.id.tv_count);
		scrollView = (ScrollView) findTypedView(R.id.scrollView);
		
		// Both limits are read before the filter and the counter are set up, because both depend
		// on them.
		maxContentLen = SysParam.getMaxCyContentLen(context);
		maxDoubleLen = SysParam.getMaxDoubleLen(context);
		//更改输入框文字长度
		signEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxContentLen) });
		// Starts as "0/max"; after the first edit the watcher replaces it with the number of
		// characters left.
		countView.setText(String.format("%d/%d", 0, maxContentLen));
		
		addButton = (View) findTypedView(R.id.btn_add);
		submitButton = (Button) findTypedView(R.id.btn_submit);
		receiverIcon.setImageResource(R.drawable.down_arrow);
		// clickReceiver toggles, so whether the receiver section ends up open depends on the
		// visibility the layout gives it.
		clickReceiver();
		selectedContacts = getBaseApplication().getListContact();
		allContacts = getBaseApplication().getListContact();
	}

	/**
	 * Hands a LoadContactsTask bound to this fragment to the background-thread helper.
	 */
	public void asyncContactData() {
		asyncThread(new LoadContactsTask(this));
	}

	/**
	 * Needs initUI to have run first, because it uses the bound wheels and tag layout as well as
	 * isModify, signPkg and signContent.
	 */
	@Override
	public void initData() {
		contactList = new ArrayList<ContactInfo>();
		tagAdapter = new TagAdapter(context, contactList);
		tagLayout.setAdapter(tagAdapter);
		
		hourItems = new ArrayList<String>();
		minuteItems = new ArrayList<String>();
		// One loop fills both lists with two-digit labels, hours "00" to "23" and minutes "00" to
		// "59", so each index equals its numeric value.
		for (int i = 0; i < 60; i++) {
			String t;
			if (i < 10) {
				t = "0" + i;
			} else {
				t = "" + i;
			}
			if(i < 24){
				hourItems.add(t);
			}
			minuteItems.add(t);
		}
		startHourWheel.setOffset(1);
		startMinuteWheel.setOffset(1);
		startHourWheel.setItems(hourItems);
		startMinuteWheel.setItems(minuteItems);

		endHourWheel.setOffset(1);
		endMinuteWheel.setOffset(1);
		endHourWheel.setItems(hourItems);
		endMinuteWheel.setItems(minuteItems);
		// Defaults to the whole day; when a saved window is restored, changeTimeSection may
		// uncheck it.
		cbAllTime.setChecked(true);
		
		if(isModify){
			initSpecialSign();
		}else{
			// A new rule starts with every day selected.
			cbAll.setChecked(true);
			cbMonday.setChecked(true);
			cbTuesday.setChecked(true);
			cbWednesday.setChecked(true);
			cbThursday.setChecked(true);
			cbFriday.setChecked(true);
			cbSaturday.setChecked(true);
			cbSunday.setChecked(true);
			if(signPkg != null){
				// A package is shown as a label followed by the package name and made read-only,
				// because submit sends the package id rather than this text.
				signEdit.setText(new StringBuilder().append(getStringRes(R.string.box_text)).append(" ").append(signContent).toString());
				signEdit.setEnabled(false);
			}else{
				// Blank text leaves the field empty and in its default enabled state.
				if(!StringUtils.isBlank(signContent)){
					signEdit.setText(signContent);
					signEdit.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Expects times such as "08:30:00". A null time or one without ":" throws, and the exception
	 * is only logged. The time section is toggled first through clickTime.
	 */
	public void initSpecialSignTime(String startTime, String endTime){
		try {
			clickTime();
			String[] startArr = startTime.split(":");
			String[] endArr = endTime.split(":");
			startHourPos = getPositionByTime(startArr[0], hourItems);
			startMinutePos = getPositionByTime(startArr[1], minuteItems);
			startHourWheel.setSelet(startHourPos);
			startMinuteWheel.setSelet(startMinutePos);
			
			// "23:59:59" is how getFormatTime stores an end of 00:00, so it maps back to index 0
			// on both end wheels.
			if(!"23:59:59".equals(endTime)){
				endHourPos = getPositionByTime(endArr[0], hourItems);
				endMinutePos = getPositionByTime(endArr[1], minuteItems);
				endHourWheel.setSeletion(endHourPos);
				endMinuteWheel.setSeletion(endMinutePos);
			}else{
				endHourPos = 0;
				endMinutePos = 0;
				endHourWheel.setSeletion(0);
				endMinuteWheel.setSeletion(0);
			}
			
			// Rechecks the "all time" box against the restored positions; for example, a start of
			// 08:30 gives startHourPos 8 and unchecks it.
			changeTimeSection();
		} catch (Exception e) {
			Logger.w(e);
		}
	}
	
	/**
	 * Linear search by label; an unknown label returns 0, the same index as "00".
	 */
	public int getPositionByTime(String time, List<String> items){
		for (int i = 0; i < items.size(); i++) {
			String str = items.get(i);
			if(str.equals(time)){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Restores a saved rule into the controls; does nothing when specialSign is null.
	 */
	public void initSpecialSign(){
		if(specialSign != null){
			// Characters 0 to 6 of the week mask map to Monday through Sunday, the same order
			// getCheckedWeek writes.
			cbMonday.setChecked(isCheckedByflag(specialSign.week, 0));
			cbTuesday.setChecked(isCheckedByflag(specialSign.week, 1));
			cbWednesday.setChecked(isCheckedByflag(specialSign.week, 2));
			cbThursday.setChecked(isCheckedByflag(specialSign.week, 3));
			cbFriday.setChecked(isCheckedByflag(specialSign.week, 4));
			cbSaturday.setChecked(isCheckedByflag(specialSign.week, 5));
			cbSunday.setChecked(isCheckedByflag(specialSign.week, 6));
			initSpecialSignTime(specialSign.startTime, specialSign.endTime);
			
			// "*" marks all users, the same value getNumbers returns when that box is checked.
			if("*".equals(specialSign.recverId)){
				cbAllUser.setChecked(true);
				userEdit.setText(R.string.all_user);
			}else{
				recverId = specialSign.recverId;
				// With contacts loaded, ContactPrcs turns the id string into ContactInfo tags;
				// otherwise the raw ids are shown in the text field.
				if(allContacts != null && allContacts.size() > 0){
					contactList = ContactPrcs.getInstants().getContactInfos(context, recverId, allContacts);
					tagAdapter.setTagList(contactList);
					tagAdapter.notifyDataChanged();
				}else{
					userEdit.setText(recverId);
				}
			}
			
			if(signPkg != null){
				signEdit.setText(new StringBuilder().append(getStringRes(R.string.box_text)).append(" ").append(signContent).toString());
				signEdit.setEnabled(false);
			}else{
				if(!StringUtils.isBlank(signContent)){
					signEdit.setText(signContent);
					signEdit.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Reads one character of a seven-character mask. A null mask, a mask of any other length or a
	 * failed substring yields true, so such days show as checked. For example, "1010000" gives
	 * true at position 2 and false at position 1.
	 */
	public boolean isCheckedByflag(String weekFlag, int position){
		if(weekFlag != null && weekFlag.length() == 7){
			try {
				return "1".equals(weekFlag.substring(position, position + 1));
			} catch (Exception e) {
			}
		}
		return true;
	}
	
	/**
	 * Submit treats the null returned for no selected tags as missing receivers.
	 */
	public String getNumbers(){
		if(cbAllUser.isChecked()){
			return "*";
		}
		List<ContactInfo> tagList = tagAdapter.getTagList();
		String number = getChooseNumbers(tagList);
		return number;
	}
	
	/**
	 * Appends each number with a trailing comma and then drops the last comma, so numbers A and B
	 * give "A,B"; a null or empty list returns null.
	 */
	public String getChooseNumbers(List<ContactInfo> allContacts){
		if(allContacts != null && allContacts.size() > 0){
			StringBuffer numbers = new StringBuffer();
			for (int i = 0; i < allContacts.size(); i++) {
				ContactInfo contactInfo = allContacts.get(i);
				numbers.append(contactInfo.getNumber());
				numbers.append(",");
			}
			numbers.deleteCharAt(numbers.length() - 1);
			return new String(numbers);
		}
		return null;
	}
	
	public String getSignContent(){
		String text = signEdit.getText().toString();
		return text;
	}
	
	@Override
	public void addListeners() {
		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		receiverView.setOnClickListener(this);
		
		addButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cbAll.setOnClickListener(clickListener2);
		cbMonday.setOnClickListener(clickListener2);
		cbTuesday.setOnClickListener(clickListener2);
		cbWednesday.setOnClickListener(clickListener2);
		cbThursday.setOnClickListener(clickListener2);
		cbFriday.setOnClickListener(clickListener2);
		cbSaturday.setOnClickListener(clickListener2);
		cbSunday.setOnClickListener(clickListener2);
		
		// Shows the characters left; for example, with a limit of 70 and 12 characters typed it
		// shows 58.
		signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	countView.setText("" + (maxContentLen - s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Truncates to the limit and puts the cursor at the end. The setText re-enters
                // this watcher with a length within the limit, so the recursion stops there.
                if(length > maxContentLen){
                	Logger.i("length exceeded");
                	signEdit.setText(s.toString().substring(0, maxContentLen));
    				signEdit.setSelection(maxContentLen);
                }
            }
        });
		
		// Checking the box resets all four wheels and their positions to 00:00, which
		// getFormatTime sends as "00:00:00" to "23:59:59". Unchecking leaves the wheels as they
		// are.
		cbAllTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					startHourWheel.setSeletion(0);
					startMinuteWheel.setSeletion(0);
					endHourWheel.setSeletion(0);
					endMinuteWheel.setSeletion(0);
					startHourPos = 0;
					startMinutePos = 0;
					endHourPos = 0;
					endMinutePos = 0;
				}
			}
		});
		// Checking "all users" empties the selected tags in place, so getNumbers then relies on
		// "*" alone; unchecking leaves the tags untouched.
		cbAllUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					List<ContactInfo> tagList = tagAdapter.getTagList();
					if(tagList != null){
						tagList.clear();
					}
					tagAdapter.notifyDataChanged();
				}
			}
		});
		// Each wheel listener copies its index into the matching field and re-evaluates the "all
		// time" box.
		startHourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            	startHourPos = startHourWheel.getSeletion();
            	changeTimeSection();
            }
		});
		startMinuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            	startMinutePos = startMinuteWheel.getSeletion();
            	changeTimeSection();
            }
		});
		
		endHourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            	endHourPos = endHourWheel.getSeletion();
            	changeTimeSection();
            }
		});
		
		endMinuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            	endMinutePos = endMinuteWheel.getSeletion();
            	changeTimeSection();
            }
		});
		// Also updates startHourPos on selection, but without re-evaluating the "all time" box.
		startHourWheel.setOnSelectionListener(new WheelView.OnSelectionListener() {
			
			@Override
			public void onSelect(int selection, String item) {
				startHourPos = selection;
			}
		});
		
		userEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			// Same truncation as the signature field, but against maxDoubleLen.
			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
                if(length > maxDoubleLen){
                	Logger.i("length exceeded");
                	userEdit.setText(s.toString().substring(0, maxDoubleLen));
                	userEdit.setSelection(maxDoubleLen);
                }
			}
		});
		
		// The wheels and the tag layout share the touch listener so the enclosing ScrollView does
		// not take their vertical drags.
		startHourWheel.setOnTouchListener(touchListener);
		startMinuteWheel.setOnTouchListener(touchListener);
		endHourWheel.setOnTouchListener(touchListener);
		endMinuteWheel.setOnTouchListener(touchListener);
		tagLayout.setOnTouchListener(touchListener);
	}
	
	/**
	 * The whole day is assumed only while all four positions are 1 or below; any position above 1
	 * unchecks the box, for example a start hour of 05. Checking the box when it was unchecked
	 * fires its listener, which snaps every wheel back to index 0.
	 */
	public void changeTimeSection(){
		if(startHourPos <= 1 
				&& startMinutePos <= 1
				&& endHourPos <= 1
				&& endMinutePos <= 1){
			//代表所有时间
			cbAllTime.setChecked(true);
		}else{
			// The guard skips setChecked when the box is already unchecked.
			if(cbAllTime.isChecked())
				cbAllTime.setChecked(false);
		}
	}
	
	/**
	 * On press the ScrollView is told not to intercept, and on release it may intercept again;
	 * returning false lets the touched view still handle the event.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
	
				case MotionEvent.ACTION_UP:
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
			}
			return false;
		}
	};
	
	/**
	 * Attached as a click listener rather than a checked-change listener, so the setChecked calls
	 * made here do not re-enter it.
	 */
	private View.OnClickListener clickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			// The "all" box copies its state to every day.
			if (i == R.id.cb_all) {
				boolean isChecked = cbAll.isChecked();
				cbMonday.setChecked(isChecked);
				cbTuesday.setChecked(isChecked);
				cbWednesday.setChecked(isChecked);
				cbThursday.setChecked(isChecked);
				cbFriday.setChecked(isChecked);
				cbSaturday.setChecked(isChecked);
				cbSunday.setChecked(isChecked);
			} else if (i == R.id.cb_monday
					|| i == R.id.cb_tuesday
					|| i == R.id.cb_wednesday
					|| i == R.id.cb_thursday
					|| i == R.id.cb_friday
					|| i == R.id.cb_saturday
					|| i == R.id.cb_sunday) {
				// A click on any day recomputes "all", which is true only when all seven days are
				// checked.
				if (cbMonday.isChecked()
						&& cbTuesday.isChecked()
						&& cbWednesday.isChecked()
						&& cbThursday.isChecked()
						&& cbFriday.isChecked()
						&& cbSaturday.isChecked()
						&& cbSunday.isChecked()) {
					cbAll.setChecked(true);
				} else {
					cbAll.setChecked(false);
				}
			}
		}
	};
	
	/**
	 * Missing parts become "00", and seconds are always "00" except in the end-of-day case. For
	 * example, "08","30" gives "08:30:00", while "00","00" with checkZero gives "23:59:59".
	 */
	public String getFormatTime(String hour, String mintue, boolean checkZero){
		if(StringUtils.isEmpty(hour)) hour = "00";
		if(StringUtils.isEmpty(mintue)) mintue = "00";
		if(checkZero){
			if("00".equals(hour) && "00".equals(mintue))
				return "23:59:59";
		}
		return hour + ":" + mintue + ":00";
	}
	/**
	 * When no day is checked, every day ("1111111") is sent instead of an empty mask; Monday and
	 * Wednesday alone give "1010000".
	 */
	public String getformatWeek(){
		String weed = getCheckedWeek();
		if("0000000".equals(weed)){
			Logger.d("Please specify the date.");
			weed = "1111111";
		}
		return weed;
	}
	/** The checked days, Monday to Sunday, as '1'/'0'; "0000000" when none is checked. */
	private String getCheckedWeek(){
		return isChecked(cbMonday) + isChecked(cbTuesday) + isChecked(cbWednesday)
				+ isChecked(cbThursday) + isChecked(cbFriday) + isChecked(cbSaturday)
				+ isChecked(cbSunday);
	}
	/**
	 * True only when no day box is checked.
	 */
	public boolean isAllWeekUnchecked(){
		String formatWeek = getCheckedWeek();
		if("0000000".equals(formatWeek)){
			return true;	
		}
		return false;
	}
	public String isChecked(CheckBox checkBox){
		if(checkBox.isChecked()){
			return "1";
		}
		return "0";
	}
	

	/**
	 * Runs on the calling thread; toWork calls it from a background thread. The list is only
	 * logged, and 65585 has no case in handleMessage, which still dismisses the progress dialog. A
	 * ClientException is reported as 100021.
	 */
	public void toSearchSignRule(){
		try {
			List<SpecialSign> specialSignList = SpecialSignPrcs.getInstants().searchSpecialSignList(context);
			handler.sendEmptyMessage(65585);
			Logger.i(specialSignList.toString());
		} catch (ClientException e) {
			e.printStackTrace();
			sendExceptionMessage(100021, handler, e);
		}
	}
	
	/**
	 * With fromPkg the content argument carries the package id. handleMessage dismisses the
	 * progress dialog once a result message arrives.
	 */
	private void submitSign(final String recverIds, final String content, final String week, 
			final String startTime, final String endTime, final boolean fromPkg){
		showProgressDialog();
		asyncThread(new Runnable() {
			@Override
			public void run() {
				try {
					String pkgId = null;
					if(fromPkg){
						pkgId = content;
					}
					SpecialSignPrcs.getInstants().addSpecialSign(context, recverIds, content,
							week, startTime, endTime, fromPkg);
					
					// 100022 reports success and closes the activity with result 1; 100021 carries
					// the exception.
					handler.sendEmptyMessage(100022);
				} catch (ClientException e) {
					sendExceptionMessage(100021, handler, e);
				} catch (Exception e){
					e.printStackTrace();
					Message message = new Message();
					message.what = 100021;
					message.obj = e.getMessage();
					handler.sendMessage(message);
				}
			}
		});
		
	}
	
	/**
	 * Sends specialSign as it stands, so onClick must have overwritten its fields before this
	 * runs.
	 */
	public void toModifySpecialSign(){
		showProgressDialog();
		asyncThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					SpecialSignPrcs.getInstants().updateSpecialSignList(context, specialSign);
					handler.sendEmptyMessage(100022);
				} catch (Exception e) {
					Message message = new Message();
					message.what = 100021;
					message.obj = e.getMessage();
					handler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * Shows progress and searches the rules on a background thread; unexpected failures become
	 * 100021.
	 */
	@Override
	public void toWork(final int workType){
		showProgressDialog();
		asyncThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					toSearchSignRule();
				} catch (Exception e) {
					Message message = new Message();
					message.what = 100021;
					message.obj = e.getMessage();
					handler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * Handles results posted from background threads; the progress dialog is dismissed after every
	 * message, whichever case matched.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 100021:
			showMessageToast(msg);
			break;
		case 100022:
			showToastById(R.string.save_successfully);
			Logger.d("success");
			// Result 1 tells the caller that a rule was saved.
			getActivity().setResult(1);
			getActivity().finish();
			break;
		}
		dismissProgressDialog();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.v_date) {
			clickDate();

		} else if (id == R.id.v_time) {
			clickTime();

		} else if (id == R.id.v_receiver) {
			clickReceiver();

		} else if (id == R.id.btn_add) {
			// Opens the contact picker with type 4 and passes it the current tags; the choice
			// comes back in onActivityResult under request code 1.
			Intent intent = new Intent(context, AddFromContanctsActivity.class);
			intent.putExtra("key_contancts_type", 4);
			intent.putExtra("key_list_result", (Serializable)tagAdapter.getTagList());
			startActivityForResult(intent, 1);

		} else if (id == R.id.btn_submit) {
			// Validation runs in order: login, then at least one receiver or "*", then non-blank
			// text. Each failure shows a toast and sends nothing.
			if(!checkLogin(true)) return;
			String numbers = getNumbers();
			if(StringUtils.isBlank(numbers)){
				showToastById(R.string.prompt_please_select_at_least_one_contact);
				return;
			}
			if(StringUtils.isBlank(getSignContent())){
				showToastById(R.string.please_enter_the_special_signature_content);
				return;
			}
			// The times sent are the ones the wheels show.
			startHour = startHourWheel.getSeletedItem();
			startMinute = startMinuteWheel.getSeletedItem();
			endHour = endHourWheel.getSeletedItem();
			endMinute = endMinuteWheel.getSeletedItem();
			// Editing overwrites the existing SpecialSign and updates it. Otherwise a new rule is
			// added, using the package id when the rule came from a package.
			if(isModify && specialSign != null){
				specialSign.recverId = numbers;
				specialSign.week = getformatWeek();
				specialSign.startTime = getFormatTime(startHour, startMinute, false);
				specialSign.endTime = getFormatTime(endHour, endMinute, true);
				specialSign.sign = getSignContent();
				toModifySpecialSign();
			}else{
				if(fromPkg){
					submitSign(numbers, signPkg.pkgId, getformatWeek(), 
							getFormatTime(startHour, startMinute, false), 
							getFormatTime(endHour, endMinute, true), 
							true);
				}else{
					submitSign(numbers, getSignContent(), getformatWeek(), 
							getFormatTime(startHour, startMinute, false), 
							getFormatTime(endHour, endMinute, true), 
							false);
				}
			}
		}
	}
	
	/**
	 * Each section header toggles its body and swaps the arrow: right when collapsed, down when
	 * expanded.
	 */
	public void clickDate(){
		if(dateLayout.getVisibility() == View.VISIBLE){
			dateIcon.setImageResource(R.drawable.right_arrow);
			dateLayout.setVisibility(View.GONE);
		}else{
			dateIcon.setImageResource(R.drawable.down_arrow);
			dateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void clickTime(){
		if(timeLayout.getVisibility() == View.VISIBLE){
			timeIcon.setImageResource(R.drawable.right_arrow);
			timeLayout.setVisibility(View.GONE);
		}else{
			timeIcon.setImageResource(R.drawable.down_arrow);
			timeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void clickReceiver(){
		if(receiverLayout.getVisibility() == View.VISIBLE){
			receiverIcon.setImageResource(R.drawable.right_arrow);
			receiverLayout.setVisibility(View.GONE);
		}else{
			receiverIcon.setImageResource(R.drawable.down_arrow);
			receiverLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only resultCode 1 is handled, whatever the request code. The picker's ids, display names and
	 * contact list replace the current selection, and the all-users box is cleared. Any exception,
	 * for example null data, is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1){
			try {
				recverId = data.getStringExtra("key_result");
				String nameResult = data.getStringExtra("key_name_result");
				contactList = (List<ContactInfo>) data.getSerializableExtra("key_list_result");
				tagAdapter.setTagList(contactList);
				tagAdapter.notifyDataChanged();
	            
				userEdit.setText(nameResult);
				cbAllUser.setChecked(false);
			} catch (Exception e) {
			}
		}
	}
	
}
