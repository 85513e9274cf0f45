/*
 * Immutable bundle of one profile's id and its name, background, tab icon and grid icon resource
 * ids, plus whether a play button is shown. Equality and hashing use profileId alone, so list
 * lookups match items by id.
 */
package com.norrifen.ranan.ui.scene;

public class ProfileDisplayItem {

    private int profileId;
    private int nameResId;
    private int bigImageBgResId;
    private int naviTabIconResId;
    private int profileIconResId;

    /**
     * Defaults to true; the five-argument constructor passes true as well.
     */
    private boolean showPlayButton = true;

    public ProfileDisplayItem(int profileId, int nameResId, int bigImageBgResId, int tabIconResId,
            int profileIconResId,
            boolean showPlayButton) {
        this.profileId = profileId;
        this.nameResId = nameResId;
        this.bigImageBgResId = bigImageBgResId;
        this.naviTabIconResId = tabIconResId;
        this.profileIconResId = profileIconResId;
        this.showPlayButton = showPlayButton;
    }

    public ProfileDisplayItem(int profileId, int nameResId, int bigImageBgResId, int tabIconResId,
            int profileIconResId) {
        this(profileId, nameResId, bigImageBgResId, tabIconResId, profileIconResId, true);
    }

    public int getProfileId() {
    	return profileId;
    }
    
    public int getNameStringId() {
        return nameResId;
    }

    public int getBigImageBgResId() {
        return bigImageBgResId;
    }

    public int getNaviTabIconResId() {
        return naviTabIconResId;
    }

    public int getProfileIconResId() {
    	return profileIconResId;
    }
    
    
    public boolean isShowPlayButton() {
        return showPlayButton;
    }

    /**
     * Items with the same profileId are equal even if every resource id differs, and anything that
     * is not a ProfileDisplayItem, including null, is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProfileDisplayItem)) {
            return false;
        }
        ProfileDisplayItem eq = (ProfileDisplayItem) o;
        return this.profileId == eq.profileId ? true : false;
    }

    /**
     * Returning profileId keeps hashing consistent with equals.
     */
    @Override
    public int hashCode() {
        return profileId;
    }

}
