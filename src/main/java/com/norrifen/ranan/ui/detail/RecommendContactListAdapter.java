/*
 * Backs a contact-picker list in which the hosting screen can watch rows being checked. Each
 * getView call binds one row and attaches a click handler. The handler flips the contact's
 * membership in a set of selected contact indexes and then notifies the optional listener. Rows
 * are grouped under a letter header whenever the first letter of the sort key changes. Rows whose
 * group code is "temp_number" show only a single text line and no header. Any change to the
 * selection calls notifyDataSetChanged, so visible rows are rebound with fresh checked states.
 */
package com.norrifen.ranan.ui.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.model.RBTContact;

import java.util.ArrayList;
import java.util.List;

public class RecommendContactListAdapter extends BaseAdapter
{
    private List<RBTContact> listData;
    
    private LayoutInflater mInflater;
    
    /**
     * Holds contact index values from RBTContact.getIndex(), not list positions, so a checked
     * state follows the contact rather than the row.
     */
    private List<Integer> selectedIndexs;
    
    /**
     * Optional; the click handler checks it for null before calling it.
     */
    private RBTRecommendActivity.ICheckBoxCheckedChangedListener mCheckBoxListener;
    
    /**
     * Chooses between the Arabic and the default row layout when a row is first inflated.
     */
    private boolean isArabic;
    
    private Context mContext;
    
    public RecommendContactListAdapter(Context context, List<RBTContact> list, boolean isArabic)
    {
        mContext = context;
        this.isArabic = isArabic;
        mInflater = LayoutInflater.from(context);
        this.listData = list;
        selectedIndexs = new ArrayList<Integer>();

    }
    
    public void setCheckBoxChangedListener(RBTRecommendActivity.ICheckBoxCheckedChangedListener listener)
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
        return position;
    }
    
    /**
     * Only the data reference is replaced; selectedIndexs is not cleared, so indexes chosen
     * earlier still mark matching contacts as checked.
     */
    public void setList(List<RBTContact> list)
    {
        listData = list;
        notifyDataSetChanged();
    }
    
    private class ViewHolder
    {
        public RelativeLayout contactLayout;
        
        public TextView tempPhoneNumber;
        
        public TextView name;
        
        public TextView phoneNumber;
        
        public CheckBox checkBox;
        
        FrameLayout alphabetBar;
        
        View alphabetBarBottomBine;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        View view = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            view = mInflater.inflate(isArabic ? R.layout.myrbt_contact_list_item_new_ar
                    : R.layout.myrbt_contact_list_item_new, null);
            
            holder.contactLayout = (RelativeLayout) view.findViewById(R.id.rnt_gift_item);
            holder.tempPhoneNumber = (TextView) view.findViewById(R.id.myrbt_contact_temp_phonenumber);
            holder.name = (TextView) view.findViewById(R.id.myrbt_contact_list_item_name);
            holder.phoneNumber = (TextView) view.findViewById(R.id.myrbt_contact_list_item_phonenumber);
            holder.checkBox = (CheckBox) view.findViewById(R.id.myrbt_contact_list_checkbox);
            holder.alphabetBar = (FrameLayout) view.findViewById(R.id.alphabet_bar);
            holder.alphabetBarBottomBine = view.findViewById(R.id.alphabet_bar_bottom_line);
            // Recycled rows come back through convertView, and the holder is read back from this
            // tag instead of repeating the findViewById lookups.
            view.setTag(holder);
            holder.alphabetBarBottomBine.setVisibility(View.VISIBLE);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final RBTContact contact = listData.get(position);
        // A temp_number row hides the header, the divider and the normal contact layout. That
        // layout carries the click listener, so such a row can't be toggled by tapping.
        if ("temp_number".equals(contact.getGroupCode()))
        {
            holder.alphabetBar.setVisibility(View.GONE);
            holder.alphabetBarBottomBine.setVisibility(View.GONE);
            holder.contactLayout.setVisibility(View.GONE);
            holder.tempPhoneNumber.setVisibility(View.VISIBLE);
            holder.tempPhoneNumber.setText(contact.getName());
        }
        else
        {
            displayAlphabetBar(holder, position);
            holder.contactLayout.setVisibility(View.VISIBLE);
            holder.tempPhoneNumber.setVisibility(View.GONE);
            holder.name.setText(contact.getName());
            holder.phoneNumber.setText(contact.getPhoneNumber());
        }
        holder.checkBox.setTag("" + position);
        // This value is fixed into the click handler below. It stays accurate because every select
        // or unselect call triggers notifyDataSetChanged, which rebinds the row with a new
        // handler.
        final boolean isSelected = selectedIndexs.contains(contact.getIndex());
        holder.checkBox.setChecked(isSelected);
        
        holder.contactLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                
                if (isSelected)
                {
                    unSelectContact(contact.getIndex());
                }
                else
                {
                    
                    selectContact(contact.getIndex());
                }
                if (mCheckBoxListener != null)
                {
                    mCheckBoxListener.onCheckedChanged(contact);
                }
            }
        });
        
        return view;
    }
    
    /**
     * 单个选定联系人
     * 
     * @param contactPostion
     *            位置
     */
    public void setSelectContact(int contactPostion)
    {
        RBTContact contact = getContactByIndex(contactPostion);
        if (contact == null)
        {
            return;
        }
        if (contact.isSelected())
        {
            contact.setSelected(false);
            unSelectContact(contact.getIndex());
        }
        else
        {
            contact.setSelected(true);
        }
        LogX.getInstance().debug("GiftContactListAdapter", "setSelectContact, contactPostion = " + contactPostion);
        notifyDataSetChanged();
    }
    
    /**
     * Returns null for a negative position or one at or past the list size, so callers need no
     * bounds check of their own.
     */
    private RBTContact getContactByIndex(int contactPostion)
    {
        if (contactPostion < 0 || contactPostion >= listData.size())
        {
            return null;
        }
        return listData.get(contactPostion);
    }
    
    public void unSelectContact(int index)
    {
        // Boxing with Integer.valueOf makes this call remove(Object), which removes the value.
        // Passing a bare int would resolve to remove(int) and delete by position instead.
        selectedIndexs.remove(Integer.valueOf(index));
        notifyDataSetChanged();
    }
    
    public void selectContact(int index)
    {
        // The list allows duplicates. Adding an index already present stores a second copy, and
        // each unSelectContact call removes only one copy.
        selectedIndexs.add(index);
        notifyDataSetChanged();
    }
    
    /**
     * 清楚选定联系人
     */
    public void clearSelect()
    {
        selectedIndexs.clear();
        notifyDataSetChanged();
    }
    
    private void displayAlphabetBar(ViewHolder holder, int position)
    {
        View alphabetBar = holder.alphabetBar;
        View alphabetBarBottomBine = holder.alphabetBarBottomBine;
        if (!isDisplayAlphabetBar(position))
        {
            alphabetBar.setVisibility(View.GONE);
            alphabetBarBottomBine.setVisibility(View.GONE);
            return;
        }
        alphabetBar.setVisibility(View.VISIBLE);
        alphabetBarBottomBine.setVisibility(View.VISIBLE);
        
        RBTContact contact = listData.get(position);
        TextView tv = (TextView) alphabetBar.findViewById(R.id.alphabet);
        String sortKey = contact.getSortKey();
        if (sortKey != null && sortKey.length() > 0)
        {
            // Shows the first character of the sort key in upper case, so "anna" is headed "A". A
            // null or empty key leaves the header blank.
            tv.setText(String.valueOf(sortKey.charAt(0)).toUpperCase());
        }
        else
        {
            tv.setText("");
        }
    }
    
    /**
     * A header is shown for the first row, for the first normal row that follows a temp_number
     * row, and wherever the first letter changes. For example, "adam" after "Anna" gets no header,
     * while "Ben" after "Anna" does.
     */
    private boolean isDisplayAlphabetBar(int position)
    {
        if (position == 0)
        {
            return true;
        }
        RBTContact contact = listData.get(position);
        RBTContact previous = listData.get(position - 1);
        
        String sortKey = contact.getSortKey();
        String previousSortKey = previous.getSortKey();
        
        if (!"temp_number".equals(contact.getGroupCode())
                && "temp_number".equals(previous.getGroupCode()))
        {
            return true;
        }
        
        if (!isSortKeyEqualCategory(sortKey, previousSortKey))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Two keys that are both null or empty count as one category. A key that is null or empty
     * never matches a non-empty key. Otherwise only the first characters are compared, ignoring
     * case.
     */
    private boolean isSortKeyEqualCategory(String sortKey1, String sortKey2)
    {
        if (((sortKey1 == null) || (sortKey1.length() == 0)) && ((sortKey2 == null) || (sortKey2.length() == 0)))
        {
            return true;
        }
        if ((sortKey2 == null) || (sortKey2.length() == 0) || (sortKey1 == null) || (sortKey1.length() == 0))
        {
            return false;
        }
        return StringUtil.equalsIgnoreCase(String.valueOf(sortKey1.charAt(0)),
                String.valueOf(sortKey2.charAt(0)));
    }
    
}
