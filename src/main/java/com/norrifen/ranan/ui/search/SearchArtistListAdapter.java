/*
 * Shows a list of ToneContent rows and opens the preview for the row that is tapped. The list
 * reference is shared with the caller, so changes the caller makes appear after
 * notifyDataSetChanged, and clearData empties the caller's list too. The layout direction is fixed
 * per adapter through isArabic.
 */
package com.norrifen.ranan.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tones of one artist. It shows the caller's list itself, so tones the caller appends show
 * after notifyDataSetChanged. A tap opens the preview with the whole list.
 */
public class SearchArtistListAdapter extends BaseAdapter {

    /**
     * The caller's own list, not a copy; a null list shows as zero rows.
     */
    private List<ToneContent> list;

    private Context mContext;

    private boolean isArabic;

    private final LayoutInflater inflater;

    public SearchArtistListAdapter(List<ToneContent> list, Context context, boolean isArabic) {
        this.list = list;
        this.mContext = context;
        this.isArabic = isArabic;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row can be reused as it is, because isArabic never changes and so every row
        // of this adapter uses the same layout.
        if (view == null) {
            view = inflater.inflate(isArabic ? R.layout.new_ui_list_adapter_ar : R.layout.new_ui_list_adapter, null);
        }
        ToneContent content = list.get(position);
        ApplicationImageLoader.getInstance().displayImageWithDisc(content.getPreimg(),
                (ImageView) view.findViewById(R.id.content_img), R.drawable.new_ui_default);
        ((TextView) view.findViewById(R.id.songName)).setText(content.getName());
        ((TextView) view.findViewById(R.id.singer)).setText(content.getSinger());
        ((TextView) view.findViewById(R.id.downloadtimes)).setText(content.getDtimes() + " "
                + mContext.getString(R.string.rbt_downloads));
        // A new listener is set on each bind and replaces the old one, so a recycled row opens its
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RBTPreviewDetailActivity.class);
                // The position is sent as a String, so the receiver must read it as a string
                // extra.
                intent.putExtra("position", String.valueOf(position));
                // A copy of the list is sent, so later changes to the list do not alter the
                // preview's playlist.
                intent.putExtra("playList", (Serializable) new ArrayList<ToneContent>(list));
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Empties the list and redraws.
     */
    public void clearData() {
        // This clears the caller's list as well, since the adapter holds the same reference.
        if (list != null) {
            list.clear();
        }
        // The redraw runs even when the list is null, and then shows zero rows.
        notifyDataSetChanged();
    }
}
