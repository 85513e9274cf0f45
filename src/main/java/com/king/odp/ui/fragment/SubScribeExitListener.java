/*
 * Click handler for the subscription fragment that dismisses its dialog and then finishes the
 * hosting activity.
 */
package com.king.odp.ui.fragment;

import android.view.View;

final class SubScribeExitListener implements View.OnClickListener {
    final SubScribeFragment fragment;
    
    SubScribeExitListener(SubScribeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.dismissDialog();
        fragment.getActivity().finish();
    }
}
