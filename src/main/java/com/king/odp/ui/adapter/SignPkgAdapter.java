/*
 * Binds SignPkg entries into list rows that show name, description and details, with set and
 * special buttons. The buttons' listeners post the row position and the package to the Handler
 * passed in. selectedPosition picks the one expanded row, which shows the down arrow, divider line
 * and details panel; other rows show the right arrow with those hidden. setPosition only stores
 * the index, so a change shows once rows are rebound. isUsed compares a package id with the
 * logged-in user's common package through the application object.
 */
package com.king.odp.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.util.Logger;

import java.util.List;

public final class SignPkgAdapter extends HolderListAdapter<SignPkg> { 
	final static class SignPkgViewHolder {

		TextView nameView;
		TextView contentView;

		View lineView;

		View detailsLayout;
		TextView detailsView;

		ImageView stateIcon;
 
		Button setButton;
		Button specialButton;

	}

	Handler handler;
	/**
	 * -1 selects no row, so all rows start collapsed.
	 */
	private int selectedPosition = -1;

	public SignPkgAdapter(Context context, List<SignPkg> datas, Handler handler) {
		super(context, datas);
		this.handler = handler;
	}

	@Override
	public View buildConvertView(LayoutInflater mInflater) {
		// With a null root and attachToRoot false, the inflated row itself is returned,
		// unattached.
		return mInflater.inflate(R.layout.list_sign_pkg_item, null, false);
	}

	@Override
	public Object buildHolder(View convertView) {

		// Child views are looked up once per inflated row so binding can reach them by field.
		SignPkgViewHolder viewHolder = new SignPkgViewHolder();

		viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.contentView = (TextView) convertView
				.findViewById(R.id.tv_content);
		viewHolder.lineView =  convertView
				.findViewById(R.id.line);
		viewHolder.detailsLayout =  convertView
				.findViewById(R.id.ll_details);
		viewHolder.detailsView = (TextView) convertView
				.findViewById(R.id.tv_details);
		viewHolder.stateIcon = (ImageView) convertView
				.findViewById(R.id.iv_state);
		viewHolder.setButton = (Button) convertView
				.findViewById(R.id.btn_set);
		
		viewHolder.specialButton = (Button) convertView
				.findViewById(R.id.btn_specail);

		return viewHolder;
	}

	@Override
	public void bindViewDatas(Object h, SignPkg t, int position) {

		SignPkgViewHolder holder = (SignPkgViewHolder) h;
		SignPkg signPkg = t;
		try {
			if (signPkg != null) {

				holder.nameView.setText(signPkg.pkgName);

				holder.contentView.setText(signPkg.pkgDesc);
				holder.detailsView.setText(signPkg.getdetails());
 
				// the selected row is expanded to show its details
				if(selectedPosition == position)
				{
					holder.stateIcon.setImageResource(R.drawable.down_arrow);
					holder.lineView.setVisibility(View.VISIBLE);
					holder.detailsLayout.setVisibility(View.VISIBLE);
				}else
				{
					holder.stateIcon.setImageResource(R.drawable.right_arrow);
					holder.lineView.setVisibility(View.GONE);
					holder.detailsLayout.setVisibility(View.GONE);
					
				}
 
				// Listeners are replaced on every bind and hold this row's package, so a recycled
				// row sends its current item, not an earlier one.
				holder.setButton
						.setOnClickListener(new SignPkgSetListener(this,position,signPkg));
  
				holder.specialButton
						.setOnClickListener(new SignPkgSpecialListener(this,position,signPkg));
			 
			}
		} catch (Exception e) {
			 
			// A failure is logged and the row is left as far as binding got.
			Logger.e(e);
		}

	}
	
	
	public boolean isUsed(String pkgId)
	{
		try{
			
			// Any exception along this chain, such as a null pkgId, user, sign info or common
			// package, yields false instead of propagating.
			return pkgId.equals(getBaseApplication().getLoginUserInfo().signInfo.commonSignPkg.pkgId);
		}catch(Exception e)
		{
			return false;
		}
		
	}

	public BaseApplication getBaseApplication()
	{
		// The cast expects the application object to be a BaseApplication.
		return (BaseApplication)context.getApplicationContext();
	}
	
	public int getPosition () {

		return selectedPosition;
	}


	public void setPosition (int position) {

		this.selectedPosition = position;
	}
}
