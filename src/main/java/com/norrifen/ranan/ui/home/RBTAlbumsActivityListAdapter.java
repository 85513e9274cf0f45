/*
 * Lists tone boxes as rows and opens a detail screen when a row is clicked. The constructor and
 * setlist copy the caller's items into a synchronized list, so the adapter never shares the
 * caller's list. getView fills each row, sizes the cover image by position and attaches a click
 * listener. The listener calls intentHandler, which starts RBTAlbumToneBoxDetialActivity with the
 * row's fields in a Bundle. intentHandler then sets a flag that a delayed Handler message clears
 * one second later, so rapid clicks open only one screen.
 */
package com.norrifen.ranan.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.ToneBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RBTAlbumsActivityListAdapter extends BaseAdapter {

    /**
     * Holds ToneBox items as Object, so every read casts back to ToneBox.
     */
    private List<Object> list;// 封装业务逻辑和内容的集合

    private LayoutInflater mInflater;// 布局装载器对象

    private Drawable previewBtn;// 箭头图标

    private Resources res;// 资源对象

    private Context context;// 上下文

    /**
     * Set while a detail screen is being opened; extra clicks are ignored until the LOCKOPEN
     * message resets it.
     */
    private boolean flag = false;

    private ListView mListView;

    /**
     * Message code that handlerDelayer waits for before clearing flag.
     */
    protected static final int LOCKOPEN = 513;

    public RBTAlbumsActivityListAdapter(Context context, List<ToneBox> list,ListView listView) {
        // Items are copied one by one, so later changes to the caller's list do not reach the
        // adapter until setlist is called.
        this.list = Collections.synchronizedList(new ArrayList<Object>());
        mInflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }

        res = context.getResources();
        this.context = context;
        previewBtn = res.getDrawable(R.drawable.rbt_adapter_arrow);
        this.mListView = listView;

    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    public long getItemId(int arg0) {
        // Uses the item's hashCode as its id, so two items that are equal by hashCode share an id.
        return list.get(arg0).hashCode();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed on to BaseAdapter.
        if (observer == null) {
            return;
        }
        super.unregisterDataSetObserver(observer);
    }

    public View getView(int position, View view, ViewGroup parent) {
    	// Runs on every row bind, keeping the app language in line with the setting before any
    	// text is read.
    	RBTApplication.getInstance().getLanguageSetter().syncAppLanguageMandatoryIfNotSame(false);
        if (view == null) {
            view = mInflater.inflate(R.layout.new_ui_list_adapter, null);
        }
        if (list != null) {
            if (list.isEmpty()) {
                // With no items this returns null instead of a view.
                return null;
            }
            ImageView preView = (ImageView) view.findViewById(R.id.preview_btn);
            TextView songName = (TextView) view.findViewById(R.id.songName);
            TextView singerName = (TextView) view.findViewById(R.id.singer);
            ImageView imgCover = (ImageView) view.findViewById(R.id.content_img);
            TextView downloadcontent = (TextView) view.findViewById(R.id.download_contair).findViewById(R.id.downloadtimes);
            ViewGroup.LayoutParams LayoutParams = imgCover.getLayoutParams();

            ToneBox box = (ToneBox) list.get(position);
            Log.i("TAG", "position"+position);
            // 封面尺寸随位置递减
            if(position == 0){
            	LayoutParams.width = LayoutParams.height = Utils.dip2px(context, 69) ;
            }else if(position == 1){
            	LayoutParams.width = LayoutParams.height  = Utils.dip2px(context, 64) ;
            }else if(position == 2){
            	LayoutParams.width = LayoutParams.height = Utils.dip2px(context, 59) ;
            }else{
            	LayoutParams.width = LayoutParams.height = Utils.dip2px(context, 54) ;
            }
            ApplicationImageLoader.getInstance().displayImageWithDisc(box.getPreimg(), imgCover, R.drawable.new_ui_default);

            view.setMinimumHeight(Utils.dip2px(context, 80));

            final int index = position;
            songName.setText(box.getName());
            singerName.setVisibility(View.GONE);
            // Shows the download count and a localized label, for example 120 followed by a space
            // and the label.
            downloadcontent.setText(box.getDtimes() + " " + context.getString(R.string.rbt_downloads));
            // Set listeners
            addListener(view, preView, index);
        }
        return view;
    }

    public void setlist(List<ToneBox> toneBoxList) {
        // Clears and refills in place; the caller must call notifyDataSetChanged for the list view
        // to redraw.
        list.clear();
        for (int i = 0; i < toneBoxList.size(); i++) {
            list.add(toneBoxList.get(i));
        }
    }

    public void setNotifilly() {
        notifyDataSetChanged();
    }

    /**
     * 设置点击监听
     * 
     * @param view
     *            注册监听器的视图对象
     * @param btnView
     *            预览按钮对象
     * @param position
     *            位置
     */
    private void addListener(View view, final ImageView btnView, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intentHandler(position);
            }
        });
    }

    /**
     * 点击进入详情处理
     * 
     * @param position
     */
    private void intentHandler(int position) {
        // Ignores the click while an earlier one is still inside its one-second lock.
        if (flag) {
            return;
        }
        flag = true;
        Intent intent = new Intent(context, RBTAlbumToneBoxDetialActivity.class);
        Bundle bundle = new Bundle();
        // position goes out as a string, while dtimes goes out as an int; the detail screen has to
        // read each with the matching type.
        bundle.putString("position", String.valueOf(position));
        bundle.putString("toneboxid", ((ToneBox)list.get(position)).getToneboxid());
        bundle.putString("toneboxcode",((ToneBox)list.get(position)).getToneboxcode());
        bundle.putString("name", ((ToneBox)list.get(position)).getName());
        bundle.putString("price", ((ToneBox)list.get(position)).getPrice());
        bundle.putInt("dtimes", ((ToneBox)list.get(position)).getDtimes());
        bundle.putString("spName", ((ToneBox)list.get(position)).getSpname());
        bundle.putString("img",((ToneBox)list.get(position)).getImg());
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Clears flag after 1000 ms, so the next click can open a screen again.
        handlerDelayer.sendEmptyMessageDelayed(LOCKOPEN, 1000);
    }

    // 延时收到LOCKOPEN后重置flag
    private Handler handlerDelayer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOCKOPEN) {
                flag = false;
            }
        }
    };

}
