/*
 * Binds RBTContact rows to a list, with one checkbox per row that adds or removes a contact from a
 * selection map, up to a maximum group size read from configuration. getView reuses a ViewHolder
 * per row and tags each checkbox with "phone|position". Clicks on the checkbox and on the whole
 * row both go to checkBoxSel. checkBoxSel keeps selectMap, each contact's member flag and
 * operateCount in step, and counts changes against oldSelectMap. Both maps must therefore be set
 * through their setters before any row is clicked.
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

import com.huawei.tep.utils.StringUtil;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.RBTContact;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.List;
import java.util.Map;

public class ContactListAdapter extends BaseAdapter {
    private List<RBTContact>    listData;
    /**
     * Current selection keyed by phone number; checkBoxSel reads and changes it, so it must be
     * non-null before a click.
     */
    private Map<String, RBTContact>     selectMap;
    /**
     * Selection as it stood on entry, keyed by phone number; only read here, to decide whether a
     * click makes or undoes a change.
     */
    private Map<String, RBTContact>     oldSelectMap;
    private int                 expertCount = 0;                // 印象进入时记录号码组中的原成员数
    private int                 itemMaxToneCount = 0;//添加到铃音箱的每一项对应的铃音最大值
    
    /**
     * Net change count against oldSelectMap: for example selecting a new contact gives +1 and
     * deselecting it again gives -1, back to 0, so 0 means the selection matches the original.
     */
    private int                 operateCount = 0;               // 用于保存是否对成员进行做增加或删除的操作
    private LayoutInflater mInflater;                       // 页面填充控件
    
    /**
     * Only the inflater, list and tone maximum are set here; selectMap and oldSelectMap stay null
     * until their setters are called.
     */
    public ContactListAdapter(Context mContext, List<RBTContact> listData, int maxcount) {
        mInflater = LayoutInflater.from(mContext);
        this.listData = listData;
        this.itemMaxToneCount = maxcount;
    }
    
    /** 
     * 清除上次所显示的某一项的列表的标志
     */
    public void clearShowListFlag() {
        // Resets the showRBTList flag on every contact; does nothing when no list was given.
        if (listData != null)
        {
            for (int i=0; i<listData.size(); i++)
            {
                RBTContact contact = listData.get(i);
                contact.setShowRBTList(false);
            }
        }
    }
    
    @Override
    public int getCount() {
        // Assumes listData is non-null; there is no null guard as in clearShowListFlag.
        return listData.size();
    }
    
    public int getExpertCount() {
        return expertCount;
    }
    
    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }
    
    public Map<String, RBTContact> getOldSelectMap() {
        return oldSelectMap;
    }
    
    public int getOperateCount() {
        return operateCount;
    }
    
    public Map<String, RBTContact> getSelectMap() {
        return selectMap;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Views are looked up and listeners attached only when a row is first inflated. The
        // listeners read the checkbox tag at click time, so a reused row still acts on the contact
        // bound to it last.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.myrbt_contact_list_item_new, null);
            holder.contactLayout = (LinearLayout)convertView.findViewById(R.id.myrbt_contact_list_item_layout);
            holder.tempPhoneNumber = (TextView)convertView.findViewById(R.id.myrbt_contact_temp_phonenumber);
            holder.name = (TextView)convertView.findViewById(R.id.myrbt_contact_list_item_name);
            holder.phoneNumber = (TextView)convertView.findViewById(R.id.myrbt_contact_list_item_phonenumber);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.myrbt_contact_list_checkbox);
            holder.settingSign = (ImageView) convertView.findViewById(R.id.rbt_setting_sign);
            holder.alphabetBar = (FrameLayout) convertView.findViewById(R.id.alphabet_bar);
            holder.checkBox.setOnClickListener(checkBoxClickListener);
            addLinearLinster(convertView, holder.checkBox);
            convertView.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        view = convertView;
        RBTContact contact = listData.get(position);
        
        // A number longer than 15 characters (e.g. 16 digits) marks a special row: header and
        // name/number block are hidden and only the name is shown in tempPhoneNumber.
        if ((contact.getPhoneNumber() != null) && (contact.getPhoneNumber().length() > 15))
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
        // Tag such as "13800000000|4": checkBoxSel splits it on '|' to get the map key (phone) and
        // the list index (position).
        holder.checkBox.setTag(contact.getPhoneNumber() + "|" + position);
        // Checked state comes from the contact's member flag, not from selectMap; checkBoxSel
        // updates both so they agree.
        holder.checkBox.setChecked(contact.isMember());
        // The setting sign appears whenever the contact has a non-null tone name list, even an
        // empty one.
        if (contact.getRbtNameList() != null)
        {
            holder.settingSign.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.settingSign.setVisibility(View.GONE);
        }
        return view;
    }
    
    /**
     * 显示首字母
     * @param holder
     * @param index
     */
    private void displayAlphabetBar(ViewHolder holder, int index)
    {
        View alphabetBar = holder.alphabetBar;
        // The header shows the first character of the sort key unchanged, or blank when the key is
        // null or empty.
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
        // The first row always gets a header. Later rows get one only when their first letter
        // differs from the row above, ignoring case: "Anna" then "amy" share one header.
        if (curIndex == 0)
        {
            return true;
        }
        
        RBTContact currentContact = listData.get(curIndex);
        RBTContact preContact = listData.get(curIndex - 1);
        
        return !isSortKeyEqualCategory(currentContact.getSortKey(), preContact.getSortKey());
    }
    
    /**
     * 判断两个联系人排序键的首字母是否相同
     * @param key1
     * @param key2
     * @return
     */
    private boolean isSortKeyEqualCategory(String key1, String key2)
    {
        // Two missing keys count as the same category, so consecutive keyless contacts share one
        // blank header; one missing and one present always differ.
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
    
    public void increaseOperateCount() {
        operateCount++;
    }
    
    public void setExpertCount(int expertCount) {
        this.expertCount = expertCount;
    }
    
    public void setOldSelectMap(Map<String, RBTContact> oldSelectMap) {
        this.oldSelectMap = oldSelectMap;
    }
    
    public void setOperateCount(int operateCount) {
        this.operateCount = operateCount;
    }
    
    public void setSelectMap(Map<String, RBTContact> selectMap) {
        this.selectMap = selectMap;
    }

    /**
     * A row click toggles the checkbox by hand and then runs the same logic as a direct checkbox
     * click, where the checkbox has already toggled itself.
     */
    private void addLinearLinster(View v, final CheckBox checkBox){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else{
                    checkBox.setChecked(true);
                }
                checkBoxSel(checkBox);
            }
        });
    }
    private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            checkBoxSel(v);
        }
    };
    
    /**
     * 添加或删除联系人操作
     */
    private void checkBoxSel(View v) {
        // tag[0] is the phone number used as the map key; tag[1] is the row index.
        String[] tag = v.getTag().toString().split("\\|");
        // Deselect path: removing an originally selected contact is a change (+1), while removing
        // one added in this session undoes that add (-1).
        if (selectMap.get(tag[0]) != null)
        {
            if (oldSelectMap.get(tag[0]) != null) {
                operateCount++;
            }
            else
            {
                operateCount--;
            }
            RBTContact contact = selectMap.remove(tag[0]);
            contact.setMember(false);
        }
        else
        {
            int position = Integer.valueOf(tag[1]);
            
            // 最大成员数从配置中获取
            int maxcount = RBTApplication.getInstance().getUserCookies().getConfig().getMaxgroupmember();
            // At the limit, the toggle is reverted and a toast shows the limit; maps and counter
            // stay unchanged. With a maximum of 10 and 10 selected, an 11th is refused.
            if (selectMap.size() >= maxcount) {
                ((CheckBox)v).setChecked(false);
                String info = String.format(v.getContext().getString(R.string.myrbt_alert_select_member_overflow),maxcount);
                ToastUtils.showCustomeToast(v.getContext(), info, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Adding a contact that was not originally selected is a change (+1); re-adding an
                // originally selected one undoes its earlier removal (-1).
                if (oldSelectMap.get(tag[0]) == null) {
                    operateCount++;
                }
                else
                {
                    operateCount--;
                }
                selectMap.put(tag[0], listData.get(position));
                listData.get(position).setMember(true);
            }
            

        }
    }
    /**
     * Child views cached per inflated row so getView does not search the layout on every bind.
     */
    private class ViewHolder{
        LinearLayout contactLayout;
        TextView tempPhoneNumber;
        TextView name;
        TextView phoneNumber;
        CheckBox checkBox;
        ImageView settingSign;
        FrameLayout alphabetBar;
        ImageView line;
    }
}
