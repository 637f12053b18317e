/*
 * Base for the app's screens. On creation it locks portrait, forces English, caches the
 * application object and the analytics tracker, and sends a screen-view hit named after the
 * activity's manifest label. On resume it registers itself as the application's current activity,
 * and subclasses call clearCurrentActivity to drop that registration. One progress dialog per
 * activity is created on first use and shared by showProgressDialog, showProgress and
 * hideProgress. Touch dispatch is intercepted to hide the soft keyboard when a tap ends outside
 * the focused text field, and typed lookup helpers cast views found by id.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.analytics.Tracker;
import com.honeywell.aero.godirectnetwork.R;

public class BaseActivity extends AppCompatActivity {

    private MyApplication app;
    private Tracker analyticsTracker;
    private ProgressDialog progressDialog;

    /**
     * Builds the shared dialog only once, so these settings apply only at first creation. It is
     * non-cancelable and indeterminate, so it stays up until hideProgress dismisses it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this,R.style.MyDialogTheme);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
    }


    /**
     * Combines the view's position on screen with its size. A field at (40, 300) sized 200 by 50
     * gives left 40, top 300, right 240, bottom 350.
     */
    private Rect getEditTextBounds(EditText view) {
        Rect bounds = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bounds.left = location[0];
        bounds.top = location[1];
        bounds.right = location[0] + view.getWidth();
        bounds.bottom = location[1] + view.getHeight();
        return bounds;
    }

    /**
     * Masks the size bits out of screenLayout before comparing, so both large and extra-large
     * screens count as tablets while small and normal ones do not.
     */
    protected static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }



    public ImageButton findImageButtonById(int viewId) {
        return (ImageButton) this.findViewById(viewId);
    }


    /**
     * Finds the container by the first id, then the child inside it. A missing container throws
     * NullPointerException, and a child of another type throws ClassCastException.
     */
    public Button findChildButton(int scanqrcodesv, int continuebutton) {
        return (Button) findViewById(scanqrcodesv).findViewById(continuebutton);
    }

    public ImageButton findChildImageButton(int scanqrcodesv2, int backbutton9) {
        return (ImageButton) findViewById(scanqrcodesv2).findViewById(backbutton9);
    }

    /**
     * Needs analyticsTracker, which is only set in onCreate. The screen name set here stays on the
     * tracker for later hits.
     */
    public void trackEvent(String category, String action) {
        analyticsTracker.setScreenName(action);
        analyticsTracker.send(
                new com.google.android.gms.analytics.HitBuilders.EventBuilder().setAction("Action")
                        .setCategory(category).build());
    }

    /**
     * Clears the registration only while this activity is still the registered one, so a newer
     * activity that has already resumed keeps its place.
     */
    protected void clearCurrentActivity(Activity activity) {
        if (activity.equals(app.getCurrentActivity())) {
            app.setCurrentActivity(null);
        }
    }

    protected void setCurrentActivity(Activity activity) {
        app.setCurrentActivity(activity);
    }


    protected void trackScreen(String actionName) {
        analyticsTracker.setScreenName(actionName);
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LocaleHelper.setAppLocale("en", this);
        app = (MyApplication) getApplication();
        // Fetched before trackScreen below, which sends through this tracker.
        analyticsTracker = MyApplication.getTracker();
        String label;
        try {
            // Reads the activity's label from the manifest. An empty label, or one equal to the
            // app name, sends no hit, so only screens with their own title are tracked.
            label = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).loadLabel(getPackageManager()).toString();
            if (TextUtils.isEmpty(label) || label.equalsIgnoreCase(getString(R.string.app_name))) return;
            trackScreen(label);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing component is only logged, and onCreate still completes.
            Log.d("BaseActivity", Log.getStackTraceString(e));
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen. The parent handler's result is still
                // returned for every item.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lets the window handle the touch first, so focus already reflects this tap. Its result
        // is returned unchanged, so hiding the keyboard never consumes an event.
        boolean ret = super.dispatchTouchEvent(ev);
        View view = getCurrentFocus();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (view instanceof EditText) {
            View innerView = getCurrentFocus();
            // Acts once per gesture, when the finger lifts.
            if (innerView != null && ev.getAction() == MotionEvent.ACTION_UP) {
                EditText focusTextView = (EditText) innerView;
                // Hide the keyboard when the touch ends outside the focused field
                if (!getEditTextBounds(focusTextView).contains(x, y)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        }

        return ret;
    }

    /**
     * Registers this screen as the application's current activity each time it comes to the front,
     * before the framework's own resume work runs.
     */
    @Override
    protected void onResume() {
        ((MyApplication) getApplication()).setCurrentActivity(this);
        super.onResume();
    }

    protected TextView findTextViewById(int viewId) {
        return (TextView) this.findViewById(viewId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Reuses the shared dialog. The message is blanked only while the dialog is hidden, so text
     * that showProgress set on a visible dialog stays.
     */
    public void showProgressDialog() {
        initProgressDialog();
        if (!progressDialog.isShowing()){
            progressDialog.setMessage("");
        }
        progressDialog.show();
    }


    public void showProgress(String message){

        // Builds the dialog here when none exists yet, with the same settings as
        // initProgressDialog. The placeholder message is replaced straight away.
        if(progressDialog==null) {
            progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(message);
        // Calling this while the dialog is visible only updates its text.
        if(!progressDialog.isShowing())
            progressDialog.show();

    }

    public void hideProgress(){
        // Does nothing when no dialog was ever created or it is already hidden.
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Looks up the child inside the given container, like findChildButton.
     */
    protected TextView findChildTextView(int entry_form_sv, int crossbutton) {

        return (TextView) findViewById(entry_form_sv).findViewById(crossbutton);
    }

    protected EditText findEditTextById(int viewId) {
        return (EditText) findViewById(viewId);
    }

    public Button findButtonById(int viewId) {
        return (Button) findViewById(viewId);
    }

    protected ConstraintLayout findConstraintLayoutById(int viewId) {
        return (ConstraintLayout) findViewById(viewId);
    }
}
