/*
 * Binds CommendSign entries into list rows, each showing the sign text with use, setting and
 * special buttons. Clicks on those buttons go to the Handler given at construction as messages
 * carrying the row position. One row at a time is expanded: selectedPosition picks the row whose
 * settings panel shows and whose text may run to 20 lines, while the others show 2 lines with the
 * panel hidden. setPosition only stores the index, so the new layout appears when rows are bound
 * again.
 */
package com.king.odp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.entity.CommendSign;
import com.king.odp.util.Logger;

import java.util.List;

/**
 * 常用签关管理
 */
public final class CommendSignAdapter extends HolderListAdapter<CommendSign> {

    /**
     * -1 matches no row, since list positions start at 0, so all rows start collapsed.
     */
    private int selectedPosition = -1;
    
    /**
     * Package-visible so the click listeners can post to it.
     */
    Handler handler;
	public CommendSignAdapter(Context context, List<CommendSign> datas,Handler handler) {
		super(context, datas);
		this.handler = handler;
		selectedPosition = -1;
	}

	@SuppressLint("InflateParams")
	@Override
	public View buildConvertView(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.list_sign_item, null);
	}

	@Override
	public Object buildHolder(View convertView) {
		// Looks up the child views once per inflated row so binding can set them by field.
		CommendSignViewHolder viewHolder = new CommendSignViewHolder();
		
		viewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
		viewHolder.useButton = (Button)convertView.findViewById(R.id.btn_use);
		viewHolder.settingButton = (Button)convertView.findViewById(R.id.btn_setting);
		viewHolder.specialButton = (Button)convertView.findViewById(R.id.btn_specail_setting);
		viewHolder.settingLayout = (View)convertView.findViewById(R.id.ll_setting);
		return viewHolder;
	}

	final static class CommendSignViewHolder {
		
		TextView contentView ;
		Button useButton;
		Button settingButton;
		Button specialButton;
		View settingLayout;
	}
	
	@Override
	public void bindViewDatas(Object h, CommendSign t, int position) {
		
		CommendSignViewHolder holder = (CommendSignViewHolder) h;
		CommendSign signInfo = t;
		
		try{
			if (signInfo != null) {
				
				holder.contentView.setText(signInfo.content);
				// Fresh listeners on each bind mean a recycled row reports the position it now
				// shows, not an earlier one.
				holder.settingButton.setOnClickListener(new CommendSignSettingListener(this,position));
				holder.useButton.setOnClickListener(new CommendSignUseListener(this,position));
				holder.specialButton.setOnClickListener(new CommendSignSpecialListener(this,position));
			
				// the selected row shows its settings and the full text
				if(selectedPosition == position)
				{
					holder.settingLayout.setVisibility(View.VISIBLE);
					
					holder.contentView.setMaxLines(20);
				}else{
					holder.settingLayout.setVisibility(View.GONE);
					holder.contentView.setMaxLines(2);
				}
			
				}
		}catch(Exception e)
		{
			// A failure is logged and the row is left as far as binding got.
			Logger.e(e);
		}
		
	}

	public int getPosition () {

		return selectedPosition;
	}


	public void setPosition (int position) {

		this.selectedPosition = position;
	}
	
	public BaseApplication getBaseApplication()
	{
		// The cast expects the application object to be a BaseApplication, or it throws
		// ClassCastException.
		return (BaseApplication)context.getApplicationContext();
	}
	
	
}
