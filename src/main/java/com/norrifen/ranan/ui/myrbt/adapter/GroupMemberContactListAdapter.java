/*
 * Lists contacts with a checkbox per row for choosing up to ten of them. The choice is tracked in
 * three places that doSelectOrUnSelect keeps in step: the selectedItems phone list, the selectList
 * of contacts, and each contact's selected flag. The constructor seeds selectedItems with the
 * incoming phone numbers that match a contact in listData. Row clicks call doSelectOrUnSelect.
 * setSelectContact, unSelectContact, initChecked and initContactChecked change only the selected
 * flags and then refresh the list. Rows whose group code is "temp_number" show just the name.
 */
package com.norrifen.ranan.ui.myrbt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.model.RBTContact;
import com.norrifen.ranan.ui.detail.RBTRecommendActivity;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberContactListAdapter extends BaseAdapter
{
    private List<RBTContact> listData; // 联系人列表数据
    
    /**
     * Contacts selected on entry; initChecked iterates it, so it must be set first.
     */
    private List<RBTContact> oldSelectList; // 原有成员号码
    
    /**
     * Created on the first selection when not set from outside, so it can be null until then.
     */
    private List<RBTContact> selectList;
    
    /**
     * 操作人数
     * 用于保存是否对成员进行做增加或删除的操作
     */
    private int operateCount = 0;
    
    private LayoutInflater mInflater; // 页面填充控件
    
    private Context mContext = null;
    
    private RBTRecommendActivity.ICheckBoxCheckedChangedListener mCheckBoxListener;
    
    /**
     * Phone numbers currently chosen. It decides which branch doSelectOrUnSelect takes and how
     * close the selection is to the limit of ten.
     */
    private List<String> selectedItems = null;
    
    public GroupMemberContactListAdapter(Context mContext, List<RBTContact> listData,
        List<String> selectedItemsFromGift)
    {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.listData = listData;
        this.selectedItems = new ArrayList<String>();
        // Only numbers present in listData are kept: incoming ["111","999"] with only "111" listed
        // gives ["111"]. A number that appears twice in the input is added twice.
        if (selectedItemsFromGift != null)
        {
            for (String selectedPhone : selectedItemsFromGift)
            {
                if (findContactByPhone(selectedPhone))
                {
                    selectedItems.add(selectedPhone);
                }
            }
        }
    }
    
    public void setCheckBoxChangedListener(RBTRecommendActivity.ICheckBoxCheckedChangedListener listener)
    {
        mCheckBoxListener = listener;
    }
    
    /**
     * Linear scan with exact string equality; false when the list or the phone is null.
     */
    private boolean findContactByPhone(String selectedPhone)
    {
        if (listData != null && selectedPhone != null)
        {
            for (RBTContact contact : listData)
            {
                if (selectedPhone.equals(contact.getPhoneNumber()))
                {
                    return true;
                }
            }
        }
        return false;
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
    
    public List<String> getSelectedItems()
    {
        return selectedItems;
    }
    
    public void setSelectedItems(List<String> selectedItems)
    {
        this.selectedItems = selectedItems;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ViewHolder holder = null;
        // The holder is built once per inflated row, but the click listener is attached on every
        // bind below, so it always refers to the contact at the current position.
        if (convertView == null)
        {
            holder = new ViewHolder();
            
            convertView = mInflater.inflate(R.layout.myrbt_contact_list_item_new, null);
            holder.contactLayout = (LinearLayout) convertView.findViewById(R.id.rnt_gift_item);
            holder.tempPhoneNumber = (TextView) convertView.findViewById(R.id.myrbt_contact_temp_phonenumber);
            holder.name = (TextView) convertView.findViewById(R.id.myrbt_contact_list_item_name);
            holder.phoneNumber = (TextView) convertView.findViewById(R.id.myrbt_contact_list_item_phonenumber);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.myrbt_contact_list_checkbox);
            holder.alphabetBar = (FrameLayout) convertView.findViewById(R.id.alphabet_bar);
            convertView.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        view = convertView;
        final RBTContact contact = listData.get(position);
        // Rows in the "temp_number" group hide the header and the name/number block and show only
        // the name.
        if ("temp_number".equals(contact.getGroupCode()))
        {
            holder.alphabetBar.setVisibility(View.GONE);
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
        final CheckBox checkBox = holder.checkBox;
        
        checkBox.setTag("" + position);
        
        // The checkbox follows the contact's selected flag, not selectedItems, so the two must be
        // kept in agreement.
        boolean isSelect = contact.isSelected();
        
        checkBox.setChecked(isSelect);
        
        // Only the contact layout gets a click listener in this adapter; replacing it on each bind
        // stops a reused row from acting on an old contact.
        holder.contactLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doSelectOrUnSelect(contact, checkBox);
                Logger.d("xixi", "holder.checkBox.setOnClickListener");
                String checkBoxTag = (String) checkBox.getTag();
                int CheckPositon = Integer.parseInt(checkBoxTag);
            }
        });
        return view;
    }
    
    /**
     * 外部调用来选中某一个联系人
     * @param contactPostion
     */
    public void setSelectContact(int contactPostion)
    {
        // An out-of-range index returns without a refresh. Deselecting goes through
        // unSelectContact, which clears the flag again and refreshes, so the list is refreshed
        // twice. selectedItems, selectList and operateCount are left unchanged.
        RBTContact selectContact = getContactByIndex(contactPostion);
        if (selectContact == null)
        {
            return;
        }
        else
        {
            if (selectContact.isSelected())
            {
                selectContact.setSelected(false);
                unSelectContact(contactPostion);
            }
            else
            {
                selectContact.setSelected(true);
            }
        }
        LogX.getInstance().debug("GiftContactListAdapter",
            "setSelectContact, contactPostion = " + contactPostion);
        notifyDataSetChanged();
    }
    
    private RBTContact getContactByIndex(int group)
    {
        // Bounds check so callers receive null instead of an IndexOutOfBoundsException.
        if (group < 0 || group >= listData.size())
        {
            return null;
        }
        return listData.get(group);
    }
    
    /**
     * 外部调用来取消选中某一个联系人
     * @param contactPostion
     */
    public void unSelectContact(int contactPostion)
    {
        RBTContact selectContact = getContactByIndex(contactPostion);
        if (selectContact != null)
        {
            selectContact.setSelected(false);
        }
        notifyDataSetChanged();
    }
    
    public void doSelectOrUnSelect(RBTContact contact, CheckBox checkBox)
    {
        // The limit is fixed at 10 after parsing the string.
        String maxCheckNumStr = "10";
        int maxCheckNum = Integer.parseInt(maxCheckNumStr);
        // Deselect path, chosen by phone number. List.remove(Object) removes only the first
        // matching phone number, and selectList.remove depends on RBTContact equality.
        if (selectedItems.contains(contact.getPhoneNumber()))
        {
            contact.setSelected(false);
            selectedItems.remove(contact.getPhoneNumber());
            if (selectList != null)
            {
                selectList.remove(contact);
            }
            operateCount--;
            notifyDataSetChanged();
        }
        else
        {
            // At the limit, a toast is shown and nothing changes: with 10 chosen, an 11th click is
            // refused.
            if (selectedItems.size() >= maxCheckNum)
            {
                ToastUtils.showCustomeToast(mContext, R.string.max_recommand_num, Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                selectedItems.add(contact.getPhoneNumber());
                if (selectList == null)
                {
                    selectList = new ArrayList<RBTContact>();
                }
                selectList.add(contact);
                contact.setSelected(true);
                notifyDataSetChanged();
                operateCount++;
                if (checkBox != null)
                {
                    Logger.d("xixi", "doSelectOrUnSelect:Select");
                }
            }
        }
    }
    
    private class ViewHolder
    {
        LinearLayout contactLayout;
        
        TextView tempPhoneNumber;
        
        TextView name;
        
        TextView phoneNumber;
        
        CheckBox checkBox;
        
        FrameLayout alphabetBar;
        
        ImageView line;
    }
    
    /**
     * 显示首字母
     * @param holder
     * @param index
     */
    private void displayAlphabetBar(ViewHolder holder, int index)
    {
        View alphabetBar = holder.alphabetBar;
        if (!isDisplayAlphabetBar(index))
        {
            alphabetBar.setVisibility(View.GONE);
            return;
        }
        alphabetBar.setVisibility(View.VISIBLE);
        RBTContact contact = listData.get(index);
        TextView letter = (TextView) alphabetBar.findViewById(R.id.alphabet);
        String sortKey = contact.getSortKey();
        if ((sortKey != null) && (sortKey.length() > 0))
        {
            letter.setText(String.valueOf(sortKey.charAt(0)));
        }
        else
        {
            letter.setText("");
        }
    }
    
    /**
     * 判断是否显示首字母
     * @param curIndex
     * @return
     */
    private boolean isDisplayAlphabetBar(int curIndex)
    {
        if (curIndex == 0)
        {
            return true;
        }
        RBTContact currentContact = listData.get(curIndex);
        RBTContact preContact = listData.get(curIndex - 1);
        String currentKey = currentContact.getSortKey();
        String preKey = preContact.getSortKey();
        // A normal row directly after a temp row always starts a new header, even when the
        // sort-key letters match.
        if (!"temp_number".equals(currentContact.getGroupCode())
            && "temp_number".equals(preContact.getGroupCode()))
        {
            return true;
        }
        
        return !isSortKeyEqualCategory(currentKey, preKey);
    }
    
    /**
     * 判断两个联系人排序键的首字母是否相同
     * @param key1
     * @param key2
     * @return
     */
    private boolean isSortKeyEqualCategory(String key1, String key2)
    {
        // Null or empty keys on both sides count as equal; a key on only one side never does;
        // otherwise first letters are compared ignoring case.
        if (((key1 == null) || (key1.length() == 0))
            && ((key2 == null) || (key2.length() == 0)))
        {
            return true;
        }
        
        if ((key1 == null) || (key1.length() == 0) || (key2 == null) || (key2.length() == 0))
        {
            return false;
        }
        return StringUtil.equalsIgnoreCase(String.valueOf(key1.charAt(0)), String.valueOf(key2.charAt(0)));
    }
    
    /**
     * 初始化原有选中数据
     */
    public void initChecked()
    {
        // Marks every listed contact whose phone number matches an old entry. Other flags are not
        // cleared, and selectedItems and selectList are not touched.
        for (RBTContact oldItem : oldSelectList)
        {
            setListChecked(oldItem);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 选中联系人设置为选中状态
     */
    private void setListChecked(RBTContact oldItem)
    {
        if ((listData != null) && (oldItem != null))
        {
            for (RBTContact item : listData)
            {
                // Each old entry must have a non-null phone number, or this comparison throws.
                if (oldItem.getPhoneNumber().equals(item.getPhoneNumber()))
                {
                    item.setSelected(true);
                }
            }
        }
    }
    
    /**
     * 初始化显示的列表联系人选中数据
     */
    public void initContactChecked()
    {
        // Clears every selected flag. selectedItems, selectList and operateCount keep their
        // values.
        for (RBTContact contact : listData)
        {
            contact.setSelected(false);
        }
        notifyDataSetChanged();
    }
    
    public int getOperateCount()
    {
        return operateCount;
    }
    
    public void setOperateCount(int operateCount)
    {
        this.operateCount = operateCount;
    }
    
    public List<RBTContact> getSelectList()
    {
        return selectList;
    }
    
    public void setSelectList(List<RBTContact> selectList)
    {
        this.selectList = selectList;
    }
    
    /**
     * 获取原有联系人列表数据
     * @return
     */
    public List<RBTContact> getOldSelectList()
    {
        return oldSelectList;
    }
    
    /**
     * 设置原有联系人列表数据
     * @param oldSelectList
     */
    public void setOldSelectList(List<RBTContact> oldSelectList)
    {
        this.oldSelectList = oldSelectList;
    }
    
}
