package com.norrifen.common.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Template for turning cursor rows into contacts. Callers set the cursor, then call addContact
 * once per row; subclasses build one T from the row the cursor is on.
 */
public abstract class AbstractContactBuilder<T>{
    /**
     * set cursor
     * 
     * @param cursor
     *            cursor
     */
    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
    }
    
    /**
     * add Contact to ContactList
     * 
     */
    public void addContact()
    {
        // The cursor is never moved here, so the caller must advance it between calls.
        T contact = buildContact();
        contactList.add(contact);
    }
    
    /**
     * return contact list
     * 
     * @return contact list
     */
    public List<T> getContactList()
    {
        // Returns the internal list itself, so changes made by the caller show up here.
        return contactList;
    }
    
    /**
     * build contact
     * 
     * @return T
     */
    public abstract T buildContact();
    
    /**
     * sort contact list
     */
    public abstract void sort();
    
    /**
     * sort contact list by the specify locale
     * 
     * @param locale
     *            Local
     */
    public abstract void sort(Locale locale);
    
    /**
     * contact list
     */
    protected List<T> contactList = new ArrayList<T>();
    
    /**
     * cursor
     */
    protected Cursor cursor;
    /**
     * Column positions expected in the cursor's projection; the query must list its columns in
     * this order.
     */
    protected static final int PHONES_DISPLAY_NAME_INDEX = 0;
    protected static final int PHONES_NUMBER_INDEX = 1;
    protected static final int PHONES_PHOTO_ID_INDEX = 2;
    protected static final int PHONES_CONTACT_ID_INDEX = 3;
    protected static final int SORT_KEY_INDEX = 4;
}
