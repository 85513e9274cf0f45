/*
 * Pairs a count with a SetTimeDialog.TimeUnit as the default duration that
 * RbtCatalog.getModeTimeUnit hands out, e.g. 30 with MINUTE.
 */
package com.norrifen.ranan.model;

import com.norrifen.ranan.ui.scene.SetTimeDialog;

public class TimeDefault {
    private int time;
    private SetTimeDialog.TimeUnit timeUnit;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public SetTimeDialog.TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(SetTimeDialog.TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
