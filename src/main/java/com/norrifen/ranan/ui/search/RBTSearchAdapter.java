/*
 * Binds a mixed search result list in which item type 1 is a tone box, type 2 a single tone and
 * type 3 a section header with a title and a count. setSearchList stores the list and rebuilds the
 * shared DetailData.mPlayDetailList from its type 2 tones, in list order. Releasing a touch on a
 * tone or tone box row opens the matching detail activity. lockFlag then blocks further opens
 * until handlerDelayer delivers a LOCKOPEN message one second later.
 */
package com.norrifen.ranan.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.ToneBox;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.detail.DetailData;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;
import com.norrifen.ranan.ui.home.RBTAlbumToneBoxDetialActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RBTSearchAdapter extends BaseAdapter {

    private List<SearchListItemModel> dataList;

    private Context mContext;

    /**
     * Chooses the mirrored row layout at inflation; the download label wording is decided
     * separately from the app language setter.
     */
    private boolean isArabic;

    private final transient LayoutInflater inflater;

    private static final String TAG = "RBTSearchAdapter";

    /**
     * Message code that handlerDelayer treats as the signal to clear lockFlag; other message codes
     * are ignored.
     */
    protected static final int LOCKOPEN = 1193046;

    /**
     * True from the first accepted touch release until the delayed LOCKOPEN message arrives.
     */
    private boolean lockFlag;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * lockFlag is cleared on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerDelayer = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOCKOPEN) {
                lockFlag = false;
            }

        }
    };

    public RBTSearchAdapter(Context context, boolean isArabic) {
        this.lockFlag = false;
        this.mContext = context;
        this.isArabic = isArabic;
        inflater = LayoutInflater.from(this.mContext);
        // Clears the shared play list so entries from an earlier result set are gone before the
        // first setSearchList call.
        if (!DetailData.mPlayDetailList.isEmpty()) {
            DetailData.mPlayDetailList.clear();
        }
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Requires setSearchList to have been given a non-null list, since dataList is read directly.
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the very list passed to setSearchList, so changes made through it show up in the
     * adapter.
     */
    public List<SearchListItemModel> getSearchList() {
        return dataList;
    }

    /**
     * Type 2 opens RBTPreviewDetailActivity with the tone's fields and a one-element play list;
     * type 1 opens RBTAlbumToneBoxDetialActivity with the box's fields in a bundle. Any other
     * type, or a null model, starts nothing but still schedules the unlock message.
     */
    private void intentHandler(int position) {
        SearchListItemModel model = dataList.get(position);
        if (model != null && 2 == model.getItemType()) {
            ToneContent toneContent = model.getToneItem();
            List<ToneContent> playList = new ArrayList<ToneContent>();
            playList.add(toneContent);

            Intent intent = new Intent(mContext, RBTPreviewDetailActivity.class);
            intent.putExtra("playUrl", toneContent.getPreurl());
            intent.putExtra("price", toneContent.getPrice());
            intent.putExtra("musicName", toneContent.getName());
            intent.putExtra("singer", toneContent.getSinger());
            intent.putExtra("cCode", toneContent.getCcode());
            intent.putExtra("usertonecode", toneContent.getUsertonecode());
            intent.putExtra("mType", toneContent.getType());
            intent.putExtra("spName", toneContent.getSpname());
            // Position is passed as the string "0", the tone's index in its single-element play
            // list.
            intent.putExtra("position", "0");
            // ArrayList implements Serializable, and the cast selects the putExtra overload that
            // accepts a Serializable.
            intent.putExtra("playList", (Serializable) playList);
            mContext.startActivity(intent);
        } else if (model != null && 1 == model.getItemType()) {
            ToneBox tonebox = model.getToneBoxItem();
            Intent intent = new Intent(mContext, RBTAlbumToneBoxDetialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("toneboxid", tonebox.getToneboxid());
            bundle.putString("toneboxcode", tonebox.getToneboxcode());
            // Set on the intent directly, yet it still sits beside the bundle values, because
            // putExtras merges the bundle into the same extras.
            intent.putExtra("position", "0");
            bundle.putString("name", tonebox.getName());
            bundle.putString("price", tonebox.getPrice());
            bundle.putInt("dtimes", tonebox.getDtimes());
            bundle.putString("spName", tonebox.getSpname());
            bundle.putString("img", tonebox.getImg());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
        // Release the click lock after a short delay
        handlerDelayer.sendEmptyMessageDelayed(LOCKOPEN, 1000);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object searchItem = dataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout depends only on isArabic, which is fixed for the adapter, so every
            // recycled view has the same structure.
            convertView = inflater.inflate(isArabic ? R.layout.search_list_item_ar : R.layout.search_list_item, null);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.search_list_content);
            viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.search_list_title);
            viewHolder.song = (TextView) convertView.findViewById(R.id.songName);
            viewHolder.singer = (TextView) convertView.findViewById(R.id.singer);
            viewHolder.titlePrefix = (TextView) convertView.findViewById(R.id.search_result_tip);
            viewHolder.titleNum = (TextView) convertView.findViewById(R.id.search_result_num);
            viewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.content_img);
            viewHolder.preImgBtn = (ImageView) convertView.findViewById(R.id.preview_btn);
            viewHolder.mDownTimeText = (TextView) convertView.findViewById(R.id.downloadtimes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SearchListItemModel searchListItem = (SearchListItemModel) searchItem;
        int itemType = searchListItem.getItemType();
        // Each branch sets the visibility of both the header and content parts, since a recycled
        // view may last have shown the other kind of row.
        switch (itemType) {
            case 1:
                showToneBox(viewHolder, searchListItem, position);
                break;
            case 2:
                showTone(viewHolder, searchListItem, position);
                break;
            case 3:
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.titlePrefix.setText(searchListItem.getTitleText());
                // Appending an empty string makes the count a CharSequence, so setText does not
                // read it as a string resource id.
                viewHolder.titleNum.setText(searchListItem.getTitleCount() + "");
                break;
            default:
                break;
        }

        return convertView;
    }

    private void showTone(ViewHolder item, SearchListItemModel listItem, final int position) {
        item.titleLayout.setVisibility(View.GONE);
        item.contentLayout.setVisibility(View.VISIBLE);
        ToneContent song = listItem.getToneItem();
        ApplicationImageLoader.getInstance().displayImageWithDisc(song.getPreimg(), item.mAvatar,
                R.drawable.new_ui_default);
        item.song.setText(song.getName());
        item.singer.setText(song.getSinger());
        // Picks the label string from the app language setter at bind time, not from the isArabic
        // field.
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            item.mDownTimeText.setText(song.getDtimes() + " " + mContext.getString(R.string.Downloads_));
        } else {
            item.mDownTimeText.setText(song.getDtimes() + " " + mContext.getString(R.string.rbt_downloads));
        }

        // A new listener replaces the previous one on every bind and captures this row's current
        // position. Returning true consumes every touch event, so only a release while unlocked
        // opens a detail screen, and further releases are ignored until LOCKOPEN arrives.
        item.contentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !lockFlag) {
                    lockFlag = true;
                    intentHandler(position);
                }
                return true;
            }

        });

    }

    private void showToneBox(ViewHolder item, SearchListItemModel listItem, final int position) {
        item.titleLayout.setVisibility(View.GONE);
        item.contentLayout.setVisibility(View.VISIBLE);
        ToneBox song = listItem.getToneBoxItem();
        ApplicationImageLoader.getInstance().displayImageWithDisc(song.getPreimg(), item.mAvatar,
                R.drawable.new_ui_default);
        item.song.setText(song.getName());
        // The box's owner id fills the singer line.
        item.singer.setText(song.getOwnerid());
        if (RBTApplication.getInstance().getLanguageSetter().isArabic()) {
            item.mDownTimeText.setText(song.getDtimes() + " " + mContext.getString(R.string.Downloads_));
        } else {
            item.mDownTimeText.setText(song.getDtimes() + " " + mContext.getString(R.string.rbt_downloads));
        }

        item.contentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !lockFlag) {
                    lockFlag = true;
                    intentHandler(position);
                }
                return true;
            }

        });

    }

    /**
     * Stores the caller's list itself, not a copy. A null list leaves the shared play list
     * untouched but still notifies.
     */
    public void setSearchList(List<SearchListItemModel> dataList) {
        this.dataList = dataList;
        if (this.dataList == null) {
            notifyDataSetChanged();
            return;
        }
        // Rebuilt from scratch, so a result list of header, tone A, box B, tone C yields play list
        // A, C, whose indexes differ from adapter positions.
        DetailData.mPlayDetailList.clear();
        for (int i = 0; i < this.dataList.size(); i++) {
            encapsulationList(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Only type 2 items contribute their tone; types 1 and 3 and unknown types add nothing.
     */
    private void encapsulationList(int position) {
        SearchListItemModel item = dataList.get(position);
        int itemType = item.getItemType();
        switch (itemType) {
            case 2:
                ToneContent content = (ToneContent) item.getToneItem();
                DetailData.mPlayDetailList.add(content);
                break;
            case 1:
            case 3:
            default:
                break;

        }

    }
}
