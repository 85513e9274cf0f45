package com.norrifen.ranan.ui.setting;

/**
 * Languages the app can be switched to, with the code the LanguageSetter stores.
 */
public enum SupportedLangEnum {
    ENGLISH("en"), ARABIC("ar");

    public final String language;

    SupportedLangEnum(String language) {
        this.language = language;
    }
}
