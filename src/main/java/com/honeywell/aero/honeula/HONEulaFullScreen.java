/*
 * A full-screen version of the licence screen, with the same asset page, checkbox gate and accept
 * flow through EulaPreferences, plus a toolbar installed as the action bar. With the fromSettings
 * extra set to true, the toolbar and its back button appear, and the checkbox, separator and
 * accept button are hidden. Without it, the toolbar is hidden and back presses do nothing. The
 * cross button stays hidden in both modes.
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
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;

public class HONEulaFullScreen extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private Button acceptButton;
    private boolean fromSettings = false;

    private static boolean isLargeScreen(Context context) {
        // Only the size bits of screenLayout are compared, so large and extra-large screens count
        // and smaller ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private CheckBox findCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }

    /**
     * The flag is stored before finish, so it is already set once this screen closes.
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
        // Outside fromSettings mode the press is swallowed, so back does not leave the screen.
        if (fromSettings) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // This has to precede setContentView, because features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_honeula_fullscreen);

        WebView wv = (WebView) findViewById(R.id.content_eula);
        wv.setBackgroundColor(getResources().getColor(R.color.view_color));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/eula.html");

        CheckBox cb = findCheckBox(R.id.checkBox_Agree);

        cb.setOnCheckedChangeListener(this);

        // No callback fires unless the state changes, which is why the accept button gets its
        // disabled styling explicitly right after.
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
        // The empty state set matches everything, so it follows the checked entry and serves as
        // the fallback colour.
        CompoundButtonCompat.setButtonTintList(cb, new ColorStateList(states, colors));

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar before its child back button is looked up and
        // wired.
        setSupportActionBar(toolbar);

        fromSettings = getIntent().getBooleanExtra("fromSettings", false);
        Button crossButton = (Button) findViewById(R.id.btnCross);
        ImageButton mActionBarBackButton = (ImageButton) toolbar
                .findViewById(R.id.backButton);

        // This handler finishes in either mode, but the button is only visible when fromSettings
        // is true.
        mActionBarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (fromSettings) {
            toolbar.setVisibility(View.VISIBLE);
            findViewById(R.id.separator2).setVisibility(View.GONE);
            cb.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            mActionBarBackButton.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
            mActionBarBackButton.setVisibility(View.GONE);
        }
        // The cross button stays hidden even in settings mode; there, the toolbar back button is
        // the way to close.
        crossButton.setVisibility(View.GONE);
        if (isLargeScreen(getBaseContext())) {
            // -1 is MATCH_PARENT for both width and height, so large screens get a window that
            // fills the display.
            getWindow().setLayout(-1, -1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked == true) {
            // Clickability changes together with the colours, so the button both looks and acts
            // disabled while the box is unticked.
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
