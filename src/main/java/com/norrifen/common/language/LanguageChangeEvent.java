/*
 * Carries the language code that was in effect before a switch and the code that replaced it, as
 * passed to each registered listener; both values can be replaced after construction.
 */
package com.norrifen.common.language;

public class LanguageChangeEvent
{
    private String oldLang;
    private String newLang;

    public LanguageChangeEvent(String oldLang, String newLang)
    {
        this.oldLang = oldLang;
        this.newLang = newLang;
    }

    public String getOldLang()
    {
        return oldLang;
    }

    public void setOldLang(String oldLang)
    {
        this.oldLang = oldLang;
    }

    public String getNewLang()
    {
        return newLang;
    }

    public void setNewLang(String newLang)
    {
        this.newLang = newLang;
    }

}
