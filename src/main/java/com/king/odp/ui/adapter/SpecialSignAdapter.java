/*
 * Shows the special signs in a swipe list. generateView inflates a row and stores its view holder
 * as the tag, and fillValues reads that tag to fill the label, text, recipient, time range and
 * weekdays for a position. Each row's menu view gets a SpecialSignSwipeListener, which closes the
 * row's swipe layout and posts the sign to the Handler for deletion. Recipients are shown by name
 * through the contact list when one is given, a full day collapses to a whole-day string, and the
 * weekday mask becomes a comma-separated list of day names drawn from string resources on the
 * stored context.
 */
package com.king.odp.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.dao.ContactPrcs;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.entity.SpecialSign;
import com.king.odp.ui.view.SwipeLayout;
import com.king.odp.util.Logger;

import java.util.List;

/**
 * 特权管理
 * 
 * 特权签关列表
 */
public final class SpecialSignAdapter extends BaseSwipeAdapter {

	static final class SpecialSignViewHolder {

		TextView labelView;
		TextView contentView;
		TextView numberView;
		TextView weekView;
		TextView timeView;
		TextView showView;

	}

	protected Context context;
	/**
	 * SpecialSignSwipeListener reads this list at click time, so replacing it with setListData
	 * changes which sign a later click sends.
	 */
	protected List<SpecialSign> signs;

	protected LayoutInflater inflater;
	/**
	 * When null, getNameByNumber shows the raw number.
	 */
	private List<ContactInfo> contacts;
	Handler handler;

	public SpecialSignAdapter(Context context, List<SpecialSign> signs,
			List<ContactInfo> contacts, Handler handler) {
		this.context = context;
		this.signs = signs;
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		this.handler = handler;
	}



	@Override
	public int getCount() {
		if (signs == null)
			return 0;
		return signs.size();
	}

	/**
	 * 针对SwipeListView动态加载设置的数据
	 * 
	 * @return
	 */
	public List<SpecialSign> getListData() {
		return signs;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param signs
	 */
	public void setListData(List<SpecialSign> signs) {
		// Only swaps the list; nothing is refreshed here.
		this.signs = signs;

	}

	@Override
	public Object getItem(int position) {
		if (signs == null)
			return null;
		// There is no range check; an index outside the list throws IndexOutOfBoundsException.
		return signs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same id: the SwipeLayout inside the row layout.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflating against the parent without attaching gives the row the parent's layout params.
		View convertView = inflater.inflate(R.layout.list_special_sign_item1,
				parent, false);

		SpecialSignViewHolder holder = new SpecialSignViewHolder();
		holder.labelView = (TextView) convertView.findViewById(R.id.tv_lable);
		holder.contentView = (TextView) convertView
				.findViewById(R.id.tv_content);
		holder.numberView = (TextView) convertView
				.findViewById(R.id.tv_number);
		holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
		holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);

		holder.numberView = (TextView) convertView
				.findViewById(R.id.tv_number);
		holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
		holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);

		holder.showView = (TextView) convertView.findViewById(R.id.tv_show);

		// The holder rides on the view so fillValues can reach the text views without looking them
		// up again.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void fillValues(int position, View convertView) {

		if (signs == null)
			return;

		try {
			// An out-of-range position throws here and is caught and logged below.
			SpecialSign sign = signs.get(position);

			SpecialSignViewHolder holder = (SpecialSignViewHolder) convertView
					.getTag();
			// A click on the menu closes this row's swipe layout (found by the id that
			// getSwipeLayoutResourceId reports) and deletes the sign at the position the row shows.
			convertView.findViewById(R.id.ll_menu).setOnClickListener(
					new SpecialSignSwipeListener(this, (SwipeLayout) convertView
							.findViewById(getSwipeLayoutResourceId(position)), position));
			// A sign tied to a package shows the box label and the package name; otherwise it
			// shows the signature label and the sign text.
			if (sign.signPkg != null) {
				holder.labelView.setText(R.string.box_);
				holder.contentView
						.setText(getResourceString(R.string.box_) + " "
								+ sign.signPkg.pkgName);
			} else {
				holder.labelView.setText(R.string.signature_);
				holder.contentView.setText(getResourceString(R.string.signature_) + " "
						+ sign.sign);
			}
			holder.numberView.setText(getResourceString(R.string.to) + " " + getNameByNumber(sign.recverId));
			holder.timeView.setText(getResourceString(R.string.time_segment) + " " + getTime(context, sign.startTime, sign.endTime));
			holder.weekView.setText(getResourceString(R.string.send_time) + " " + getWeek(context, sign.week));

		} catch (Exception e) {
			// Any failure is logged and the row keeps what was filled in so far.
			Logger.e(e);
		}

	}

	public boolean isOverFlowed(Layout layout) {

		// True when the last line of the layout is ellipsized, meaning the text did not fit; a
		// null layout counts as not overflowed.
		return (layout != null) ? layout.getEllipsisCount(layout.getLineCount() - 1) > 0
				: false;
	}

	public String getNameByNumber(String number) {
		
		// "*" stands for every user and shows the all-user string.
		if("*".equals(number))
		{
			return context.getResources().getString(R.string.all_user);
		}else if (contacts != null) {
			return ContactPrcs.getInstants().getContactNames(context, number,
					contacts);
		} else {
			return number;
		}
		

	}

	public String getTime(Context context, String startTime, String endTime) {

		// Only the exact pair 00:00:00 and 23:59:59 collapses to the whole-day string; any other
		// pair prints both ends, e.g. "08:00:00--18:00:00".
		if ("00:00:00".equals(startTime) && "23:59:59".equals(endTime)) {
			return context.getResources().getString(R.string.the_whole_day);
		}
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(startTime).append("--").append(endTime);

		return strBuffer.toString();
	}

	/**
	 * week 为7位的 '0'/'1' 串，从周一到周日
	 */
	public String getWeek(Context context, String week) {

		// Null or any length other than seven yields "", so a malformed mask shows no days.
		if (week == null || week.length() != 7)
			return "";
		StringBuffer strBuffer = new StringBuffer();

		if ("1111111".equals(week)) {
			return context.getResources().getString(R.string.all_the_days);
		}

		char[] c = week.toCharArray();

		// Only the character '1' marks a day; '0' or any other character leaves it out. E.g.
		// "1010000" gives the monday and wednesday strings joined by a comma.
		if ('1' == c[0]) {
			strBuffer.append(getResourceString(R.string.monday));
			strBuffer.append(",");

		}

		if ('1' == c[1]) {
			strBuffer.append(getResourceString(R.string.tuesday));
			strBuffer.append(",");

		}

		if ('1' == c[2]) {
			strBuffer.append(getResourceString(R.string.wednesday));
			strBuffer.append(",");

		}

		if ('1' == c[3]) {
			strBuffer.append(getResourceString(R.string.thursday));
			strBuffer.append(",");

		}

		if ('1' == c[4]) {
			strBuffer.append(getResourceString(R.string.friday));
			strBuffer.append(",");
		}

		if ('1' == c[5]) {
			strBuffer.append(getResourceString(R.string.saturday));
			strBuffer.append(",");
		}

		if ('1' == c[6]) {
			strBuffer.append(getResourceString(R.string.sunday));
			strBuffer.append(",");
		}

		if (strBuffer.length() > 0) {

			// Drops the comma after the last day; a mask with no '1' leaves the buffer empty and
			// returns "".
			strBuffer.deleteCharAt(strBuffer.length() - 1);
		}

		return strBuffer.toString();
	}

	public String getResourceString(int id) {

		return context.getResources().getString(id);

	}
}
