/*
 * Shows one message with the Customer Support phrase made clickable, opening
 * ContactInformationActivity. Which message appears depends on a flag: ids_error when it is set,
 * qos_error otherwise.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity;

/**
 * No QOS fragment.
 */
public class SupportFragment extends BaseTabFragment {
    /**
     * Read only in onCreateView, so setIdsError must be called before the view is created to
     * affect the text shown.
     */
    private boolean showIdsError = false;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment SupportFragment.
     */
    public static SupportFragment newInstance() {
        // Takes no arguments, so the error flag starts false until setIdsError is called.
        SupportFragment fragment = new SupportFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noqa, container, false);

        String text = getString(R.string.qos_error);
        // Both strings must contain the phrase "Customer Support" for a link to appear.
        if (showIdsError){
            text = getString(R.string.ids_error);
        }
        SpannableString spannableString = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Open ContactInformationActivity when the text Customer Support is clicked
                SupportFragment.this.startActivity(new Intent(SupportFragment.this.getActivity(), ContactInformationActivity.class));
            }

            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);

                // the color of the text Customer Support
                ds.setColor(ContextCompat.getColor(SupportFragment.this.getActivity(), R.color.honeywell_button_blue));
                ds.setUnderlineText(false);    // Sets whether text is underlined, and we don't want to underline the text
            }
        };
        String customerSupport = "Customer Support";
        // Case-sensitive search for the first occurrence only. In "Contact Customer Support" the
        // index is 8 and the span covers 8 to 24. If the phrase is missing, the text stays plain.
        int index = text.indexOf(customerSupport);
        if (index > -1) {
            spannableString.setSpan(clickableSpan, index, index + customerSupport.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView textView = view.findViewById(R.id.textView12);
        textView.setText(spannableString);
        // Without LinkMovementMethod, the TextView passes no taps to the ClickableSpan and the
        // link does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT); // no highlight background on selection

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void stop() {

    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void setActive(boolean active) {

    }

    public void setIdsError(boolean isIdsError) {
        showIdsError = isIdsError;
    }
}
