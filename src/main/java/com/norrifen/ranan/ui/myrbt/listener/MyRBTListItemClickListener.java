/*
 * Opens the detail screen for a tapped row of the ring-back tone list. Type 2 rows carry a tone
 * and type 1 rows a tone box; other types are ignored, and rows whose code is marked as being
 * removed do nothing. For tones, the list's first visible position and the first child's top
 * offset are stored on the activity before navigating.
 */
package com.norrifen.ranan.ui.myrbt.listener;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.MyRbtListItemModel;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;

public class MyRBTListItemClickListener implements AdapterView.OnItemClickListener {
    private MyRBTListActivity activity;

    public MyRBTListItemClickListener(MyRBTListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        MyRbtListItemModel model = (MyRbtListItemModel) adapter.getItem(position);

        if (model.getItemType() == 2) {
            MyRBTContent item = model.getToneItem();
            if(MyRBTContent.isRemovingToneCode(item.getCcode())) return;
            activity.setMyRBTListViewFirstVisiblePosition(parent.getFirstVisiblePosition());
            View v = parent.getChildAt(0);
            // With no child view there is nothing visible to measure, so an offset of 0 is stored.
            int top = (v == null) ? 0 : v.getTop();
            activity.setMyRBTListViewTop(top);
            activity.startMyRBTDetailActivity(item, position);
        } else if (model.getItemType() == 1) {
            MyRBTToneBoxContent item = model.getToneBoxItem();
            if(MyRBTToneBoxContent.isRemovingToneCode(item.getToneboxcode())) return;
            activity.startMyRBTDetailActivityBox(item, position);
        }
    }

}
