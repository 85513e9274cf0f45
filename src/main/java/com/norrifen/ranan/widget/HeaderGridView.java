/*
 * Gives a GridView full-width header rows by wrapping the caller's adapter in HeaderAdapter.
 * HeaderAdapter puts getColumns() cells in front of the wrapped adapter's cells for each entry in
 * mHeaders, and shifts every other position back by that many cells. The first cell of each header
 * row returns the header's FullWidthLayout, which measures itself at the grid's inner width rather
 * than the cell width. The remaining cells of the row are invisible filler views. Adding or
 * removing headers and changing the column count all call notifyDataSetChanged on the wrapper so
 * the count is recomputed.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid with header views above its cells, each header as wide as the grid. A header takes a whole
 * row: its first cell holds the header, the other cells of the row are empty. Headers may be
 * added before or after setAdapter.
 */
public class HeaderGridView extends GridView {

    /**
     * Shared with HeaderAdapter: entry i fills header row i, and its index is what getView finds
     * with position / columns.
     */
    private final List<FullWidthLayout> mHeaders = new ArrayList<FullWidthLayout>();
    /**
     * Null while no adapter is set, which is why the header and column methods notify only when it
     * exists.
     */
    private HeaderAdapter mHeaderAdapter;
    /** The columns asked for; 0 or less (auto fit) until set. Set during the super constructor. */
    private int mRequestedColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        // The view is wrapped so that it is measured at the grid's full width instead of one
        // cell's width.
        FullWidthLayout container = new FullWidthLayout(getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width is always MATCH_PARENT. The height comes from the view's own layout params, or
        // WRAP_CONTENT when it has none.
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                params != null ? params.height : FrameLayout.LayoutParams.WRAP_CONTENT));
        mHeaders.add(container);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeHeaderView(View view) {
        for (int i = 0; i < mHeaders.size(); i++) {
            FullWidthLayout container = mHeaders.get(i);
            // A header is matched by the view that was passed to addHeaderView, which is child 0
            // of its container. An unknown view leaves the list unchanged and returns false.
            if (container.getChildAt(0) == view) {
                container.removeView(view);
                mHeaders.remove(i);
                if (mHeaderAdapter != null) {
                    mHeaderAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderAdapter != null) {
            // Unregisters the old wrapper from its adapter, so changes to that adapter no longer
            // reach this grid.
            mHeaderAdapter.release();
        }
        // A null adapter clears the grid rather than wrapping null.
        mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Kept because the header cell count needs the number that was asked for. For auto fit (0
        // or less), getColumns falls back to getNumColumns.
        mRequestedColumns = numColumns;
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    private int getColumns() {
        // Examples: a request of 3 gives 3. Auto fit gives whatever getNumColumns reports.
        // Math.max keeps the result at 1 or more, so the division and modulo in getView never see
        // 0.
        return Math.max(1, mRequestedColumns > 0 ? mRequestedColumns : getNumColumns());
    }

    /** Measures its header at the grid's full width instead of the cell width. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The incoming width spec is replaced. For example, a grid measured at 1080 px with 16
            // px padding on each side gives an exact 1048 px; the height spec is passed through
            // unchanged.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** The grid's adapter: one row per header, then the cells of the wrapped adapter. */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        /**
         * Passes the wrapped adapter's change and invalidate events on to the grid's own
         * observers.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int getHeaderCells() {
            // Each header takes a whole row. Example: 2 headers and 3 columns give 6 header cells.
            return mHeaders.size() * getColumns();
        }

        @Override
        public int getCount() {
            // With 6 header cells and 10 items, the count is 16.
            return getHeaderCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCells();
            // Example with 6 header cells: position 7 maps to item 1, while positions 0 to 5 have
            // no item.
            return position < headerCells ? null : mAdapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCells();
            return position < headerCells ? -1 : mAdapter.getItemId(position - headerCells);
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCells();
            // Header cells are never enabled; other cells ask the wrapped adapter at the shifted
            // position.
            return position >= headerCells && mAdapter.isEnabled(position - headerCells);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because the header cells are disabled, which makes the grid check isEnabled
            // for each position.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Only the wrapped adapter's types are counted; header cells report the
            // header-or-footer type instead of a type of their own.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCells();
            if (position < headerCells) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return mAdapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCells();
            if (position < headerCells) {
                // Example with 3 columns: position 4 falls in header 1 (4 / 3), and since 4 % 3 is
                // 1 it gets an empty filler cell.
                FullWidthLayout header = mHeaders.get(position / getColumns());
                // Only the first cell of a header row returns the header container.
                if (position % getColumns() == 0) {
                    return header;
                }
                // the rest of the header's row: empty, as high as the header
                View empty = convertView != null && !(convertView instanceof FullWidthLayout)
                        ? convertView : new View(parent.getContext());
                empty.setVisibility(View.INVISIBLE);
                // Uses the header's height from its last layout, which is 0 until it has been laid
                // out once.
                empty.setMinimumHeight(header.getHeight());
                return empty;
            }
            // Data cells are delegated with the header cells subtracted, so the wrapped adapter
            // sees its own positions.
            return mAdapter.getView(position - headerCells, convertView, parent);
        }
    }
}
