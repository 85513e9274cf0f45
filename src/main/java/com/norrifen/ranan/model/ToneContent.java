/*
 * Holds one tone item read from a content element: codes, display text, price, image references, a
 * period with its unit, category, language and a few status values. It is the element type of the
 * tone lists in SceneCatalog and SearchResp, and it can also carry a Drawable and a ToneSetting
 * for scene use. All state goes through plain getters and setters; only toString does more.
 */
package com.norrifen.ranan.model;

import android.graphics.drawable.Drawable;

import com.norrifen.common.xml.RootElement;

import java.io.Serializable;

@RootElement(name = "content")
public class ToneContent implements Serializable {
    /**
     * ccode, relatedcid, spcode, categoryid and usertonecode are plain strings; nothing here
     * checks their form or links them to each other.
     */
    private String ccode;
    private String name;
    private String singer;
    /**
     * Price is kept as text; no arithmetic happens in this class.
     */
    private String price;
    /**
     * dtimes and stimes are plain ints, so an absent value reads 0 and cannot be told apart from a
     * real 0.
     */
    private int dtimes;
    private int stimes;
    private String valid;
    private String desc;
    private String preurl;
    private String relatedcid;
    private String img;
    private String preimg;
    private String spcode;
    private String spname;
    /**
     * period and periodunit are stored separately and never combined in this class.
     */
    private long period;
    private int periodunit;
    private int type;
    private String language;
    private String categoryid;
    /**
     * Boxed Integer, unlike the other numeric fields, so null can mark a missing value and callers
     * must check before unboxing.
     */
    private Integer diystatus;
    private String usertonecode;
    /**
     * Holds a Drawable object next to the img and preimg reference strings; nothing here loads one
     * from the other.
     */
    private Drawable imgResource;
    /**
     * Scene settings for this tone; serialized with it.
     */
    private ToneSetting sceneToneSetting;

    public Drawable getImgResource() {
        return imgResource;
    }

    public void setImgResource(Drawable imgResource) {
        this.imgResource = imgResource;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getDtimes() {
        return dtimes;
    }

    public void setDtimes(int dtimes) {
        this.dtimes = dtimes;
    }

    public int getStimes() {
        return stimes;
    }

    public void setStimes(int stimes) {
        this.stimes = stimes;
    }

    /**
     * Returns the held ToneSetting itself, so changes made through it affect this tone.
     */
    public ToneSetting getSceneToneSetting() {
        return sceneToneSetting;
    }

    public void setSceneToneSetting(ToneSetting sceneToneSetting) {
        this.sceneToneSetting = sceneToneSetting;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPreurl() {
        return preurl;
    }

    public void setPreurl(String preurl) {
        this.preurl = preurl;
    }

    public String getRelatedcid() {
        return relatedcid;
    }

    public void setRelatedcid(String relatedcid) {
        this.relatedcid = relatedcid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSpcode() {
        return spcode;
    }

    public void setSpcode(String spcode) {
        this.spcode = spcode;
    }

    public String getSpname() {
        return spname;
    }

    public void setSpname(String spname) {
        this.spname = spname;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public int getPeriodunit() {
        return periodunit;
    }

    public void setPeriodunit(int periodunit) {
        this.periodunit = periodunit;
    }

    public String getPreimg() {
        return preimg;
    }

    public void setPreimg(String preimg) {
        this.preimg = preimg;
    }

    /**
     * Builds one line with every field except diystatus and usertonecode; imgResource and
     * sceneToneSetting appear through their own toString, or as null.
     */
    @Override
    public String toString() {
        return "ToneContent [ccode=" + ccode + ", name=" + name + ", singer=" + singer + ", price=" + price
                + ", dtimes=" + dtimes + ", stimes=" + stimes + ", valid=" + valid + ", desc=" + desc + ", preurl="
                + preurl + ", relatedcid=" + relatedcid + ", img=" + img + ", preimg=" + preimg + ", spcode=" + spcode
                + ", spname=" + spname + ", period=" + period + ", periodunit=" + periodunit + ", type=" + type
                + ", language=" + language + ", categoryid=" + categoryid + ", imgResource=" + imgResource
                + ", sceneToneSetting=" + sceneToneSetting + "]";
    }

    public Integer getDiystatus() {
        return diystatus;
    }

    public void setDiystatus(Integer diystatus) {
        this.diystatus = diystatus;
    }

    public String getUsertonecode() {
        return usertonecode;
    }

    public void setUsertonecode(String usertonecode) {
        this.usertonecode = usertonecode;
    }

}
