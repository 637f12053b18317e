/*
 * Shows three contact buttons and hands each tap to another app: two open the dialer with a phone
 * number taken from string resources, and the third starts a plain-text send intent addressed to
 * an email address from resources. When NetworkNameHolder holds a non-empty network name, the
 * email subject gets that name appended. The two network callbacks inherited from the base
 * activity do nothing here.
 */
package com.honeywell.aero.godirectnetwork.settings.contactinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

public class ContactInformationActivity extends BaseNetworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_information);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button customerSupportBtn = findButtonById(R.id.btn_contactinfo_CustomerSupport);
        Button tollFreeNumBtn = findButtonById(R.id.btn_contactinfo_TollFreeNum);
        Button mailIdBtn = findButtonById(R.id.btn_contactinfo_EmailId);

        customerSupportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerSupportNumber;
                customerSupportNumber = getString(R.string.customer_support_value);
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed. The trimmed number is encoded so that characters such as spaces or '#'
                // survive inside the tel: URI.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(customerSupportNumber.trim())));
                startActivity(callIntent);
            }
        });
        tollFreeNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumToCall;
                phoneNumToCall = getResources().getString(R.string.toll_free_number);
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // This follows the same dial flow as the support button, but reads the toll-free
                // number through getResources() instead of getString.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumToCall.trim())));
                startActivity(callIntent);
            }
        });
        mailIdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String[] addresses = {getString(R.string.email_value)};
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, addresses);
                // Example: with network name "N1" the subject is the contact subject text followed
                // by " for N1". With a null or empty name the subject is the subject text alone.
                String subjectForGoDirect = TextUtils.isEmpty(NetworkNameHolder.getNetworkName()) ? (MyApplication.getInstance().getString(R.string.contactinfo_subject)) : (MyApplication.getInstance().getString(R.string.contactinfo_subject) + " for " + NetworkNameHolder.getNetworkName());
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectForGoDirect);
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty, so this screen reacts neither to Wi-Fi state changes nor to network id changes.
     */
    @Override
    public void onWifiStateChanged(final boolean hasRunningTest) {

    }

    @Override
    public void onNetworkIdChanged() {

    }
}
