/*
 * Lets the user view and change the password stored for the current router network. onCreate
 * disables the field when the router is unsupported, loads the stored password, and wires a
 * watcher that enables Save only for non-blank text that differs from the last loaded or submitted
 * password. onResume fills an empty field with the stored password. Save either stores the
 * password directly or, when the activity is launched with the network-settings extra, first
 * verifies it with an authentication request and stores it only on success, then finishes with
 * result code 1200.
 */
package com.honeywell.aero.godirectnetwork.settings.routerpassword;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.AuthRequest;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.EncryptionKeyManager;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

public class RouterPasswordActivity extends BaseActivity {
	private EditText passwordField;
	private Button saveButton;
	private boolean passwordFromNetworkSettings = false;
	/**
	 * Reference value for the watcher: Save stays disabled while the field text equals it.
	 */
	private String savedPassword = "";

	private void updateSaveButton(Boolean enabled) {
		if (enabled) {
			saveButton.setEnabled(true);
			saveButton.setTextColor (getResources ().getColor (R.color.honeywell_button_blue));
		} else {
			saveButton.setEnabled(false);
			saveButton.setTextColor (getResources ().getColor (R.color.honeywell_gray_60));
		}
		saveButton.setBackgroundResource (R.drawable.enable_disable_button);
	}
	
	public void onClickSave(View v) {
		String password = passwordField.getText().toString();

		// This is recorded before any check. After a failed check, editing the text back to the
		// same value leaves Save disabled until the text changes.
		savedPassword = password;

		if (passwordFromNetworkSettings) {
			checkPassword (password);
		} else {
			saveAndFinish (password);
		}
	}

	/**
	 * Stores the password with the current network name, then closes the screen with result code
	 * 1200.
	 */
	private void saveAndFinish (String password) {
		// Save password and network name
		EncryptionKeyManager.getInstance ().saveEncryptionKey (password, NetworkNameHolder.getNetworkName());

		setResult (1200);

		finish();
	}

	/**
	 * Decides whether the router supports editing: it must have a name or be on the Avio IP.
	 */
	private boolean isPasswordEditable() {
		if (!TextUtils.isEmpty(ConnectionManager.router.getModel()) || ConnectionManager.isAvioIp()) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Check password by calling API
	 * @param the_password The password to test
	 */
	public void checkPassword(final String the_password){
		showProgressDialog();

		ServerRequests.getInstance().requestWithRedirect(new AuthRequest(the_password), new ApiCallback() {
			@Override public void onResult(ApiResult result) {
				hideProgress();
				// Only a Succeed status stores the password. Any other status shows a dialog and
				// leaves the screen open with the typed text. The progress dialog is hidden first
				// on both paths.
				if(result.status == ResultStatus.Succeed) {
					saveAndFinish(the_password);
				} else {
					MessageDialog dialog = new MessageDialog(RouterPasswordActivity.this);
					dialog.setTitleText("Invalid Password");
					dialog.setMessage("Enter correct password");
					dialog.setOkButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog.show();
				}

			}
		});
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_router_password);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		passwordField = findEditTextById(R.id.editText_routerpassword);

		saveButton = findButtonById(R.id.routerpassword_savebutton);

		if (isPasswordEditable()){
			passwordField.setEnabled(true);
		}
		else {
			// For an unsupported router the field is disabled, cleared and Save greyed out, but
			// the rest of onCreate still runs, including the watcher and the title setup.
			passwordField.setEnabled(false);
			passwordField.setText("");
			updateSaveButton(false);

			MessageDialog dialog = new MessageDialog(RouterPasswordActivity.this);
			dialog.setTitleText("");
			dialog.setMessage("This feature is not supported by this router.");
			dialog.setOkButton("Ok",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
		}

		ServerInfo db = NetworkNameHolder.getDatabase();
		// Seeds the watcher's reference with the stored password so that unchanged text cannot be
		// saved.
		savedPassword = EncryptionKeyManager.getInstance().getEncryptionKey(db);

		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The untrimmed text is compared exactly, since it is what gets stored.
				if (!TextUtils.isEmpty(s.toString().trim()) && (!s.toString().equals(savedPassword))) {
					updateSaveButton(true);
				} else {
					updateSaveButton(false);
				}
			}
		});

		// Defaults to false, so without the extra Save stores the password without verifying it.
		passwordFromNetworkSettings = getIntent ().getBooleanExtra("com.honeywell.aero.godirectnetwork.password_from_ns", false);

		String title;
		// The router model becomes the title unless it is empty or equals "unknown" in any letter
		// case.
		if (!TextUtils.isEmpty(ConnectionManager.router.getModel ()) && !ConnectionManager.router.getModel ().equalsIgnoreCase ("unknown")) {
			title = ConnectionManager.router.getModel ();
		} else {
			title = "Router Password";
		}
		getSupportActionBar().setTitle(title);
	}

	@Override protected void onResume() {
		super.onResume();

		String password = EncryptionKeyManager.getInstance().getEncryptionKey(NetworkNameHolder.getDatabase());

		// Only an empty field is filled, so text typed before a pause survives the resume. Filling
		// the field fires the watcher: with a stored password "abc" that equals savedPassword,
		// Save ends up disabled.
		if (passwordField.getText().toString().isEmpty()){
			passwordField.setText(password);
		}

		passwordField.setSelection(passwordField.getText().length());

	}
}
