/*
 * Edits the Satcom IP address kept in a private preferences file. An input filter rejects any
 * insertion that would not leave a prefix of a dotted quad with parts up to 255. A text watcher
 * enables Save only for a complete four-part address that differs from the stored one. onResume
 * loads the stored address into the field, and onClickSave writes it back and finishes.
 */
package com.honeywell.aero.godirectnetwork.settings.satcomipaddress;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

public class SatcomIPAddressActivity extends BaseActivity {

	private EditText ipAddressField;
	private Button saveButton;
	private SharedPreferences preferences;
	private TextView configurationLabel;
	private void updateSaveButton(Boolean isEnable) {
		if (isEnable) {
			saveButton.setEnabled(true);
			saveButton.setTextColor (getResources ().getColor (R.color.honeywell_button_blue));
		} else {
			saveButton.setEnabled(false);
			saveButton.setTextColor (getResources ().getColor (R.color.honeywell_gray_60));
		}
		saveButton.setBackgroundResource (R.drawable.enable_disable_button);
	}

	public void onClickSave(View v) {
		SharedPreferences.Editor editor = preferences.edit();
		// The SATCOM_IPADDRESS key string is used both as the preferences file name and as the key
		// inside that file.
		editor.putString(SettingsItem.SATCOM_IPADDRESS.getKey(), ipAddressField.getText().toString());
		editor.apply();
		finish();
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_satcom_ipaddress);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ipAddressField = findEditTextById(R.id.editText_satcomip);
		saveButton = findButtonById(R.id.satcomip_savebutton);
		configurationLabel = findTextViewById(R.id.configuration_label);
		findTextViewById(R.id.note_label);
		configurationLabel.setVisibility(View.VISIBLE);
		ipAddressField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String ipaddress = s.toString();
				preferences = getSharedPreferences("com.honeywell.aero.godirectnetwork.satcom.ip", Context.MODE_PRIVATE);
				String savedIpaddress = preferences.getString (SettingsItem.SATCOM_IPADDRESS.getKey(), "");

				if (!TextUtils.isEmpty(ipaddress) && (!ipaddress.equalsIgnoreCase(savedIpaddress))) {
					String[] ipaddres = ipaddress.split("\\.");
					if(ipaddres != null && ipaddres.length == 4 && ipaddress.matches("^\\d{1,3}(\\.\\d{1,3}){3}$")) {
						updateSaveButton (true);
					}else
					{
						updateSaveButton (false);
					}
				} else {
					updateSaveButton (false);
				}	
			}
		});
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter() {


			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Only insertions are checked; deletions have an empty source and pass unchanged.
				// The text that would result from the edit is rebuilt from dest and source and
				// tested as a whole.
				if (end > start) {

					String destTxt = dest.toString();
					String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
					if (!resultingTxt.matches ("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
						return "";
					} else {
						String[] splits = resultingTxt.split("\\.");
						for (int i=0; i<splits.length; i++) {
							if (Integer.valueOf(splits[i]) > 255) {
								return "";
							}
						}
					}
				}
				return null;
			}

		};
		ipAddressField.setFilters(filters);
	}
	@Override
	protected void onResume() {
		super.onResume();
		preferences = getSharedPreferences("com.honeywell.aero.godirectnetwork.satcom.ip", Context.MODE_PRIVATE);
		String ipaddress = preferences.getString (SettingsItem.SATCOM_IPADDRESS.getKey(), "");
		// Replaces whatever the field holds with the stored address. The text now equals the
		// stored value, so the watcher leaves Save disabled.
		ipAddressField.setText (ipaddress);

		ipAddressField.setSelection(ipAddressField.getText().length());
	}
}
