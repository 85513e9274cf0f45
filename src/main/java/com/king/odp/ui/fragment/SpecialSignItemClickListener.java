/*
 * Handles a tap on a special-sign row by storing that row's item as selectedSign and then calling
 * modifySpecialSign.
 */
package com.king.odp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.king.odp.ui.entity.SpecialSign;

final class SpecialSignItemClickListener implements AdapterView.OnItemClickListener {
    final SpecialSignFragment fragment;
    
    SpecialSignItemClickListener(SpecialSignFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position minus one indexes specialSigns, so row 1 maps to element 0.
        fragment.selectedSign = (SpecialSign) fragment.specialSigns.get(position - 1);
        fragment.modifySpecialSign();
    }
}
