/*
 * Plain holder of the display settings that GridViewPicker reads: selection style, drawables,
 * texts, bar colors, screen metrics and the pick limit. The fields are public and can be set
 * directly or through the setters, which only assign.
 */
package com.cyriro.image_picker.models;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * 图片选择器的显示参数：选择方式、图标、文字、标题栏颜色和最多可选张数
 */
public class ViewParams {

    public enum ShownStyle {
        Pick_Multiple, Pick_Single
    }

    /**
     * GridViewPicker divides widthPixels by its column count to size each cell.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Single selection is the default; it hides the done bar and returns on the first tap.
     */
    public ShownStyle shownStyle = ShownStyle.Pick_Single;
    public Drawable checkBoxDrawable;
    public Drawable loadingImageDrawable;
    public Drawable btnBackDrawable;
    public Drawable btnDoneBgDrawable;
    public String titleSt;
    public String doneSt;
    /**
     * Colors the top title bar; barBgColorClarity colors the bottom done bar.
     */
    public int barBgColorOpacity;
    public int barBgColorClarity;
    /**
     * Defaults to 0. At 0, multiple mode accepts no picks, because the size check never passes.
     */
    public int maxPickSize;

    public ViewParams(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public void setShownStyle(ShownStyle shownStyle) {
        this.shownStyle = shownStyle;
    }

    public void setCheckBoxDrawable(Drawable checkBoxDrawable) {
        this.checkBoxDrawable = checkBoxDrawable;
    }

    public void setLoadingImageDrawable(Drawable loadingImageDrawable) {
        this.loadingImageDrawable = loadingImageDrawable;
    }

    public void setBtnBackDrawable(Drawable btnBackDrawable) {
        this.btnBackDrawable = btnBackDrawable;
    }

    public void setBtnDoneBgDrawable(Drawable btnDoneBgDrawable) {
        this.btnDoneBgDrawable = btnDoneBgDrawable;
    }

    public void setTitleSt(String titleSt) {
        this.titleSt = titleSt;
    }

    public void setDoneSt(String doneSt) {
        this.doneSt = doneSt;
    }

    public void setBarBgColorOpacity(int barBgColorOpacity) {
        this.barBgColorOpacity = barBgColorOpacity;
    }

    public void setBarBgColorClarity(int barBgColorClarity) {
        this.barBgColorClarity = barBgColorClarity;
    }

    public void setMaxPickSize(int maxPickSize) {
        this.maxPickSize = maxPickSize;
    }
}
