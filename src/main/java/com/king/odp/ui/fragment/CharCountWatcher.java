/*
 * Keeps CenterFragment's counter label in step with the signature EditText, showing the current
 * length over a limit that depends on the text.
 */
package com.king.odp.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * <p>当EditText内容变化时，同步更新计数
 */
final class CharCountWatcher implements TextWatcher {

    final CenterFragment fragment;

    CharCountWatcher(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // When isDoubleChar accepts the text the limit shown is maxSignLength, otherwise
        // maxDoubleLength; e.g. 12 characters against a limit of 70 shows "12/70", recomputed on
        // every change.
        if (fragment.isDoubleChar(s.toString())) {
            fragment.countText.setText(String.format("%d/%d", s.length(), fragment.maxSignLength));
        } else {
            fragment.countText.setText(String.format("%d/%d", s.length(), fragment.maxDoubleLength));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
