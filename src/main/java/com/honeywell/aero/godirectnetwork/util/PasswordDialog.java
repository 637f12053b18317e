/*
 * Asks for a password in a custom dialog and hands it back through getPassword when OK is pressed.
 * Setters store the title, message, button texts and listeners. onCreate inflates the layout and
 * applies those values once through refreshViews. The message is never displayed, but it must
 * still be non-empty, or the button texts are not applied.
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
import android.widget.EditText;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.R;

public class PasswordDialog extends Dialog implements View.OnClickListener{
    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    private final Dialog owner = this;

    private TextView titleView;
    private EditText passwordInput;
    private Button okButton;
    private Button cancelButton;
    private View dividerLine;

    private String title;
    private String message;
    private String okText;
    private String cancelText;
    /**
     * Null until OK is pressed with an OK listener set; cancel leaves it unchanged.
     */
    private String password;
    private int okTextColor = 0;
    private int cancelTextColor = 0;

    public PasswordDialog(Context context) {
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

        // Unless the message, OK text and OK listener are all present, the buttons keep their
        // inflated text and the cancel button stays visible.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(okText) && okListener!=null) {
            okButton.setText(okText);

            if(okTextColor!=0) {
                okButton.setTextColor(MyApplication.getInstance().getColor(okTextColor));
            }

            if(!TextUtils.isEmpty(cancelText) && cancelListener!=null) {
                cancelButton.setText(cancelText);
            } else {
                // Cancel is hidden when it has no text or no listener.
                cancelButton.setVisibility(View.GONE);
            }

            //Set Cancel button color if passed
            if(cancelTextColor != 0)
            {
                cancelButton.setTextColor(MyApplication.getInstance().getColor(cancelTextColor));
            }
        }
    }

    public String getPassword(){
        return password;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setOkButton(String text, DialogInterface.OnClickListener listener) {
        this.okText = text;
        this.okListener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_Action_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(owner, 0);
            }

        } else if (i == R.id.dialog_Action_ok) {
            if (okListener != null) {
                // Read before the listener runs, so the listener can call getPassword; the input
                // is read only on this path.
                this.password = this.passwordInput.getText().toString();
                okListener.onClick(owner, 1);
            }

        }
        // Dismisses after either button; only an OK press with a listener copies the input into
        // password first.
        this.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_password);

        titleView = findViewById(R.id.dialog_title);
        passwordInput = findViewById(R.id.authPassword);
        dividerLine = findViewById(R.id.line);
        okButton = findViewById(R.id.dialog_Action_ok);
        cancelButton = findViewById(R.id.dialog_Action_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Applies the stored setter values; setters called after this point do not reach the
        // views.
        refreshViews();
    }
}
