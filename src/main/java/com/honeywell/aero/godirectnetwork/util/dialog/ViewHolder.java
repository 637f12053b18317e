package com.honeywell.aero.godirectnetwork.util.dialog;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Caches the title and radio button of one inflated row, so RadioListAdapter can rebind a recycled
 * row without looking up its children again.
 */
class ViewHolder {
    private TextView title;
    private RadioButton radioButton;

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public void setRadioButton(RadioButton radioButton) {
        this.radioButton = radioButton;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getTitle() {
        return title;
    }

}
