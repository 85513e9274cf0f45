/*
 * Backs a list of the user's ring-back entries, where each row is a section title, a tone box or a
 * single tone, and turns each entry into a recycled row view. setMyRBTList replaces the data,
 * rebuilds the shared DetailData.mPlayDetailList from the single tones, and refreshes the list.
 * getView reuses rows through ViewHolder and hands each one to the initializer for its item type.
 * Delete and default-icon taps post Messages carrying the item to the handler given to the
 * constructor, while the assign button opens MyAssignListActivity.
 */
package com.norrifen.ranan.ui.myrbt.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.MyRbtListItemModel;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.detail.DetailData;
import com.norrifen.ranan.ui.myrbt.MyAssignListActivity;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.List;

public class MyRBTListAdapter extends BaseAdapter {

    private final static String TAG = "MyRBTListAdapter";

    private Context mContext;
    /**
     * Receives the delete and default-icon actions as Messages whose what code tells boxes and
     * tones, and default and non-default rows, apart; obj is always the tapped model.
     */
    private Handler mHandler;

    /**
     * Stays null until setMyRBTList runs; getCount then reports 0, but getItem and getView assume
     * the list is set.
     */
    private List<MyRbtListItemModel> dataList;

    /**
     * Stays -1 until setSelectedItemIndex is called; it is only stored and returned and is not
     * read when rows are bound.
     */
    private int selectedItemIndex = -1;

    private final transient LayoutInflater inflater;

    public MyRBTListAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        inflater = LayoutInflater.from(mContext);
        // DetailData.mPlayDetailList is static shared state, so a new adapter drops entries left
        // from an earlier list before setMyRBTList refills it.
        if (!DetailData.mPlayDetailList.isEmpty()) {
            DetailData.mPlayDetailList.clear();
        }
    }


    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }


    public Object getItem(int position) {
        return dataList.get(position);
    }


    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across setMyRBTList
        // calls.
        return position;
    }

    public List<MyRbtListItemModel> getMyRBTList() {
        return dataList;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    /**
     * Binds a section header row. Both sections' visibility is set on every bind because a
     * recycled view may last have shown a box or a tone.
     */
    private View initItemTitle(View convertView, ViewHolder holder, MyRbtListItemModel item) {
        // 显示title 铃音分类栏，隐藏铃音内容栏
        holder.itemTitleMain.setVisibility(View.VISIBLE);
        holder.contentViewMain.setVisibility(View.GONE);

        // 铃音分类节点
        TextView titleName = (TextView) convertView.findViewById(R.id.myrbt_list_title_name);
        TextView titleCount = (TextView) convertView.findViewById(R.id.myrbt_list_title_count);
        titleName.setText(item.getTitleText());
        // Appending an empty string turns the count into text, so setText takes the CharSequence
        // overload rather than treating the int as a string resource id.
        titleCount.setText(item.getTitleCount() + "");
        // Header rows are made non-clickable and disabled so that taps on them do nothing.
        convertView.setClickable(false);
        convertView.setEnabled(false);
        return convertView;
    }

    /**
     * Binds a tone box row: image, name, default-state icon and three tap handlers, each capturing
     * this row's box.
     */
    private View initItemToneBox(View convertView, ViewHolder holder, MyRbtListItemModel item) {
        // 获取铃音盒节点
        final MyRBTToneBoxContent rbtBox = item.getToneBoxItem();

        holder.itemTitleMain.setVisibility(View.GONE);
        holder.contentViewMain.setVisibility(View.VISIBLE);

        // Listeners are replaced on every bind so that a recycled row never acts on the item it
        // showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message message = mHandler.obtainMessage(268435458);
                message.obj = rbtBox;
                mHandler.sendMessage(message);

            }
        });
        holder.tonesAssginLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyAssignListActivity.class);
                // The box is passed by its id under the toneboxid key, with its name as the only
                // detail_fields entry; tone rows use the ccode key instead.
                intent.putExtra("toneboxid", rbtBox.getToneboxid());
                intent.putExtra("detail_fields", new String[]{rbtBox.getName()});
                mContext.startActivity(intent);
            }
        });

        if (rbtBox instanceof MyRBTToneBoxContent) {
            ApplicationImageLoader.getInstance().displayImageWithDisc(rbtBox.getPreimg(),
                    holder.contentImg, R.drawable.new_ui_default);

            String title = rbtBox.getName();
            // A blank name falls back to the unknown string; single tone rows have no such
            // fallback.
            if (StringUtils.isBlank(title)) {
                title = mContext.getString(R.string.unkown);
            }
            // 更新title名称
            holder.title.setText(title);
            // 铃音盒不需要该字段
            holder.singer.setVisibility(View.GONE);
        }
        // A box is the current default when its id matches the cached default tone code; that row
        // gets the selected, delete-style icon, and every other row gets the plain default icon.
        if (StringUtil.equals(rbtBox.getToneboxid(),
                ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode())) {
            holder.defaultIcon.setSelected(true);
            holder.iconlay.setClickable(false);
            holder.defaultIcon.setImageResource(R.drawable.myrbt_current_tone_delete_selector);
        } else {
            holder.defaultIcon.setSelected(false);
            holder.defaultIcon.setImageResource(R.drawable.default_icon_selector);
        }

        holder.iconlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ToneSetting ringSetting = MyRBTSettingProxy.getInstance()
                        .getDefaultSetting();
                // Taps are ignored while this id is still being removed.
                if (MyRBTContent.isRemovingToneCode(rbtBox.getToneboxid())) {
                    return;
                }

                // Tapping the current default box sends one code, but only when a default setting
                // exists; any other box sends a different code, and the handler decides what each
                // one does.
                if (rbtBox.getToneboxid()
                        .equals(ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode())) {
                    if (ringSetting == null) {
                        // 防止空指针
                        return;
                    }

                    Message message = mHandler.obtainMessage(268435462);
                    message.obj = rbtBox;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(268435460);
                    message.obj = rbtBox;
                    mHandler.sendMessage(message);
                }
            }
        });
        // The assign entry shows only for boxes that are set for a group.
        if (item.isSetGroup()) {
            holder.tonesAssginLayout.setVisibility(View.VISIBLE);
        } else {
            holder.tonesAssginLayout.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Binds a single tone row. Like the box path, it posts its item to the handler, but it uses
     * ccode as the key and shows either the singer or a DIY status.
     */
    private View initItemTone(View convertView, ViewHolder holder, MyRbtListItemModel item) {

        // 获取铃音节点
        final MyRBTContent rbt = item.getToneItem();
        Logger.d("TAG", "rbt = : " + rbt.toString());

        holder.itemTitleMain.setVisibility(View.GONE);
        holder.contentViewMain.setVisibility(View.VISIBLE);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message message = mHandler.obtainMessage(268435457);
                message.obj = rbt;
                mHandler.sendMessage(message);
            }
        });
        holder.tonesAssginLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyAssignListActivity.class);
                intent.putExtra("ccode", rbt.getCcode());
                intent.putExtra("detail_fields", new String[]{rbt.getName()});
                mContext.startActivity(intent);
            }
        });

        ApplicationImageLoader.getInstance().displayImageWithDisc(rbt.getPreimg(),
                holder.contentImg, R.drawable.new_ui_default);
        holder.title.setText(rbt.getName());
        holder.singer.setVisibility(View.VISIBLE);
        holder.singer.setText(rbt.getSinger());
        // Restores the original singer color saved as the tag in getView, because a DIY status
        // below may have recolored a recycled row; draft status 4 changes only the text, so it
        // keeps this color.
        holder.singer.setTextColor((ColorStateList) holder.singer.getTag());

        // Only tones of type 3 with a non-null diystatus replace the singer line with a status
        // label; values other than 1 to 4 leave the singer text as it is.
        if (rbt.getType() != null && 3 == rbt.getType() && rbt.getDiystatus() != null) {

            switch (rbt.getDiystatus()) {
                case 1:
                    holder.singer.setText(mContext.getString(R.string.myrbt_normal));
                    holder.singer.setTextColor(mContext.getResources().getColor(R.color.myrbt_normalcolor));
                    break;
                case 2:
                    holder.singer.setText(mContext.getString(R.string.myrbt_verifying));
                    holder.singer.setTextColor(mContext.getResources().getColor(R.color.myrbt_verifyingcolor));
                    break;
                case 3:
                    holder.singer.setText(mContext.getString(R.string.myrbt_reject));
                    holder.singer.setTextColor(mContext.getResources().getColor(R.color.myrbt_rejectcolor));
                    break;
                case 4:
                    holder.singer.setText(mContext.getString(R.string.myrbt_draft));
                    break;
            }
        }

        if (StringUtil.equals(rbt.getCcode(),
                ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode())) {
            holder.defaultIcon.setSelected(true);
            holder.iconlay.setClickable(false);
            holder.defaultIcon.setImageResource(R.drawable.myrbt_current_tone_delete_selector);
            Logger.d("TAG", "~defaultIcon.setSelected(true)~");
        } else {
            holder.defaultIcon.setSelected(false);
            holder.defaultIcon.setImageResource(R.drawable.default_icon_selector);
        }

        holder.iconlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A type 3 tone can be toggled only when its diystatus is exactly 1; a null or any
                // other status shows a toast instead. Integer.valueOf(1).equals avoids unboxing a
                // null status.
                if (rbt.getType() != null && 3 == rbt.getType() && !Integer.valueOf(1).equals(rbt.getDiystatus())) {
                    ToastUtils.showCustomeToast(mContext, R.string.myrbt_notnormal, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (MyRBTContent.isRemovingToneCode(rbt.getCcode())) {
                    return;
                }

                // Same choice as for boxes, with one code for the current default tone and another
                // for the rest, but without the check for a null default setting.
                if (StringUtil.equals(rbt.getCcode(),
                        ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode())) {

                    Message message = mHandler.obtainMessage(268435461);
                    message.obj = rbt;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(268435459);
                    message.obj = rbt;
                    mHandler.sendMessage(message);
                }

            }
        });
        // Tones show the assign entry when they are set for a group or set personally.
        if (item.isSetGroup() || item.isSetPersonal()) {
            holder.tonesAssginLayout.setVisibility(View.VISIBLE);
        } else {
            holder.tonesAssginLayout.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Inflates the row and caches its child views once per row view, then dispatches by item type;
     * an unknown type or a null entry returns the view as it was last bound.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (null == view) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.myrbt_list_item, null);
            holder.itemTitleMain = view.findViewById(R.id.myrbt_list_item_title);
            holder.contentViewMain = view.findViewById(R.id.myrbt_list_item_content);
            holder.title = (TextView) view.findViewById(R.id.myrbt_list_item_name);
            holder.singer = (TextView) view.findViewById(R.id.myrbt_list_item_singer);
            // The singer's original colors are kept as its tag so that initItemTone can restore
            // them after a DIY status has recolored the text.
            holder.singer.setTag(holder.singer.getTextColors());
            holder.defaultIcon = (ImageView) view.findViewById(R.id.myrbt_list_item_default_rbt_icon);
            holder.iconlay = (LinearLayout)view.findViewById(R.id.myrbt_list_item_default_rbt_icon_lay);
            holder.contentImg = (ImageView) view.findViewById(R.id.myrbt_list_item_default_rbt_img);
            holder.deleteButton = view.findViewById(R.id.myrbt_list_delete_content);
            holder.actionContent = view.findViewById(R.id.myrbe_list_item_content);
            holder.tonesAssginLayout = view.findViewById(R.id.tones_assgin_layout);
            // The holder rides on the row view's tag so that recycled views skip the findViewById
            // calls.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        Object rbt = dataList.get(position);
        Log.d("TAG", "Object rbt =" + rbt);
        if (null == rbt) {
            return view;
        }
        MyRbtListItemModel item = (MyRbtListItemModel) rbt;
        int type = item.getItemType();

        // 1: 铃音盒, 2: 单个铃音, 3: 分类标题
        if (type == 1) {
            return initItemToneBox(view, holder, item);
        } else if (type == 2) {
            return initItemTone(view, holder, item);
        } else if (type == 3) {
            return initItemTitle(view, holder, item);
        }
        return view;
    }


    /**
     * Replaces the data and rebuilds DetailData.mPlayDetailList with one ToneContent per single
     * tone, in list order, skipping boxes and titles. Positions therefore differ: for [title, box,
     * tone A, tone B] the shared list is [A, B], so adapter position 2 maps to index 0. Passing
     * null leaves the shared list empty and the list blank.
     */
    public void setMyRBTList(List<MyRbtListItemModel> listConvert) {
        dataList = listConvert;
        DetailData.mPlayDetailList.clear();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                encapsulationList(i);
            }
        }
        notifyDataSetChanged();
    }


    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
    }


    /**
     * Holds the last ToneContent built by encapsulationList; each call creates a new object, so
     * entries already added are not overwritten.
     */
    private ToneContent toneContent;

    /**
     * Copies one single-tone item into a new ToneContent and appends it to the shared list; other
     * item types add nothing. Type and diystatus are copied only when they are non-null, so
     * otherwise ToneContent keeps its own values.
     */
    private void encapsulationList(int position) {
        MyRBTContent ringMaterialInfo = null;
        MyRbtListItemModel item = dataList.get(position);
        if (item.getItemType() == 2) {
            ringMaterialInfo = item.getToneItem();
            toneContent = new ToneContent();
            toneContent.setPreurl(ringMaterialInfo.getPreurl());
            toneContent.setCcode(ringMaterialInfo.getCcode());
            toneContent.setUsertonecode(ringMaterialInfo.getUsertonecode());
            toneContent.setSinger(ringMaterialInfo.getSinger());
            toneContent.setSpname(ringMaterialInfo.getSpname());
            toneContent.setPrice(ringMaterialInfo.getPrice());
            toneContent.setName(ringMaterialInfo.getName());
            toneContent.setImg(ringMaterialInfo.getImg());
            if (ringMaterialInfo.getType() != null) {
                toneContent.setType(ringMaterialInfo.getType());
            }
            if (ringMaterialInfo.getDiystatus() != null) {
                toneContent.setDiystatus(ringMaterialInfo.getDiystatus());
            }
            DetailData.mPlayDetailList.add(toneContent);
        }
    }
}
