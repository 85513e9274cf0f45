/*
 * Screen that shows and edits either the blacklist or the whitelist, picked by the "blacklist"
 * intent extra. Each server call runs off the UI thread through toWork, which shows a progress
 * dialog and switches on an action code. Each worker posts a message carrying that same code, and
 * handleMessage closes the dialog and then refreshes the list or shows a toast. Numbers are added
 * by typing one into a dialog or by picking contacts in AddFromContanctsActivity, and checked rows
 * are deleted as one comma-joined string. On leaving, the row count is returned with result code
 * 1.
 */
package com.king.odp.ui.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.ui.adapter.BlackListAdapter;
import com.king.odp.util.LogUtil;
import com.king.odp.util.PhoneInfoUtils;
import com.king.odp.util.StringUtil;
import com.king.odp.dao.BlackWhitePrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.BaseActivity;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.entity.addContanct;

import java.util.ArrayList;
import java.util.List;

public class BlackWhiteActivity extends BaseActivity {

	/**
	 * onActivityResult checks only the result code, never this request code.
	 */
	private static final int REQUEST_ADD_CONTACNT = 1;

	/**
	 * Each value below names both the background job that toWork starts and the message that job
	 * posts back to handleMessage.
	 */
	private static final int HANDLER_WHAT_SEARCH_BLACKLIST = 65568;
	private static final int HANDLER_WHAT_SEARCH_WHITELIST = 65569;
	private static final int HANDLER_WHAT_ADD_BLACKLIST = 65570;
	private static final int HANDLER_WHAT_ADD_WHITELIST = 65571;
	private static final int HANDLER_WHAT_DELETE_BLACKLIST = 65572;
	private static final int HANDLER_WHAT_DELETE_WHITELIST = 65573;
	/**
	 * Every search or delete failure is reported with this code and a generic inner-error
	 * exception.
	 */
	private static final int HANDLER_WHAT_PREPARE_CREATE_DIALOG = 100021;
	/**
	 * Any ClientException from an add is sent with this code and handled in handleAddFailed.
	 */
	private static final int HANDLER_WHAT_ADD_TOO_LOW_LEVEL = 100006;

	private ListView listView;

	private View divider;

	private List<ContactInfo> contactList;

	/**
	 * Check state is kept per row position, so it must be reset whenever contactList is replaced.
	 */
	BlackListAdapter adapter;

	private boolean allChecked;

	private CheckBox selectAllBox;

	/**
	 * Set once in initUI, this picks the title, the server list type (0 for black, 1 for white)
	 * and the message codes.
	 */
	boolean isBlacklist;

	PopupWindow popupWindow;

	private ImageButton rightButton;

	private View addMenuView;

	private View addNewView;

	private View addContactView;

	EditText numberEdit;

	/**
	 * The formatted number from the add dialog, read on the worker thread by getAddContanct.
	 */
	String phoneNumber;

	/**
	 * Captured when delete is clicked, before the worker starts, so checks changed afterwards do
	 * not alter the request.
	 */
	String chosenNumbers;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_blacklist_and_whitelist);
		rightButton = (ImageButton) findViewById(R.id.btn_right);
		rightButton.setImageResource(R.drawable.btn_add_selector);

		isBlacklist = getIntent().getBooleanExtra("blacklist", true);

		if (isBlacklist) {
			setTitleText(R.string.blacklist);
		} else {
			setTitleText(R.string.whitelist);
		}

		listView = (ListView) findViewById(R.id.listView);

		selectAllBox = (CheckBox) findViewById(R.id.cbAll);
		divider = (View) findViewById(R.id.vLine);

		// The menu is inflated once with no parent and reused by the popup on every show.
		addMenuView = LayoutInflater.from(context).inflate(
				R.layout.add_contact_menu, null);

		addNewView = (View) addMenuView.findViewById(R.id.tvAddNew);
		addContactView = (View) addMenuView.findViewById(R.id.tvAddContact);

	}

	@Override
	public void addListeners() {
		selectAllBox.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		addNewView.setOnClickListener(this);
		addContactView.setOnClickListener(this);
	}

	@Override
	public void initData() {

		contactList = new ArrayList<ContactInfo>();

		adapter = new BlackListAdapter(context, contactList);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				BlackListAdapter.BlackViewHolder holder = (BlackListAdapter.BlackViewHolder) v.getTag();
				holder.checkBox.toggle();
				// The check is keyed by position, which stays valid only until handleBlackOrWhite
				// swaps in a new list.
				adapter.setMapCheckBox(position, holder.checkBox.isChecked());
			}
		});

		// The first load uses the same search path as every later refresh.
		testData();
	}

	public void showPopupwindow() {
		// An earlier showing is closed first; the window itself is created only on first use and
		// reused after that.
		dismissPopupWindow(popupWindow);

		if (null == popupWindow) {
			popupWindow = new PopupWindow(addMenuView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			popupWindow.setContentView(addMenuView);

			// A background drawable together with outside-touchable lets a touch outside the popup
			// close it.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					dismissPopupWindow(popupWindow);
				}
			});
		}
		popupWindow.showAsDropDown(rightButton, 0, 0);

	}

	public void dismissPopupWindow(PopupWindow popupWindow) {
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
	}

	public void showAddDialog() {
		// Each call builds a new dialog and a new numberEdit, replacing the ones from any earlier
		// call.
		dismissDialog(dialog);

		dialog = new Dialog(
				context, R.style.dialog);
		LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.add_blacklist_dialog, null);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		applyFont(context, view);
		
		Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		numberEdit = (EditText) view.findViewById(R.id.et_number);

		if (!isBlacklist) {
			tv_title.setText(R.string.add_whitelist);
		} else {
			tv_title.setText(R.string.add_blacklist);
		}

		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(false);

		resizeDialog(dialog);

		confirmButton.setOnClickListener(confirmListener);
		cancelButton.setOnClickListener(cancelListener);

		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	private View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != numberEdit) {
				phoneNumber = PhoneInfoUtils.formatNumber(numberEdit.getText()
						.toString());
			} else {
				phoneNumber = "";
			}

			// Only 10 or 14 characters pass after formatting. For example, 10 digits pass, while
			// 11 show the prompt and leave the dialog open.
			int length = StringUtil.length(phoneNumber);
			if (10 != length && 14 != length) {
				showToast(R.string.prompt_correct_phone_number);
				return;
			}

			if (isBlacklist) {
				// The worker later reads the phoneNumber that was set above.
				toWork(HANDLER_WHAT_ADD_BLACKLIST);
			} else {
				toWork(HANDLER_WHAT_ADD_WHITELIST);
			}

			dismissDialog(dialog);
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismissDialog(dialog);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reloads the list; RESULT_CANCELED (0) leaves it as it is.
		if (resultCode == 1) {
			testData();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// All checks are cleared when the screen stops, so nothing is selected on return.
		adapter.updateMapCheckBox(false);
	}

	/**
	 * Joins the numbers of the checked rows with commas and cuts off the trailing comma. For
	 * example, rows 0 and 2 checked give "n0,n2". It returns null when no row is checked, and an
	 * exception on any row just skips that row.
	 */
	public String getChooseNum() {

		StringBuilder builder = new StringBuilder();
		boolean isCheck = false;
		for (int i = 0; i < contactList.size(); i++) {
			try {
				if (adapter.isCheckedByPosition(i)) {
					builder.append(contactList.get(i).getNumber());
					builder.append(",");
					isCheck = true;
				}
			} catch (Exception e) {

			}
		}

		if (isCheck) {
			String str = new String(builder);
			return str.substring(0, str.length() - 1);
		}
		return null;
	}

	public void testData() {
		if (isBlacklist) {
			toWork(HANDLER_WHAT_SEARCH_BLACKLIST);
		} else {
			toWork(HANDLER_WHAT_SEARCH_WHITELIST);
		}
	}

	/**
	 * 添加新增的黑白名单的联系信息
	 */
	public addContanct getAddContanct() {
		// Type 0 is the blacklist and 1 the whitelist, matching the values used in search and
		// delete. The number is passed to the constructor twice.
		int type = isBlacklist ? 0 : 1;
		return new addContanct(type, phoneNumber, phoneNumber);
	}

	/**
	 * Runs on the worker thread and posts the fetched list under the search code for the current
	 * list type.
	 */
	public void toSearchBlackWhite() {
		try {
			if (isBlacklist) {
				List<ContactInfo> object = BlackWhitePrcs.getInstants()
						.searchBlackWhiteList(context, 0, getClientId());
				handler.obtainMessage(HANDLER_WHAT_SEARCH_BLACKLIST,
						object).sendToTarget();

			} else {
				List<ContactInfo> object = BlackWhitePrcs.getInstants()
						.searchBlackWhiteList(context, 1, getClientId());
				handler.obtainMessage(HANDLER_WHAT_SEARCH_WHITELIST,
						object).sendToTarget();
			}

		} catch (ClientException e) {
			sendExceptionMessage(
					HANDLER_WHAT_PREPARE_CREATE_DIALOG,
					handler,
					new ClientException("-9999",
							getString(R.string.excp_inner_erro)));
			e.printStackTrace();
		}

	}

	/**
	 * Runs the delete and then a search in the same worker, so two messages arrive in order: the
	 * delete result first, then the refreshed list.
	 */
	public void toDeleteBlackWhite(String number, String password) {

		try {
			if (isBlacklist) {
				List<ContactInfo> object = BlackWhitePrcs.getInstants()
						.deleteBlackWhite(context, 0, number, password,
								getClientId());
				handler.obtainMessage(HANDLER_WHAT_DELETE_BLACKLIST,
						object).sendToTarget();
			} else {
				List<ContactInfo> object = BlackWhitePrcs.getInstants()
						.deleteBlackWhite(context, 1, number, password,
								getClientId());
				handler.obtainMessage(HANDLER_WHAT_DELETE_WHITELIST,
						object).sendToTarget();
			}

			toSearchBlackWhite();

		} catch (ClientException e) {
			sendExceptionMessage(
					HANDLER_WHAT_PREPARE_CREATE_DIALOG,
					handler,
					new ClientException("-9999",
							getString(R.string.excp_inner_erro)));
			e.printStackTrace();
		}

	}

	public void toAddBlackOrWhite() {
		try {
			BlackWhitePrcs.getInstants()
					.addBlackWhite(context, getAddContanct(), getClientId());
			if (isBlacklist) {
				handler.sendEmptyMessage(HANDLER_WHAT_ADD_BLACKLIST);
			} else {
				handler.sendEmptyMessage(HANDLER_WHAT_ADD_WHITELIST);
			}
		} catch (ClientException e) {
			// Add failures keep the server's exception rather than the generic inner-error one.
			sendExceptionMessage(HANDLER_WHAT_ADD_TOO_LOW_LEVEL,
					handler, e);
		}
	}

	/**
	 * Replaces the list and clears select-all and every row check. Position-based checks would
	 * otherwise land on different entries.
	 */
	public void handleBlackOrWhite(List<ContactInfo> object) {
		allChecked = false;
		selectAllBox.setChecked(allChecked);
		contactList = object;
		adapter.setListData(contactList);
		adapter.updateMapCheckBox(allChecked);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Success is shown only when the returned list is shorter than the current one. The rows
	 * themselves are refreshed by the search posted after the delete, and a null result shows
	 * nothing.
	 */
	public void handleDeleteBlackOrWhite(List<ContactInfo> object) {

		if (null != object) {
			allChecked = false;
			selectAllBox.setChecked(allChecked);

			try {
				int size = object.size();
				if (size < contactList.size()) {
					showToast(R.string.deleted_successfully);
				}
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void toWork(final int actionCode) {
		// handleMessage closes this progress dialog on the next message it receives.
		showProgressDialog();
		asyncThread(new Runnable() {

			@Override
			public void run() {
				switch (actionCode) {
				// 查询代码
				case HANDLER_WHAT_SEARCH_BLACKLIST:
					toSearchBlackWhite();
					break;
				case HANDLER_WHAT_SEARCH_WHITELIST:
					toSearchBlackWhite();
					break;
				case HANDLER_WHAT_ADD_BLACKLIST:
					toAddBlackOrWhite();
					break;
				case HANDLER_WHAT_ADD_WHITELIST:
					toAddBlackOrWhite();
					break;

				case HANDLER_WHAT_DELETE_BLACKLIST:
					toDeleteBlackWhite(chosenNumbers, "");
					break;

				case HANDLER_WHAT_DELETE_WHITELIST:
					toDeleteBlackWhite(chosenNumbers, "");
					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		// Each message first closes the progress dialog, including codes not handled below.
		dismissProgressDialog();
		int what = msg.what;
		switch (what) {
		// 查询黑名单
		case HANDLER_WHAT_SEARCH_BLACKLIST:
			handleBlackOrWhite((List<ContactInfo>) msg.obj);
			break;
		case HANDLER_WHAT_SEARCH_WHITELIST:
			handleBlackOrWhite((List<ContactInfo>) msg.obj);
			break;

		case HANDLER_WHAT_ADD_BLACKLIST:
			showToast(R.string.blacklist_added_successfully);
			// After an add, the list is reloaded from the server rather than patched locally.
			testData();
			break;
		case HANDLER_WHAT_ADD_WHITELIST:
			showToast(R.string.whitelist_added_successfully);
			testData();
			break;

		case HANDLER_WHAT_DELETE_BLACKLIST:
			handleDeleteBlackOrWhite((List<ContactInfo>) msg.obj);
			break;
		case HANDLER_WHAT_DELETE_WHITELIST:
			handleDeleteBlackOrWhite((List<ContactInfo>) msg.obj);
			break;

		case HANDLER_WHAT_ADD_TOO_LOW_LEVEL:
			handleAddFailed(msg);
			break;
		default:
			break;
		}
	}

	public void handleAddFailed(Message msg) {

		showResultMessage(msg);
		// the number already exists: reload the list
		try {
			ClientException exception = (ClientException) msg.getData().get(
					"exception");
			String ecode = exception.getErrorCode();
			// Other error codes leave the list unchanged, and missing or mistyped exception data
			// is only logged.
			if ("1050000020011".equals(ecode)) {
				testData();
			}
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	public void allOrCancelChoose() {
		if (null != contactList) {
			// The box's current state is applied to every row.
			allChecked = selectAllBox.isChecked();
			adapter.updateMapCheckBox(allChecked);
			adapter.notifyDataSetChanged();

		}
	}

	public void setResultIntentByCount(int count) {
		Intent intent = new Intent();
		intent.putExtra("blacklist", isBlacklist);
		intent.putExtra("list_count", count);
		// Result code 1 carries the list type and the current row count, and is set on both the
		// back press and the left button.
		setResult(1, intent);
	}

	@Override
	public void onBackPressed() {
		setResultIntentByCount(adapter.getCount());
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			setResultIntentByCount(adapter.getCount());
			this.finish();
			break;

		case R.id.btn_right:
			showPopupwindow();
			break;
		case R.id.btn_all:
			// btn_all toggles the box in code before applying it, while a click on cbAll has
			// already toggled it.
			selectAllBox.toggle();
			allOrCancelChoose();
			break;
		case R.id.btn_delete:
			chosenNumbers = getChooseNum();
			if (!StringUtil.isBlank(chosenNumbers)) {
				if (isBlacklist) {
					toWork(HANDLER_WHAT_DELETE_BLACKLIST);
				} else {
					toWork(HANDLER_WHAT_DELETE_WHITELIST);
				}

			} else {
				showToast(R.string.hint_select_at_least_one_record);
				LogUtil.d("number is null");
			}
			break;

		case R.id.cbAll:
			allOrCancelChoose();
			break;
		case R.id.tvAddNew:
			dismissPopupWindow(popupWindow);
			showAddDialog();
			break;
		case R.id.tvAddContact:
			dismissPopupWindow(popupWindow);
			// The picker receives mode 2 for the blacklist and 3 for the whitelist.
			int KEY_from = isBlacklist ? 2 : 3;
			Intent intent = new Intent(context, AddFromContanctsActivity.class);
			intent.putExtra("key_contancts_type", KEY_from);
			startActivityForResult(intent, REQUEST_ADD_CONTACNT);

			break;

		default:
			break;
		}
	}

}
