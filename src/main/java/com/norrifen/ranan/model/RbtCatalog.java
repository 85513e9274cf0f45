/*
 * Maps a scene catalog both to the scene_catalog table and to a catalog XML element, with
 * catalogid as the key and a linked Content. It also holds the mode codes and a lookup that turns
 * a mode into a default duration, a count plus a SetTimeDialog.TimeUnit, packed into a
 * TimeDefault. getCatalogtype turns a missing type into 0, which is STANDARD_ITEM, so passing it
 * to getModeTimeUnit then yields one hour.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.database.Column;
import com.norrifen.common.database.OneToAny;
import com.norrifen.common.database.PrimaryKey;
import com.norrifen.common.database.Table;
import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.RootElement;
import com.norrifen.ranan.ui.scene.SetTimeDialog;

@Table(name = "scene_catalog")
@RootElement(name = "catalog")
public class RbtCatalog {
    /**
     * Primary key; the content relation below is keyed on this same field name.
     */
    @PrimaryKey
    private String catalogid;
    @Column
    private String name;
    /**
     * Boxed so a row or element without a type can be held as null; the getter maps that to 0.
     */
    @Column
    private Integer catalogtype;

    /**
     * Null becomes 0, otherwise the stored value is unboxed, so callers never need a null check.
     */
    public int getCatalogtype() {
        if (null == catalogtype) {
            return 0;
        }
        return catalogtype;
    }

    /**
     * Relation declared with catalogid on both sides, and bound to the content child element when
     * read from XML.
     */
    @OneToAny(targetField = "catalogid", sourceField = "catalogid")
    @Element(name = "content")
    private Content content;

    public String getCatalogid() {
        return catalogid;
    }

    public void setCatalogid(String catalogid) {
        this.catalogid = catalogid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCatalogtype(Integer catalogtype) {
        this.catalogtype = catalogtype;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Prints content through its own toString, or the literal null when absent.
     */
    @Override
    public String toString() {
        return "RbtCatalog [catalogid=" + catalogid + ", name=" + name + ", catalogtype=" + catalogtype + ", content="
                + (content == null ? "null" : content.toString()) + "]";
    }

    /**
     * Codes run without gaps from 0 to 28; every code except STANDARD_ITEM has its own case in
     * getModeTimeUnit, and STANDARD_ITEM shares the default branch with unlisted values.
     */
    public interface RbtCatalogMode {
        int STANDARD_ITEM = 0;
        int MEETING_ITEM = 1;
        int VACATION_ITEM = 2;
        int DRIVING_ITEM = 3;
        int TRAVEL_ITEM = 4;
        int PRAYER_ITEM = 5;
        int SLEEP_ITEM = 6;
        int FAMILY_ITEM = 7;
        int WORK_ITEM = 8;
        int BUSY_ITEM = 9;
        int OUT_SERVICE_ITEM = 10;
        int COOKING_ITEM = 11;
        int SICK_ITEM = 12;
        int SOCCER_GAME_ITEM = 13;
        int GYM_ITEM = 14;
        int SHOPPING_ITEM = 15;
        int STUDYING_ITEM = 16;
        int TROUBLE_ITEM = 17;
        int CHARGING_ITEM = 18;
        int EATING_ITEM = 19;
        int SCHOOL_ITEM = 20;
        int UNIVERSITY_ITEM = 21;
        int COFFEE_BREAK_ITEM = 22;
        int BAD_MOOD_ITEM = 23;
        int GRUMPY_ITEM = 24;
        int BABYSITTING_ITEM = 25;
        int DESERT_ITEM = 26;
        int BEACH_ITEM = 27;
        int SPECIAL_OCCASION_ITEM = 28;

    }

    /**
     * Builds a fresh TimeDefault on each call, so callers may change the result freely. For
     * example DRIVING_ITEM (3) gives 30 with MINUTE and TRAVEL_ITEM (4) gives 7 with DAY; the
     * count is only meaningful together with its unit.
     */
    public static TimeDefault getModeTimeUnit(final int mode) {
        TimeDefault td = new TimeDefault();
        switch (mode) {
            // MEETING, BUSY, OUT_SERVICE, GYM and TROUBLE all give one hour, the same pair as the
            // default branch; their explicit cases keep them at one hour even if the default
            // changes.
            case RbtCatalogMode.MEETING_ITEM:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            // Day-based modes are VACATION (1), TRAVEL (7), SICK (2), UNIVERSITY (5), BAD_MOOD (1)
            // and BEACH (1); all others count in hours or minutes.
            case RbtCatalogMode.VACATION_ITEM:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.DAY);
                break;
            // Thirty minutes is shared by DRIVING, COOKING, CHARGING, EATING and COFFEE_BREAK;
            // PRAYER at 15 is the only other minute-based mode.
            case RbtCatalogMode.DRIVING_ITEM:
                td.setTime(30);
                td.setTimeUnit(SetTimeDialog.TimeUnit.MINUTE);
                break;
            case RbtCatalogMode.TRAVEL_ITEM:
                td.setTime(7);
                td.setTimeUnit(SetTimeDialog.TimeUnit.DAY);
                break;
            case RbtCatalogMode.PRAYER_ITEM:
                td.setTime(15);
                td.setTimeUnit(SetTimeDialog.TimeUnit.MINUTE);
                break;
            // The largest hour counts are SLEEP and SCHOOL at 8 and WORK at 10.
            case RbtCatalogMode.SLEEP_ITEM:
                td.setTime(8);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.FAMILY_ITEM:
                td.setTime(5);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.WORK_ITEM:
                td.setTime(10);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.BUSY_ITEM:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.OUT_SERVICE_ITEM:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.COOKING_ITEM:
                td.setTime(30);
                td.setTimeUnit(SetTimeDialog.TimeUnit.MINUTE);
                break;
            case RbtCatalogMode.SICK_ITEM:
                td.setTime(2);
                td.setTimeUnit(SetTimeDialog.TimeUnit.DAY);
                break;
            case RbtCatalogMode.SOCCER_GAME_ITEM:
                td.setTime(3);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.GYM_ITEM:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.SHOPPING_ITEM:
                td.setTime(2);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.STUDYING_ITEM:
                td.setTime(2);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.TROUBLE_ITEM:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.CHARGING_ITEM:
                td.setTime(30);
                td.setTimeUnit(SetTimeDialog.TimeUnit.MINUTE);
                break;
            case RbtCatalogMode.EATING_ITEM:
                td.setTime(30);
                td.setTimeUnit(SetTimeDialog.TimeUnit.MINUTE);
                break;
            case RbtCatalogMode.SCHOOL_ITEM:
                td.setTime(8);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.UNIVERSITY_ITEM:
                td.setTime(5);
                td.setTimeUnit(SetTimeDialog.TimeUnit.DAY);
                break;
            case RbtCatalogMode.COFFEE_BREAK_ITEM:
                td.setTime(30);
                td.setTimeUnit(SetTimeDialog.TimeUnit.MINUTE);
                break;
            case RbtCatalogMode.BAD_MOOD_ITEM:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.DAY);
                break;
            case RbtCatalogMode.GRUMPY_ITEM:
                td.setTime(4);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.BABYSITTING_ITEM:
                td.setTime(2);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.DESERT_ITEM:
                td.setTime(5);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            case RbtCatalogMode.BEACH_ITEM:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.DAY);
                break;
            case RbtCatalogMode.SPECIAL_OCCASION_ITEM:
                td.setTime(4);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
            // Reached by STANDARD_ITEM (0), by a null type read through getCatalogtype, and by any
            // code outside 1 to 28, such as -1 or 29.
            default:
                td.setTime(1);
                td.setTimeUnit(SetTimeDialog.TimeUnit.HOUR);
                break;
        }
        return td;
    }

}
