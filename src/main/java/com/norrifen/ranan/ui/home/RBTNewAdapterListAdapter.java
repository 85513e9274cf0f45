/*
 * Binds a list of ToneContent items to list rows and opens RBTPreviewDetailActivity for the tapped
 * item. The constructor and setlist copy the caller's items into an internal synchronized list,
 * which getCount, getView and intentHandler all index by position. Each row gets a touch listener
 * on its preview button and a click listener on the whole row, and both call intentHandler.
 * intentHandler sends the item's fields and the whole list as intent extras. A flag set on a
 * button release, and cleared by a delayed message one second after the launch, keeps repeated
 * releases from opening several detail pages.
 */
package com.norrifen.ranan.ui.home;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.widget.RoundImageView;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RBTNewAdapterListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ToneContent> list;

    /**
     * Message code that the handler treats as "clear the click lock"; intentHandler posts it with
     * a 1000 ms delay.
     */
    protected static final int LOCKOPEN = 0x201;
    private Context context;
    private boolean isArabic;
    /**
     * True from a preview-button release until the delayed LOCKOPEN message arrives; while it is
     * true, further releases on a preview button are swallowed.
     */
    private boolean flag = false;
    // Releases the click lock a moment after the detail page was opened
    private Handler handlerDelayer = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == LOCKOPEN) {
                flag = false;
            }
        }
    };

    /**
     * Copies the given items instead of keeping the caller's list, so later changes to that list
     * show only after setlist; a null or empty list leaves the adapter empty.
     */
    public RBTNewAdapterListAdapter(Context context, List<ToneContent> list, boolean isArabic) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.isArabic = isArabic;
        this.list = Collections.synchronizedList(new ArrayList<ToneContent>());
        if ((list != null) && (!list.isEmpty())) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hash code, so items with equal hash codes report the same id.
        return list.get(position).hashCode();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than handed to the base class.
        if (observer == null) {
            return;
        }

        super.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs the application language sync on every row bind, before any string resource is
        // read.
        RBTApplication.getInstance().getLanguageSetter().syncAppLanguageMandatoryIfNotSame(false);
        View view = null;
        // Reuses the recycled row when one is given; otherwise it inflates the Arabic or default
        // row layout, chosen by the constructor flag, with no parent.
        if (null == convertView) {
            view = mInflater.inflate(isArabic ? R.layout.new_ui_list_adapter_ar : R.layout.new_ui_list_adapter, null);
        } else {
            view = convertView;
        }
        if (list != null) {
            // With no items the method returns null instead of a row; getCount is 0 then, so the
            // list does not normally ask for one.
            if (list.isEmpty()) {
                return null;
            }
            ImageView play = (ImageView) view.findViewById(R.id.preview_btn);
            TextView mSongName = (TextView) view.findViewById(R.id.songName);
            TextView mSinger = (TextView) view.findViewById(R.id.singer);
            ToneContent content = list.get(position);

            RoundImageView contentImageView = (RoundImageView) view.findViewById(R.id.content_img);
            ApplicationImageLoader.getInstance()
                    .displayImageWithDisc(content.getPreimg(), contentImageView, R.drawable.new_ui_default);

            String songName = content.getName();
            // A missing or empty name or singer falls back to the unknown string, using the Arabic
            // variant when isArabic is set.
            if (StringUtil.isNullOrEmpty(songName)) {
                mSongName.setText(isArabic ? R.string.unkown_ : R.string.unkown);
            } else {
                mSongName.setText(songName.trim());
            }
            if (StringUtil.isNullOrEmpty(content.getSinger())) {
                mSinger.setText(isArabic ? R.string.unkown_ : R.string.unkown);
            } else
                mSinger.setText(content.getSinger());
            // isFromToneBox returns false in this class, so the download count is shown unless a
            // subclass overrides it.
            if (isFromToneBox()) {
                view.findViewById(R.id.download_contair).setVisibility(View.GONE);
            } else {
                TextView mDownloadCount = (TextView) view.findViewById(R.id.downloadtimes);
                if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
                    mDownloadCount.setText(content.getDtimes() + " " + context.getString(R.string.rbt_downloads));
                } else {
                    mDownloadCount.setText(content.getDtimes() + " " + context.getString(R.string.rbt_downloads));
                }
            }

            // Listeners are reattached on each bind, so a recycled row opens the item at its
            // current position.
            addListener(view, play, position);
        }
        return view;
    }

    /**
     * Replaces the contents in place instead of swapping the list, so the same synchronized list
     * is kept for intentHandler, then tells observers to redraw.
     */
    public void setlist(List<ToneContent> templist) {
        list.clear();
        if ((templist != null) && (!templist.isEmpty())) {
            list.addAll(templist);
        }
        notifyDataSetChanged();
    }

    private void addListener(View view, final View v, final int position) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release opens the page, but every event is consumed by returning true,
                // so a touch on the button does not also fire the row's click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // While the lock is set, a second release is dropped; handlerDelayer clears
                    // the lock one second after the launch.
                    if (flag) {
                        return true;
                    }
                    flag = true;
                    intentHandler(position);
                }

                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intentHandler(position);
            }
        });
    }

    private void intentHandler(int position) {
        // Reads the item at the row's bound position, so the list must still hold that index when
        // the tap arrives.
        ToneContent content = list.get(position);
        Intent intent = new Intent(context, RBTPreviewDetailActivity.class);
        intent.putExtra(playUrl(), content.getPreurl());
        intent.putExtra(price(), content.getPrice());
        intent.putExtra(musicName(), content.getName());
        intent.putExtra(singer(), content.getSinger());
        intent.putExtra(cCode(), content.getCcode());
        intent.putExtra("usertonecode", content.getUsertonecode());
        intent.putExtra(mType(), content.getType());
        intent.putExtra(spName(), content.getSpname());
        // The position is sent as a string, and the whole list goes along as the play list; the
        // cast holds because the wrapper from Collections.synchronizedList is Serializable, and
        // the items must be serializable too.
        intent.putExtra("position", String.valueOf(position));
        intent.putExtra("playList", (Serializable) list);
        // Hook for subclasses to add extras; it does nothing in this class.
        setIsFromToneBox(intent);
        context.startActivity(intent);
        handlerDelayer.sendEmptyMessageDelayed(LOCKOPEN, 1000);
    }

    /**
     * Each of these methods returns the extra key under which intentHandler stores one field; the
     * detail activity must read the same keys.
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

    /**
     * Subclasses override these two methods to hide the download count and to tag the launch
     * intent.
     */
    public boolean isFromToneBox() {
        return false;
    }

    public void setIsFromToneBox(Intent intent) {

    }
}
