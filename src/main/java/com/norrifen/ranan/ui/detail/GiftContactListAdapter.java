/*
 * Backs a single-choice contact list. A "temp_number" row shows only its phone number. Any other
 * row shows a contact's name and number, with a letter header when the first letter of its sort
 * key differs from the row above. Selection is kept as a contact index and matched against each
 * contact's getIndex(), not its row position. setSelectContact and unSelectCurContact change the
 * selection and redraw the list. Taps on a contact row go to the registered listener, which
 * decides whether to select.
 */
package com.norrifen.ranan.ui.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.tep.utils.StringUtil;
import com.norrifen.ranan.R;
import com.norrifen.ranan.model.RBTContact;

import java.util.ArrayList;
import java.util.List;

public class GiftContactListAdapter extends BaseAdapter
{
    private class ViewHolder
    {
        ImageView line;
        public RelativeLayout contactLayout;
        public TextView tempPhoneNumber;
        public TextView name;
        public TextView phoneNumber;
        public CheckBox checkBox;
        public FrameLayout alphabetBar;
        public View alphabetBarBottomLine;
    }
    
    private LayoutInflater mInflater;
    private List<RBTContact> listData = new ArrayList<RBTContact>();
    private RBTGiftActivity.ICheckBoxCheckedChangedListener mCheckBoxListener;
    private boolean isArabic;
    /**
     * -1 means nothing is selected. The value is compared against RBTContact.getIndex(), not
     * against list positions.
     */
    private int selectPosition = -1;
    /**
     * Filled in only while the selected row is bound in getView. It can therefore lag a
     * setSelectContact call until the list redraws.
     */
    private RBTContact curSelectRbtContact;
    
    public GiftContactListAdapter(Context context, List<RBTContact> list, boolean isarabic)
    {
        mInflater = LayoutInflater.from(context);
        listData.clear();
        isArabic = isarabic;
        // The entries are copied into listData, so the caller's list object is not kept.
        listData.addAll(list);
    }

    public void setCheckBoxChangedListener(RBTGiftActivity.ICheckBoxCheckedChangedListener listener)
    {
        mCheckBoxListener = listener;
    }

    @Override
    public int getCount()
    {
        return listData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is simply the position.
        return position;
    }
    public RBTContact getSelectedContact()
    {
        return curSelectRbtContact;
    }
    
    public int getSelectPosition()
    {
        return selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ViewHolder holder = null;
        
        if(null == convertView)
        {            
            holder = new ViewHolder();
            // The Arabic flag picks which layout is inflated.
            int type = isArabic ? R.layout.myrbt_contact_list_item_new_ar : R.layout.myrbt_contact_list_item_new;
            view = mInflater.inflate(type, null);
            holder.contactLayout = (RelativeLayout)view.findViewById(R.id.rnt_gift_item);
            holder.tempPhoneNumber = (TextView)view.findViewById(R.id.myrbt_contact_temp_phonenumber);
            holder.name = (TextView)view.findViewById(R.id.myrbt_contact_list_item_name);
            holder.phoneNumber = (TextView)view.findViewById(R.id.myrbt_contact_list_item_phonenumber);
            holder.checkBox = (CheckBox)view.findViewById(R.id.myrbt_contact_list_checkbox);
            view.setTag(holder);
  
            holder.alphabetBar = (FrameLayout) view.findViewById(R.id.alphabet_bar);
            holder.alphabetBarBottomLine = view.findViewById(R.id.alphabet_bar_bottom_line);
            // Set visible here, but every bind sets it again according to the row type and the
            // header rule.
            holder.alphabetBarBottomLine.setVisibility(View.VISIBLE);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        
        final RBTContact contact = listData.get(position);
        // Temporary-number rows hide the header and contact layout and show only the number. The
        // checkbox below is still updated for them.
        if("temp_number".equals(contact.getGroupCode()))
        {
            holder.alphabetBar.setVisibility(View.GONE);
            holder.contactLayout.setVisibility(View.GONE);
            holder.tempPhoneNumber.setVisibility(View.VISIBLE);
            holder.tempPhoneNumber.setText(contact.getPhoneNumber());
            holder.alphabetBarBottomLine.setVisibility(View.GONE);
        }
        else
        {
            displayAlphabetBar(holder, position);
            holder.contactLayout.setVisibility(View.VISIBLE);
            holder.tempPhoneNumber.setVisibility(View.GONE);
            holder.name.setText(contact.getName());
            holder.phoneNumber.setText(contact.getPhoneNumber());
        }
        
        // A row is checked only when selectPosition equals this contact's index. For example,
        // selectPosition 7 checks the contact whose getIndex() is 7, wherever it sits in the list.
        boolean selected = (selectPosition == contact.getIndex()) ? true : false;
        
        holder.checkBox.setTag("" + position);
        holder.checkBox.setChecked(selected);
        // Binding the selected row is what records it as the current contact.
        if (selected)
        {
            selectPosition = contact.getIndex();
            curSelectRbtContact = contact;
        }
   
        // The listener sits on the contact layout, which is hidden for temporary-number rows.
        // Those rows therefore report no taps through it.
        holder.contactLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(mCheckBoxListener != null)
                {
                    mCheckBoxListener.onCheckedChanged(contact);
                }
            }
        });
        return view;
    }
    
    /**
     * The argument is matched against each contact's getIndex(), not against the row position.
     */
    public void setSelectContact(int position)
    {
        selectPosition = position;
        notifyDataSetChanged();
    }
    
    public void unSelectCurContact()
    {
        // Clears both the stored contact and the index, so getSelectedContact returns null at
        // once.
        curSelectRbtContact = null;
        selectPosition = -1;
        notifyDataSetChanged();
    }
    
    /**
     * This does not call notifyDataSetChanged, unlike the selection setters, so the caller must.
     */
    public void setListData(List<RBTContact> listData) {
        this.listData.clear();
        this.listData.addAll(listData);
    }
    
    private void displayAlphabetBar(ViewHolder holder, int position) {
        View alphabetBar = holder.alphabetBar;
        View alphabetBarBottomLine = holder.alphabetBarBottomLine;

        if (!isDisplayAlphabetBar(position)) {
            alphabetBar.setVisibility(View.GONE);
            alphabetBarBottomLine.setVisibility(View.GONE);
            return;
        }

        alphabetBar.setVisibility(View.VISIBLE);
        alphabetBarBottomLine.setVisibility(View.VISIBLE);
        RBTContact contact = listData.get(position);

        TextView alphabetTextView = (TextView) alphabetBar
                .findViewById(R.id.alphabet);

        String sortKey = contact.getSortKey();
        // The header shows the sort key's first character in upper case; for example, "mona" gives
        // "M". A null or empty key leaves the header blank.
        if (null != sortKey && sortKey.length() > 0)
        {
            String alphabet = String.valueOf(sortKey.charAt(0)).toUpperCase();
            alphabetTextView.setText(alphabet);
        }
        else
        {
            alphabetTextView.setText("");
        }
    }

    /**
     * A header is shown on the first row, and on a contact right after a temporary-number row.
     * Otherwise it is shown only when the first letters of the two sort keys differ.
     */
    private boolean isDisplayAlphabetBar(int position) {
        if (position == 0) {
            return true;
        }
        RBTContact nowContact = listData.get(position);
        RBTContact previousContact = listData.get(position - 1);
        String nowSortKey = nowContact.getSortKey();
        String previousSortKey = previousContact.getSortKey();
        // Covers a contact row whose previous row is a temporary number.
        if (!("temp_number".equals(nowContact.getGroupCode())) && ("temp_number".equals(previousContact.getGroupCode()))) {
            return true;
        }
        // For example, "bob" after "Bella" shares 'b' when case is ignored, so no header is shown;
        // "Carl" after "Bella" gets one.
        return !isSortKeyEqualCategory(nowSortKey, previousSortKey);
    }
    private boolean isSortKeyEqualCategory(String nowSortKey,
            String previousSortKey) {
        if ((null == nowSortKey || nowSortKey.length() == 0)
                && (null == previousSortKey || previousSortKey.length() == 0)) {
            return true;// 两个排序键都为空时视为同一组
        }

        // When exactly one key is empty, the rows count as different groups, so a header appears.
        if(null == nowSortKey || nowSortKey.length() == 0
                || null == previousSortKey || previousSortKey.length() == 0) {
            return false;
        }
        
        String nowFirstWorld = String.valueOf(nowSortKey.charAt(0));
        String previousFirstWorld = String.valueOf(previousSortKey.charAt(0));
        return StringUtil.equalsIgnoreCase(nowFirstWorld, previousFirstWorld);
    }
}
