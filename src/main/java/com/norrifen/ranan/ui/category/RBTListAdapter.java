/*
 * Lists tones from its own synchronized copy of the given list, showing image, name, singer and
 * download count in each row. Tapping a row starts the preview detail screen, passing that tone's
 * fields, its position and the whole list as intent extras. Once one tap is handled, a flag blocks
 * further taps. A message delayed by 1000 ms on handlerDelayer clears the flag, so rapid taps open
 * only one detail screen. setlist swaps the copied contents but does not refresh; callers call
 * setNotifilly afterwards.
 */
package com.norrifen.ranan.ui.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RBTListAdapter extends BaseAdapter {
    private List<ToneContent> list;
    /**
     * 定义上下文
     */
    private Context context;
    /**
     * Message code that reopens taps after the delay.
     */
    protected static final int LOCKOPEN = 0x201;
    private LayoutInflater mInflater;
    /**
     * True while a tap is being handled; only the handler clears it.
     */
    private boolean flag = false;
    private Resources res;
    private Drawable previewBtn;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the adapter.
     */
    private Handler handlerDelayer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOCKOPEN) {
                flag = false;
            }
        }
    };

    public RBTListAdapter(Context context, List<ToneContent> list) {
        // Entries are copied, so later changes to the caller's list are not seen until setlist is
        // called. A null argument fails on size().
        this.list = Collections.synchronizedList(new ArrayList<ToneContent>());
        this.mInflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }
        this.res = context.getResources();
        this.context = context;
        previewBtn = res.getDrawable(R.drawable.rbt_adapter_arrow);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The tone's hashCode serves as the row id.
        return list.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are inflated and cached only for a new row. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_adapter, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.rbt_icon);
            /* 保存按钮的变量(arrow-preview) */
            holder.previewBtn = (ImageView) convertView
                    .findViewById(R.id.preview_btn);
            holder.song = (TextView) convertView.findViewById(R.id.songName);
            holder.singer = (TextView) convertView.findViewById(R.id.singer);
            holder.downloadTimes = (TextView) convertView
                    .findViewById(R.id.downloadtimes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplicationImageLoader.getInstance().displayImageWithDisc(
                list.get(position).getPreimg(), holder.icon,
                R.drawable.new_ui_default);
        String name = list.get(position).getName();
        holder.song.setText(name);
        holder.singer.setText(list.get(position).getSinger());
        holder.singer.setTextColor(Color.GRAY);
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            holder.downloadTimes.setText(list.get(position).getDtimes() + " "
                    + context.getString(R.string.rbt_downloads));
        } else {
            holder.downloadTimes.setText(list.get(position).getDtimes() + " "
                    + context.getString(R.string.rbt_downloads));
        }
        holder.downloadTimes.setTextColor(Color.GRAY);
        // The minimum height is 62 dp, converted to pixels for the device density.
        convertView
                .setMinimumHeight(Utils.dip2px(context, 62.0F));
        // The click listener is replaced on every bind, so a recycled row opens the tone at its
        // current position.
        addListener(holder.previewBtn, position, convertView);
        return convertView;
    }

    static class ViewHolder {
        public ImageView previewBtn;
        public ImageView icon;
        public TextView song;
        public TextView singer;
        public TextView downloadTimes;
    }

    /**
     * Clears and then copies, so the adapter never holds the caller's list object.
     * notifyDataSetChanged is not called here.
     */
    public void setlist(List<ToneContent> list) {
        this.list.clear();
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }
    }

    public void setNotifilly() {
        this.notifyDataSetChanged();
    }

    /**
     * 为整行增加点击事件, 打开预览详情
     * 
     * @param cb
     * @param position
     * @param convertView
     */
    private void addListener(final View cb, final int position,
            final View convertView) {
        // Only a tap made while flag is false proceeds. The flag is set before opening, so a
        // second tap in the same window is ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag) {
                    flag = true;
                    intentHandler(position);
                }
            }

        });
    }

    /**
     * 意图跳转
     * 
     * @param position
     */
    private void intentHandler(int position) {
        // The context is cast to Activity, so this adapter must be built with an Activity context
        // or the cast throws on the first tap.
        Intent intent = new Intent((Activity) context,
                RBTPreviewDetailActivity.class);
        intent.putExtra(playUrl(), list.get(position).getPreurl());
        intent.putExtra(price(), list.get(position).getPrice());
        intent.putExtra(musicName(), list.get(position).getName());
        intent.putExtra(singer(), list.get(position).getSinger());
        intent.putExtra(cCode(), list.get(position).getCcode());
        intent.putExtra("usertonecode", list.get(position).getUsertonecode());
        intent.putExtra(mType(), list.get(position).getType());
        intent.putExtra(spName(), list.get(position).getSpname());
        // The position is sent as a String, so the receiver must read it as a string extra.
        intent.putExtra("position", String.valueOf(position));
        // The synchronized list is passed as a Serializable, giving the detail screen the full
        // list alongside the position.
        intent.putExtra("playList", (Serializable) list);
        context.startActivity(intent);
        // Clears flag 1000 ms after the activity is started, allowing the next tap.
        handlerDelayer.sendEmptyMessageDelayed(LOCKOPEN, 1000);
    }

    /**
     * Each of these methods returns a fixed intent extra key used in intentHandler.
     */
    private String cCode() {
        return "cCode";
    }

    private String mType() {
        return "mType";
    }

    private String musicName() {
        return "musicName";
    }

    private String playUrl() {
        return "playUrl";
    }

    private String price() {
        return "price";
    }

    private String singer() {
        return "singer";
    }

    private String spName() {
        return "spName";
    }

}
