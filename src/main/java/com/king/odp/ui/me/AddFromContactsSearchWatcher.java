/*
 * Hides the alphabet slide bar while the search box holds text and shows it again once the text is
 * cleared. Only onTextChanged does any work.
 */
package com.king.odp.ui.me;

import android.text.Editable;
import android.text.TextWatcher;

final class AddFromContactsSearchWatcher
    implements TextWatcher
{

    final AddFromContanctsActivity activity;

    AddFromContactsSearchWatcher(AddFromContanctsActivity addfromcontanctsactivity)
    {
        activity = addfromcontanctsactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        int l = charsequence.length();
        if (l > 0)
        {
            // 4 is View.INVISIBLE, so the bar keeps its space in the layout.
            activity.slideBar.setVisibility(4);
            return;
        }
        // 0 is View.VISIBLE, and checking first avoids a repeated setVisibility on each empty-text
        // event.
        if (activity.slideBar.getVisibility() != 0)
            activity.slideBar.setVisibility(0);
    }
}
