package com.king.odp.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.ui.entity.Sign;
import com.king.odp.ui.entity.SignHist;
import com.king.odp.ui.view.SwipeLayout;
import com.king.odp.util.DateUtils;
import com.king.odp.util.Logger;

import java.util.List;

/**
 * The Class HistoryAdapter.
 */
public final class HistoryAdapter extends BaseSwipeAdapter {

	/** The context. */
	protected Context context;

	/** The inflater. */
	protected LayoutInflater inflater;

	/** The list. */
	protected List<SignHist> list;

	/**
	 * Index of the single expanded row; -1 means none.
	 */
	private int Position = -1;

	/**
	 * Every row button reports through this handler, so it must be set before any click.
	 */
	Handler handler;

	/**
	 * Instantiates a new history adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param handler
	 *            the handler
	 */
	public HistoryAdapter(Context context, List<SignHist> data, Handler handler) {
		super();
		this.context = context;
		this.list = data;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	/**
	 * Gets the count.
	 * 
	 * @return the count
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	/**
	 * Gets the item.
	 * 
	 * @param position
	 *            the position
	 * @return the item
	 */
	@Override
	public Object getItem(int position) {
		if (list == null) {
			return null;
		}
		return list.get(position);
	}

	/**
	 * Gets the list data.
	 * 
	 * @return the list data
	 */
	public List<SignHist> getListData() {
		return list;
	}

	/**
	 * Sets the list data.
	 * 
	 * @param list
	 *            the new list data
	 */
	public void setListData(List<SignHist> list) {
		this.list = list;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id.
		return R.id.swipe;
	}

	/**
	 * The Class HistoryViewHolder.
	 */
	final static class HistoryViewHolder {

		/** The sign view. */
		View signView;

		/** The sign pkg view. */
		View signPkgView;

		/** The sign content view. */
		TextView signContentView;

		/** The use button. */
		Button useButton;

		/** The content view. */
		TextView contentView;

		/** The line view. */
		View lineView;

		/** The details view. */
		View detailsView;

		/** The details text view. */
		TextView detailsTextView;

		/** The state icon. */
		ImageView stateIcon;

		/** The set button. */
		Button setButton;

		/** The special button. */
		Button specialButton;

		/** The name view. */
		TextView nameView;

		/** The time view. */
		TextView timeView;

		/** The setting button. */
		Button settingButton;

		/** The special setting button. */
		Button specialSettingButton;

		/** The setting layout. */
		View settingLayout;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View view = inflater.inflate(R.layout.history_sign_item, parent, false);
		HistoryViewHolder viewHolder = new HistoryViewHolder();
		viewHolder.signView = view.findViewById(R.id.signView);
		viewHolder.signPkgView = view.findViewById(R.id.signPkgView);
		viewHolder.signContentView = (TextView) view
				.findViewById(R.id.sign_content);
		viewHolder.useButton = (Button) view.findViewById(R.id.btn_use);
		viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);

		viewHolder.lineView = view.findViewById(R.id.line);
		viewHolder.detailsView = view.findViewById(R.id.ll_details);
		viewHolder.detailsTextView = (TextView) view
				.findViewById(R.id.tv_details);
		viewHolder.stateIcon = (ImageView) view.findViewById(R.id.iv_state);
		viewHolder.setButton = (Button) view.findViewById(R.id.btn_set);
		viewHolder.specialButton = (Button) view.findViewById(R.id.btn_specail);
		viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
		viewHolder.timeView = (TextView) view.findViewById(R.id.set_time);
		viewHolder.settingButton = (Button) view.findViewById(R.id.btn_setting);
		viewHolder.specialSettingButton = (Button) view
				.findViewById(R.id.btn_specail_setting);
		viewHolder.settingLayout = view.findViewById(R.id.ll_setting);
		// fillValues reads the holder back from this tag.
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		if (list == null) {
			return;
		}
		try {
			final SignHist item = list.get(position);
			HistoryViewHolder viewHolder = (HistoryViewHolder) convertView
					.getTag();
			// The remove listener is bound on every fill, so it carries the position the view
			// currently shows.
			convertView.findViewById(R.id.ll_menu).setOnClickListener(
					new RemoveClickListener(this, (SwipeLayout) convertView
							.findViewById(getSwipeLayoutResourceId(position)),
							position));
			// Package rows show the package view with settings hidden; Position picks the arrow
			// and shows or hides the details.
			if (item.signPkg != null) {
				viewHolder.signView.setVisibility(View.GONE);
				viewHolder.signPkgView.setVisibility(View.VISIBLE);

				viewHolder.nameView.setText(item.signPkg.pkgName);
				viewHolder.contentView.setText(item.signPkg.pkgDesc);
				viewHolder.detailsTextView.setText(item.signPkg.getdetails());
				viewHolder.settingLayout.setVisibility(View.GONE);
				if (Position == position) {
					viewHolder.stateIcon
							.setImageResource(R.drawable.down_arrow);
					viewHolder.lineView.setVisibility(View.VISIBLE);
					viewHolder.detailsView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.stateIcon
							.setImageResource(R.drawable.right_arrow);
					viewHolder.lineView.setVisibility(View.GONE);
					viewHolder.detailsView.setVisibility(View.GONE);
				}
				// Listeners are made again on every fill so they carry this row's position and
				// item.
				viewHolder.setButton.setOnClickListener(new SetClickListener(
						this, position, item));
				viewHolder.specialButton
						.setOnClickListener(new SpecialClickListener(this,
								position, item));
			} else {
				viewHolder.signView.setVisibility(View.VISIBLE);
				viewHolder.signPkgView.setVisibility(View.GONE);
				// Sign rows always show a down arrow with details hidden. Position only toggles
				// the settings layout and the content lines, 20 expanded against 2.
				Sign sign = item.sign;

				viewHolder.signContentView.setText(sign.signContent);
				viewHolder.useButton.setOnClickListener(new UseClickListener(
						this, position, item));
				viewHolder.specialSettingButton
						.setOnClickListener(new SettingClickListener(this,
								position));
				viewHolder.stateIcon.setImageResource(R.drawable.down_arrow);
				viewHolder.lineView.setVisibility(View.GONE);
				viewHolder.detailsView.setVisibility(View.GONE);
				if (Position == position) {
					viewHolder.settingLayout.setVisibility(View.VISIBLE);
					viewHolder.contentView.setMaxLines(20);
				} else {
					viewHolder.settingLayout.setVisibility(View.GONE);
					viewHolder.contentView.setMaxLines(2);
				}
			}
			// With no time set, the time text is cleared.
			if (item.modifyTime != null) {
				viewHolder.timeView.setText(getFormatTime(item.modifyTime));
			} else {
				viewHolder.timeView.setText("");
			}
		} catch (Exception e) {
			// Any failure is logged and leaves the row partly filled.
			Logger.e(e);
			return;
		}
	}

	/**
	 * Gets the format time.
	 * 
	 * @param time
	 *            the time
	 * @return the format time
	 */
	public String getFormatTime(String time) {
		// Rearranges a 14-digit year-first stamp into day-first form with separators.
		return DateUtils.formatDate(time, "yyyyMMddHHmmss",
				"dd-MM-yyyy HH:mm:ss");
	}

	/**
	 * Gets the position.
	 * 
	 * @return the position
	 */
	public int getPosition() {
		return Position;
	}

	/**
	 * Sets the position.
	 * 
	 * @param position
	 *            the new position
	 */
	public void setPosition(int position) {
		// The list must be refreshed for the new expanded row to show.
		Position = position;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position.
		return position;
	}

}
