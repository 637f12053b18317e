/*
 * Shows a title, a message and up to two buttons in a custom layout, passing button clicks to
 * listeners supplied by the caller. Callers set text, listeners and colors through the setters
 * before the dialog is first shown. onCreate inflates the layout, and refreshViews copies those
 * values into the views once, so later setter calls do not change a dialog already created. Each
 * button press calls its listener, if set, and then dismisses the dialog.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.R;

public class MessageDialog extends Dialog implements View.OnClickListener{
    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    /**
     * Passed to listeners as the DialogInterface, so they receive this dialog.
     */
    private final Dialog owner = this;

    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private View dividerLine;

    private String title;
    private String message;
    private String okText;
    private String cancelText;
    /**
     * These are color resource ids, not color values; 0 keeps the layout's color.
     */
    private int okTextColor = 0;
    private int cancelTextColor = 0;

    public MessageDialog(Context context) {
        super(context);
    }

    private void refreshViews() {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            dividerLine.setVisibility(View.VISIBLE);
        }

        // Message and button setup is all-or-nothing. Without a message, OK text and an OK
        // listener, the layout's own text and both buttons stay as inflated.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(okText) && okListener!=null) {
            messageView.setText(message);
            okButton.setText(okText);

            if(okTextColor!=0) {
                okButton.setTextColor(MyApplication.getInstance().getColor(okTextColor));
            }

            if(!TextUtils.isEmpty(cancelText) && cancelListener!=null) {
                cancelButton.setText(cancelText);
            } else {
                // The cancel button is hidden unless it has both text and a listener.
                cancelButton.setVisibility(View.GONE);
            }

            //Set Cancel button color if passed
            if(cancelTextColor != 0)
            {
                cancelButton.setTextColor(MyApplication.getInstance().getColor(cancelTextColor));
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
    }

    //Overload for passing cancel button text color
    public void setCancelButton(String text, DialogInterface.OnClickListener listener, int txtColor) {
        this.cancelText = text;
        this.cancelListener = listener;
        this.cancelTextColor = txtColor;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setOkButton(String text, DialogInterface.OnClickListener listener) {
        this.okText = text;
        this.okListener = listener;
    }

    //Overload for passing ok button text color
    public void setOkButton(String text, DialogInterface.OnClickListener listener, int txtColor) {
        this.okText = text;
        this.okListener = listener;
        this.okTextColor = txtColor;
    }

    @Override
    public void onClick(View v) {
        // Cancel reports which as 0 and OK as 1, not the DialogInterface BUTTON constants, so
        // listeners must compare against these numbers.
        int i = v.getId();
        if (i == R.id.dialog_Action_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(owner, 0);
            }

        } else if (i == R.id.dialog_Action_ok) {
            if (okListener != null) {
                okListener.onClick(owner, 1);
            }

        }
        // Runs after either listener, so a listener cannot keep the dialog open.
        this.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.textMsg);
        dividerLine = findViewById(R.id.line);
        okButton = findViewById(R.id.dialog_Action_ok);
        cancelButton = findViewById(R.id.dialog_Action_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The views exist only from this point, which is why the setters store fields instead of
        // touching views.
        refreshViews();
    }
}
