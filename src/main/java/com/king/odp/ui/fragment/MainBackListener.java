/*
 * Implements the main fragment's back callback with an empty body, so calling onBackListener has
 * no effect.
 */
package com.king.odp.ui.fragment;

final class MainBackListener implements MainFragment.BackListener {
    final MainFragment fragment;
    
    MainBackListener(MainFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onBackListener() {
    }
}
