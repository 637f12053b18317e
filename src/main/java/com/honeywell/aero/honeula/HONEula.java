/*
 * Shows the licence text from a bundled HTML asset and enables the accept button only while a
 * checkbox is ticked. Accepting stores the flag through EulaPreferences and closes the screen.
 * When started with the fromSettings extra set to true, it becomes a read-only view with a cross
 * button, and only then do back and close finish it. Otherwise back presses and close do nothing.
 */
package com.honeywell.aero.honeula;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.CompoundButtonCompat;

public class HONEula extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private Button acceptButton;
    private boolean fromSettings = false;

    private static boolean isLargeScreen(Context context) {
        // Keeps only the size bits of screenLayout and compares them, so large and extra-large
        // screens qualify while small and normal ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private CheckBox findCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }

    /**
     * The flag is written before finish, so it is already stored when the screen closes.
     */
    public void acceptEULA(View view) {
        EulaPreferences.getInstance().setEulaAccepted(getApplicationContext(), true);
        finish();
    }

    public void close(View view) {
        if (fromSettings) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch that reaches the activity as unhandled.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (fromSettings) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_honeula);

        WebView wv = (WebView) findViewById(R.id.content_eula);
        wv.setBackgroundColor(getResources().getColor(R.color.view_color));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/eula.html");

        CheckBox cb = findCheckBox(R.id.checkBox_Agree);

        cb.setOnCheckedChangeListener(this);


        // setChecked notifies the listener only when the state changes, so the accept button's
        // disabled look is applied directly below rather than left to onCheckedChanged.
        cb.setChecked(false);

        acceptButton = (Button) findViewById(R.id.btnContinueEula);
        acceptButton.setClickable(false);
        acceptButton.setBackgroundColor(Color.parseColor("#303030"));
        // setup the checkbox tint color
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };

        int[] colors = new int[]{
                Color.parseColor("#45A8EA"),  // checked color
                Color.parseColor("#505050")  // unchecked color
        };
        // The empty state set matches any state, so it sits after the checked entry and serves as
        // the fallback colour.
        CompoundButtonCompat.setButtonTintList(cb, new ColorStateList(states, colors));


        // A missing extra defaults to false, which gives the accept flow.
        fromSettings = getIntent().getBooleanExtra("fromSettings", false);
        Button crossButton = (Button) findViewById(R.id.btnCross);

        if (fromSettings) {
            findViewById(R.id.separator2).setVisibility(View.GONE);
            cb.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            crossButton.setVisibility(View.VISIBLE);
        } else {
            crossButton.setVisibility(View.GONE);
        }

        if (isLargeScreen(getBaseContext())) {
            // -1 is MATCH_PARENT, so on large screens the window fills the display in both
            // directions.
            getWindow().setLayout(-1, -1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Clickability is toggled together with the colours, so the button both looks and acts
        // disabled while the box is unticked.
        if (isChecked == true) {
            acceptButton.setClickable(true);
            acceptButton.setTextColor(Color.parseColor("#45A8EA"));
            acceptButton.setBackgroundResource(R.drawable.border_button);
        } else {
            acceptButton.setClickable(false);
            acceptButton.setBackgroundColor(Color.parseColor("#303030"));
            acceptButton.setTextColor(Color.parseColor("#707070"));
        }
    }


}
