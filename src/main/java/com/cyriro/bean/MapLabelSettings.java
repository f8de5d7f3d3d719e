/*
 * Serializable pair of a label text and a show flag. The flag's getter is named is_show_label()
 * rather than the bean style.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class MapLabelSettings implements Serializable{

    private boolean is_show_label;

    private String label;

    public boolean is_show_label() {
        return is_show_label;
    }

    public void setIs_show_label(boolean is_show_label) {
        this.is_show_label = is_show_label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
