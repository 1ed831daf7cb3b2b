/*
 * Pairs a theme name with an int compass image value. The constructor sets both, and the setters,
 * unlike those in the language model, return nothing.
 */
package com.galtetro.qibladirection.models;

public class Theme {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageCompass() {
        return imageCompass;
    }

    public void setImageCompass(int imageCompass) {
        this.imageCompass = imageCompass;
    }

    public Theme(String name, int imageCompass) {
        this.name = name;
        this.imageCompass = imageCompass;
    }

    private int imageCompass;
}
