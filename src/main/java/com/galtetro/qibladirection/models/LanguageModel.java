/*
 * Holds one language entry: a display name, a code, an int icon value, a right-to-left flag and a
 * selected flag, with setters that return this so an entry can be built in one chained expression.
 */
package com.galtetro.qibladirection.models;

public class LanguageModel {

    private String language, languageCode;

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLanguageIcon() {
        return languageIcon;
    }

    public boolean isRtl() {
        return rtl;
    }

    public boolean isSelected() {
        return selected;
    }

    public LanguageModel setLanguage(String language) {
        this.language = language;
        return this;
    }

    public LanguageModel setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public LanguageModel setLanguageIcon(int languageIcon) {
        this.languageIcon = languageIcon;
        return this;
    }

    public LanguageModel setRtl(boolean rtl) {
        this.rtl = rtl;
        return this;
    }

    public LanguageModel setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /**
     * Until set, the icon stays 0, both flags stay false and the strings stay null.
     */
    private int languageIcon;
    private boolean rtl, selected;
}
