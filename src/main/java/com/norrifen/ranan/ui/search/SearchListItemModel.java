/*
 * Wraps one search row as one of three kinds and records the kind in itemType, so the list can
 * pick the matching layout. Each constructor fills only the fields of its kind, and every other
 * field stays null or 0.
 */
package com.norrifen.ranan.ui.search;

import com.norrifen.ranan.model.ToneBox;
import com.norrifen.ranan.model.ToneContent;

/**
 * A row of the search result list: a tone box (1), a tone (2) or a section title with its count
 * (3). The constructor used fixes the type.
 */
public class SearchListItemModel {

    public static final int ITEM_TYPE_TONE_BOX = 1;
    public static final int ITEM_TYPE_TONE = 2;
    public static final int ITEM_TYPE_TITLE = 3;

    /**
     * Fixed by the constructor and never changed, because there are no setters.
     */
    private int itemType;
    private String titleText;
    private int titleCount;
    private ToneContent toneItem;
    private ToneBox toneBoxItem;

    /**
     * For a title row, getToneItem and getToneBoxItem return null, so readers should switch on
     * getItemType before reading any content.
     */
    public SearchListItemModel(String titleText, int titleCount) {
        this.itemType = ITEM_TYPE_TITLE;
        this.titleText = titleText;
        this.titleCount = titleCount;
    }

    public SearchListItemModel(ToneContent toneItem) {
        this.itemType = ITEM_TYPE_TONE;
        this.toneItem = toneItem;
    }

    public SearchListItemModel(ToneBox toneBoxItem) {
        this.itemType = ITEM_TYPE_TONE_BOX;
        this.toneBoxItem = toneBoxItem;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleCount() {
        return titleCount;
    }

    public ToneContent getToneItem() {
        return toneItem;
    }

    public ToneBox getToneBoxItem() {
        return toneBoxItem;
    }
}
