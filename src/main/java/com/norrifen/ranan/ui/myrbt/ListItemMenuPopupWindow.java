/*
 * Builds a full-screen popup menu for one list item from the myrbt_list_item_menu layout. The
 * delete button is wired to the caller's listener. At most one more button is shown and wired,
 * picked by the item's type and diystatus. A transparent background and a touch listener on the
 * whole view let a release above or below the pop_layout block close the popup.
 */
package com.norrifen.ranan.ui.myrbt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.norrifen.ranan.R;
import com.norrifen.ranan.model.MyRBTContent;

/**
 * 彩铃列表中item浮出的菜单，都有删除按钮；审核中的自定义彩铃、草稿和已经被驳回的自定义
 * 彩铃各多显示一个对应的按钮
 */
public class ListItemMenuPopupWindow extends PopupWindow {

	private Button loadBtn;

	private Button delBtn;

	private Button rejectBtn;

	private Button proBtn;

	private View menuView;

	/**
	 * @param context
	 *            父Activity
	 * @param itemsOnClick
	 *            监听器
	 * @param model
	 *            当前列表项的彩铃
	 */
	public ListItemMenuPopupWindow(Activity context,
			View.OnClickListener itemsOnClick, MyRBTContent model) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.myrbt_list_item_menu, null);
		findBtns(model,itemsOnClick);
		
		delBtn = (Button) menuView.findViewById(R.id.btn_del);
		
		// 设置按钮监听
		delBtn.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Filling the screen makes menuView cover the area around the menu block, so taps there
		// reach the touch listener below.
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setContentView(menuView);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		menuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = menuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only the vertical position counts: with a block top of 400 and a height of
					// 200, releasing at y 350 or 650 dismisses, and releasing at 500 does not.
					if (y < height || y > height + menuView.findViewById(R.id.pop_layout).getHeight()) {
						dismiss();
					}
				}
				// Returning true claims every event, so the ACTION_UP that ends a gesture reaches
				// this listener too.
				return true;
			}
		});

	}

	private void findBtns(MyRBTContent model,
			android.view.View.OnClickListener listener) {
	// The branches check type 3 with diystatus 1, 4 and 3 for btn_pro, btn_draft and btn_reject. A
	// null model or field, or any other pair, changes no button and leaves those fields null.
	if(model!=null&&
			model.getType()!=null&&
			3==model.getType().intValue()&&
			model.getDiystatus()!=null&&
			1==model.getDiystatus().intValue()){
		proBtn = (Button)menuView.findViewById(R.id.btn_pro);
		proBtn.setVisibility(View.VISIBLE);
		proBtn.setOnClickListener(listener);
	}else if(model!=null&&
			model.getType()!=null&&
			3==model.getType().intValue()&&
			model.getDiystatus()!=null&&
			4==model.getDiystatus().intValue()){
		loadBtn = (Button)menuView.findViewById(R.id.btn_draft);
		loadBtn.setVisibility(View.VISIBLE);
		loadBtn.setOnClickListener(listener);
	}else if(model!=null&&
			model.getType()!=null&&
			3==model.getType().intValue()&&
			model.getDiystatus()!=null&&
			3==model.getDiystatus().intValue()){
		rejectBtn = (Button)menuView.findViewById(R.id.btn_reject);
		rejectBtn.setVisibility(View.VISIBLE);
		rejectBtn.setOnClickListener(listener);
	}
	}

	/**
	 * Only calls PopupWindow's constructor; no layout, buttons or listeners are set up here.
	 */
	public ListItemMenuPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
