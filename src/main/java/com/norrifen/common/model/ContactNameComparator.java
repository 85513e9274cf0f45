/*
 * Orders contacts by sort key with a locale-aware Collator, treating a null key as the empty
 * string.
 */
package com.norrifen.common.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Contact name comparator, used to sort contact list ,which sortkey is a-z.
 * 
 */
public class ContactNameComparator implements Comparator<Contact> {
    public ContactNameComparator()
    {
        // The locale field's initializer runs before this body, so the no-argument form always
        // collates with Locale.ENGLISH.
        this.comparator = Collator.getInstance(locale);
    }
    
    public ContactNameComparator(Locale locale)
    {
        this.locale = locale;
        this.comparator = Collator.getInstance(locale);
    }
    
    @Override
    public int compare(Contact lc, Contact rc)
    {
        // sort by sort key
        String left = lc.getSortKey();
        if (null == left)
        {
            left = "";
        }
        
        String right = rc.getSortKey();
        if (null == right)
        {
            right = "";
        }
        return comparator.compare(left, right);
        
    }
    
    /**
     * Default used only by the no-argument constructor; the other constructor overwrites it before
     * building the Collator.
     */
    private Locale locale = Locale.ENGLISH;
    
    private Collator comparator;
}
