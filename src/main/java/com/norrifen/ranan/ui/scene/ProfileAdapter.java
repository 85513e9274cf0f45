/*
 * Supplies a three-column grid of profile tiles, each showing a localized name and icon, with one
 * tile highlighted as the current selection. The constructor copies the list and sizes every tile
 * from the screen width. In right-to-left (Arabic) mode it also pads the copy with null cells up
 * to a full row. getView mirrors columns in that mode to turn each grid cell into a data index,
 * then binds the tile and its click handler. Taps report that data index to OnItemClickedListener,
 * and changeState sets the selection from outside and redraws.
 */
package com.norrifen.ranan.ui.scene;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends BaseAdapter {

    private static final int GRID_COLUMNS_ITEM_COUNT = 3;
    
    private Context context;

    private List<ProfileDisplayItem> profileList;

    /**
     * Data index into profileList of the highlighted tile, compared against the mirrored index
     * rather than the grid cell index.
     */
    private int mCurrentSelectedIndex = 0;

    private OnItemClickedListener mClickedListener;

    private static final String TAG = "Profile Adapter";
    
    
    /**
     * Height in pixels applied to every tile's container, computed once in init from the display
     * width.
     */
    private int gridItemHeight;
    private ViewHolder holder;

    public ProfileAdapter(Context context, int currentSelectedIndex, List<ProfileDisplayItem> profileList) {
        this.context = context;
        // Copied so that the null padding added in init does not change the caller's list.
        this.profileList = new ArrayList<ProfileDisplayItem>(profileList);
        mCurrentSelectedIndex = currentSelectedIndex;
        init();
    }

    public void changeState(int selectedIndex) {
        mCurrentSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mClickedListener = listener;
    }

    @Override
    public int getCount() {
        if (profileList == null) {
            return 0;
        }
        return profileList.size();
    }

    @Override
    public Object getItem(int position) {
        if (profileList == null) {
            return null;
        }
        return profileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Asks the language setter to resync the app language on every bind, before the tile name
    	// is read through getString below.
    	RBTApplication.getInstance().getLanguageSetter().syncAppLanguageMandatoryIfNotSame(false);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.profilerbt_grid_item, null);
            holder = new ViewHolder();

            holder.imageIcon = (ImageView) convertView.findViewById(R.id.profile_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.profile_item_name);
            holder.itemContainer = convertView.findViewById(R.id.profile_grid_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // From here on position is the data index: with Arabic active, grid cell 3 shows element 5
        // and cell 5 shows element 3.
        position = translatePosition(position);
        
        if (profileList.get(position) == null || position >= profileList.size()) {
            holder.nameText.setText(null);
            holder.imageIcon.setImageDrawable(null);
            // Padding cells get a -1 listener, and its click handler returns at once for -1.
            setListener(convertView, -1, null);
        } else {
            ProfileDisplayItem model = profileList.get(position);
            String name = context.getString(model.getNameStringId());
            holder.nameText.setText(name);
        	holder.imageIcon.setImageResource(model.getProfileIconResId());
        	setListener(convertView, position, name);
        }
        
        // Compares data indexes, so the highlight follows the element even when its cell is
        // mirrored.
        boolean isSelected = position == mCurrentSelectedIndex;
        holder.nameText.setSelected(isSelected);
        holder.imageIcon.setSelected(isSelected);

        holder.itemContainer.getLayoutParams().height = gridItemHeight;

        return convertView;
    }

	private void setListener(View view, final int position, String name) {
		view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (-1 == position) {
                    return;
                }
                // Records the selection without calling notifyDataSetChanged; changeState is the
                // call that also redraws.
                mCurrentSelectedIndex = position;
                if (mClickedListener != null) {
                    mClickedListener.onItemClicked(position);
                }
            }
        });
	}

    /**
     * Receives the index into profileList, which in Arabic mode differs from the tapped grid
     * cell's position.
     */
    public interface OnItemClickedListener {
        public void onItemClicked(int position);
    }

    private class ViewHolder {
        public ImageView imageIcon;
        public TextView nameText;
        public View itemContainer;
    }
    
	private void init() {
		// Requires an Activity context; any other Context fails this cast with ClassCastException.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
		// A 1080-pixel-wide display gives 5 * 1080 / 18 = 300 pixels, with integer division
		// truncating.
		gridItemHeight = 5 * width /18;
		// Pad the last row with empty cells so right-to-left mirroring stays within full rows
		if(RBTApplication.getInstance().getLanguageSetter().isArabic()) {
			// Seven profiles leave 7 % 3 = 1, so two nulls are added to reach nine cells.
			int count = profileList.size() % 3;
			if(count == 0) {
				return;
			}
			int addCount = 3 - count;
			int index = 0;
			while(index < addCount) {
				profileList.add(null);
				index++;
			}
		}
	}
	
	private int translatePosition(int position) {
		if(!RBTApplication.getInstance().getLanguageSetter().isArabic() || position == -1) {
			return position;
		}
		// Mirror the column order within each row for right-to-left layout
		int base = position / GRID_COLUMNS_ITEM_COUNT * GRID_COLUMNS_ITEM_COUNT;
		// Position 3 gives base 3 and 3 + 3 - 1 - 0 = 5; the middle column maps to itself, and
		// applying the mapping twice restores the input.
		return base + GRID_COLUMNS_ITEM_COUNT - 1 - position % GRID_COLUMNS_ITEM_COUNT;
	}
}
