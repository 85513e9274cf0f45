/*
 * Holds session values: sid and uid strings, a servertime string and four int status fields, all
 * set and read through plain accessors.
 */
package com.norrifen.ranan.model;

public class Sessinon {
    /**
     * The string fields stay null until set.
     */
    private String sid;
    private String uid;
    private String servertime;
    private int rbtstatus;
    private int scenerbtstatus;
    private int keeplive;
    /**
     * Unlike the other ints, which start at 0, prayerrbtstatus starts at 2 and keeps that until
     * its setter runs.
     */
    private int prayerrbtstatus = 2;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public int getRbtstatus() {
        return rbtstatus;
    }

    public void setRbtstatus(int rbtstatus) {
        this.rbtstatus = rbtstatus;
    }

    public int getScenerbtstatus() {
        return scenerbtstatus;
    }

    public void setScenerbtstatus(int scenerbtstatus) {
        this.scenerbtstatus = scenerbtstatus;
    }

    public int getKeeplive() {
        return keeplive;
    }

    public void setKeeplive(int keeplive) {
        this.keeplive = keeplive;
    }

    public int getPrayerrbtstatus() {
        return prayerrbtstatus;
    }

    public void setPrayerrbtstatus(int prayerrbtstatus) {
        this.prayerrbtstatus = prayerrbtstatus;
    }

    /**
     * The text includes every field except sid.
     */
    @Override
    public String toString() {
        return "Sessinon [uid=" + uid + ", servertime=" + servertime + ", rbtstatus=" + rbtstatus + ", scenerbtstatus="
                + scenerbtstatus + ", keeplive=" + keeplive + ", prayerrbtstatus=" + prayerrbtstatus + "]";
    }

}
