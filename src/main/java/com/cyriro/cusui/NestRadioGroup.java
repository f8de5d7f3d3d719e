/*
 * Makes RadioButtons nested at any depth act as one exclusive group. After inflation it walks the
 * child tree, attaches one shared listener to every RadioButton it finds, and records any button
 * that starts checked in mCheckedId. When a button becomes checked, the listener unchecks the
 * previous one, stores the new id and notifies the group's listener.
 */
package com.cyriro.cusui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的RadioGroup：任意层级里的RadioButton都属于这一组，选中一个时取消其余的并回调监听
 * （代码里setChecked(true)也会回调）
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private int mCheckedId = View.NO_ID;
    /**
     * Set while the listener unchecks the old button, so the callback that this causes is ignored.
     */
    private boolean mProtectFromCheckedChange = false;

    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events are ignored, including the one this listener triggers on the old
            // button.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // The old button is looked up by id, so each button in the group needs its own
            // distinct id.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                ((CompoundButton) findViewById(mCheckedId)).setChecked(false);
            }
            mProtectFromCheckedChange = false;
            mCheckedId = buttonView.getId();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, mCheckedId);
            }
        }
    };

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons are bound only here, so a RadioButton added after inflation is not part of the
        // group.
        bindRadioButtons(this);
    }

    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(mChildOnCheckedChangeListener);
                if (((RadioButton) child).isChecked()) {
                    // If several buttons start checked, the last one in depth-first order becomes
                    // mCheckedId.
                    mCheckedId = child.getId();
                }
            } else if (child instanceof ViewGroup) {
                // Recurses into nested ViewGroups. RadioButton is tested first, so a button is
                // never treated as a container.
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
