/*
 * Replaces the Spinner's built-in picker with a PopupWindow that holds a ListView and opens under
 * the spinner on click. The list's look comes from DropListSpinner attributes, read in the
 * constructors. Its items come from setAdatorInfo, which also gives the spinner itself a
 * TextAdaptor. Picking a row sets the selection, dismisses the popup and drops it, so the next
 * show rebuilds it. An ISpinnerExpandListener gets expand on show and combine on dismiss.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;

public class DropListStyleSpinner extends Spinner 
	implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{
	
	public interface ISpinnerExpandListener{
		public void expand(DropListStyleSpinner spinner);
		
		public void combine(DropListStyleSpinner spinner);
	}

	private Drawable dropListBgDrawable;
	private Drawable dropListDivider;//下拉数据列表分隔线drawabla
	private int dropListPaddingBottom;//数据列表底部填充
	private int dropListPaddingTop;//数据列表顶部填充
	private int dropListPaddingLeft;//数据列表左部填充
	private int dropListPaddingRight;//数据列表右部填充
	private int dropListDividerHeight;//下拉数据列表分隔线高度

	private TextAdaptor spinnerAdapter;
	private ListView dropList;
	private ArrayAdapter<?> dropListAdapter;
	private PopupWindow dropdownWindow;
	private ISpinnerExpandListener expandListener;

	public DropListStyleSpinner(Context context) {
		this(context, null);
	}

	public DropListStyleSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		初始化属性(attrs);
	}

	public DropListStyleSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		初始化属性(attrs);
	}

	/**
	 * Indices 0 to 6 follow the DropListSpinner styleable. The divider height is used as read,
	 * while the four paddings first pass through Utils.dip2px. Missing values default to 0.
	 */
	private void 初始化属性(AttributeSet attrs){
		TypedArray a= getContext().obtainStyledAttributes(attrs, R.styleable.DropListSpinner);
		dropListBgDrawable = a.getDrawable(0);
		dropListDivider = a.getDrawable(1);

		//下拉数据列表分隔线高度
		dropListDividerHeight = a.getInteger(2, 0);

		//下拉数据列表左侧填充
		dropListPaddingLeft = a.getInteger(4, 0);
		dropListPaddingLeft = Utils.dip2px(getContext(), dropListPaddingLeft);

		//下拉数据列表右侧填充
		dropListPaddingRight = a.getInteger(5, 0);
		dropListPaddingRight = Utils.dip2px(getContext(), dropListPaddingRight);

		//下拉数据列表顶部填充
		dropListPaddingTop = a.getInteger(6, 0);
		dropListPaddingTop = Utils.dip2px(getContext(), dropListPaddingTop);

		//下拉数据列表底部填充
		dropListPaddingBottom = a.getInteger(3, 0);
		dropListPaddingBottom = Utils.dip2px(getContext(), dropListPaddingBottom);
		a.recycle();
	}

	/**
	 * Built once and reused until onItemClick nulls the field. Its width is the spinner's width at
	 * creation time.
	 */
	private PopupWindow getDropdownWindow(){
		if(dropdownWindow == null){
			初始化数据列表();
			
			dropdownWindow = new PopupWindow(dropList, getWidth(), LayoutParams.WRAP_CONTENT,true);
			if(dropListBgDrawable != null){
				dropdownWindow.setBackgroundDrawable(dropListBgDrawable);
			}
			dropdownWindow.setOnDismissListener(this);
		}
		return dropdownWindow;
	}

	public ISpinnerExpandListener getExpandListener() {
		return expandListener;
	}

	public void setExpandListener(ISpinnerExpandListener expandListener) {
		this.expandListener = expandListener;
	}

	/**
	 * setAdapter is skipped when setAdatorInfo has not yet been called, which leaves the popup
	 * list empty.
	 */
	private void 初始化数据列表() {
		dropList = new ListView(getContext());
		LayoutParams params = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dropList.setLayoutParams(params);
		dropList.setCacheColorHint(Color.TRANSPARENT);
		dropList.setDividerHeight(dropListDividerHeight);	
		dropList.setPadding(dropListPaddingLeft, dropListPaddingTop, dropListPaddingRight, dropListPaddingBottom);
		if(dropListDivider != null){
			dropList.setDivider(dropListDivider);
		}
		dropList.setSelector(R.drawable.grid_empty_selector);
		if(dropListAdapter != null){
			dropList.setAdapter(dropListAdapter);
		}
		dropList.setItemsCanFocus(true);
		dropList.setOnItemClickListener(this);
	}

	/**
	 * Returns true without calling super, so the Spinner's own picker never opens.
	 */
	@Override
	public boolean performClick() {
		showDropList();
		return true;
	}

	public void showDropList(){
		getDropdownWindow().showAsDropDown(this);
		
		if(getExpandListener() != null){
			getExpandListener().expand(DropListStyleSpinner.this);
		}
	}

	/**
	 * Null until showDropList has built the popup once.
	 */
	public ListView getDropList(){
		return dropList;
	}

	public void hideDropList(){
		// There is nothing to dismiss before the first show or after a selection has dropped the
		// popup.
		if(dropdownWindow == null){
			return;
		}
		dropdownWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		setSelection(position);
		
		hideDropList();
		
		// Dropping the popup means the next show uses the current adapter and spinner width.
		dropdownWindow = null;
	}	

	/**
	 * 适配器
	 */
	private class TextAdaptor extends ArrayAdapter<CharSequence> {

		private int textFieldResId;
		private View view;		

		public TextAdaptor(Context context, int resource,int textViewResourceId, CharSequence[] objects) {
			super(context, resource, textViewResourceId, objects);
			textFieldResId = textViewResourceId;
		}

		/**
		 * Keeps the first view it receives and returns it for every position. Each time, it sets
		 * the text field to the item at the spinner's selected position. Example: with the third
		 * item selected, a call for position 0 still shows the third item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(view == null){
				view = super.getView(position, convertView, parent);	
			}

			if(view != null){
				((TextView)view.findViewById(textFieldResId)).setText(getItem(getSelectedItemPosition()));
			}
			return view;
		}		

		public View getView() {	
			return view;
		}
	}


	/**
	 * Call this before the first showDropList, since the popup reads dropListAdapter only when it
	 * is built.
	 */
	public void setAdatorInfo(int itemCellLay,int idStartControlId,int dropItemCellLay,CharSequence[] listtxt){
		spinnerAdapter = new TextAdaptor(getContext(),itemCellLay,idStartControlId,listtxt);
		setAdapter(spinnerAdapter);			
		dropListAdapter = new ArrayAdapter<CharSequence>(getContext(),dropItemCellLay,listtxt); 
	}

	/**
	 * Here selectViewCellLay is passed as the spinner adapter's text field id. listviewCellTextId
	 * and selectViewCellTextId become the popup adapter's layout and text field id.
	 */
	public void setAdatorInfo(int listviewCellLay,int selectViewCellLay,int listviewCellTextId,int selectViewCellTextId,CharSequence[] listtxt){
		spinnerAdapter = new TextAdaptor(getContext(),listviewCellLay,selectViewCellLay,listtxt);
		setAdapter(spinnerAdapter);			
		dropListAdapter = new ArrayAdapter<CharSequence>(getContext(),listviewCellTextId,selectViewCellTextId,listtxt); 
	}

	/**
	 * Null before setAdatorInfo, or before TextAdaptor has built its view.
	 */
	public View getView(){

		if(spinnerAdapter == null){
			return null;
		}else{
			return spinnerAdapter.getView();
		}
	}
	
	

	/* (non-Javadoc)
	 * @see android.widget.PopupWindow.OnDismissListener#onDismiss()
	 */
	@Override
	public void onDismiss() {
		// Runs on every dismissal, whether it came from hideDropList or from the popup closing
		// itself.
		if(getExpandListener() != null){
			getExpandListener().combine(DropListStyleSpinner.this);
		}
	}
}
