/*
 * Callback that LanguageSetter invokes when the app language switches.
 */
package com.norrifen.common.language;

public interface LanguageChangeListener
{
    /**
     * 
     * @param event 语言切换事件
     */
    void onLanguageChange(LanguageChangeEvent event);
}
