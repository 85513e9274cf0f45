/*
 * Search-artist detail screen that reuses RBTPreviewDetailActivity unchanged except for key
 * handling. The first press of the back key finishes the activity when there is no root activity,
 * and otherwise goes back through RBTContentIndex.
 */
package com.norrifen.ranan.ui.detail;

import android.util.Log;
import android.view.KeyEvent;

import com.norrifen.ranan.ui.RBTContentIndex;

public class RBTSearchArtistDetailActivity extends RBTPreviewDetailActivity {
    private static final String TAG = "RBTSearchArtistDetailActivity";
    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * Returns true for every key, so no key event reaches the superclass. Back acts only on its
     * first down press, with repeats ignored.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Log.d(TAG,
                        "onKeyDown do back");
                if(RBTContentIndex.getRootActivity(this) == null){
                    finish();
                }else{
                    RBTContentIndex.doBack(this);
                }
            }
        }
        return true;
    }

}
