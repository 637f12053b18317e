/*
 * Collects a tail number, make and model for a new aircraft, validates them and asks the user to
 * confirm the tail number. It then stores them as a ServerInfo row unless that tail number is
 * already stored. The Add button is enabled only while the tail field has text. Tapping it, or the
 * keyboard's done action on the model field, runs OnclickAddNewAircraft, which leads to
 * confirmTailNumber and then saveAircraft. saveAircraft does the lookup and insert on the
 * DiskIoExecutor thread and posts each outcome back to the main looper, where a new row closes the
 * screen with RESULT_OK and a duplicate shows an alert.
 */
package com.honeywell.aero.godirectnetwork.addaircraft;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import java.util.List;

public class AddNewAircraftActivity extends BaseActivity {

    /**
     * View and database references are assigned once in onCreate; the other methods expect
     * onCreate to have run first.
     */
    private EditText tailInput;
    private AutoCompleteTextView makeInput;
    private AutoCompleteTextView modelInput;
    private Button addButton;
    private NetworkAppDatabase database;

    /**
     * Builds and shows a MessageDialog. An empty title or message leaves that part unset, so
     * callers pass "" to get a message-only alert. The OK listener does nothing of its own.
     */
    private void showAlert(String title, String message) {
        MessageDialog builder = new MessageDialog(AddNewAircraftActivity.this);
        if (!title.isEmpty())
            builder.setTitleText(title);
        if (!message.isEmpty())
            builder.setMessage(message);

        builder.setOkButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();

    }

    /**
     * Wires the make and model fields to the list_make and list_model string arrays. With a
     * threshold of 1, suggestions appear after one typed character. It looks the views up itself
     * instead of using the fields set in onCreate.
     */
    private void setupMakeModelDropdowns() {

        Resources res = getResources();
        ArrayAdapter<String> adapterCustomer = new ArrayAdapter<>(this, R.layout.drop_down_item,
                R.id.text1, res.getStringArray(R.array.list_make));
        ArrayAdapter<String> adapterDepot = new ArrayAdapter<>(this, R.layout.drop_down_item,
                R.id.text1, res.getStringArray(R.array.list_model));

        AutoCompleteTextView aeditXFaultTypeValue = (AutoCompleteTextView) findViewById(R.id.editTailMake);
        AutoCompleteTextView editXFaultTypeValue1 = (AutoCompleteTextView) findViewById(R.id.editTailModel);

        aeditXFaultTypeValue.setThreshold(1);
        aeditXFaultTypeValue.setAdapter(adapterCustomer);
        aeditXFaultTypeValue.setTextColor(Color.WHITE);
        aeditXFaultTypeValue.setDropDownBackgroundResource(R.color.honeywell_gray_50);

        editXFaultTypeValue1.setThreshold(1);
        editXFaultTypeValue1.setAdapter(adapterDepot);
        editXFaultTypeValue1.setTextColor(Color.WHITE);
        editXFaultTypeValue1.setDropDownBackgroundResource(R.color.honeywell_gray_50);
    }

    /**
     * Enables the button only when the tail field holds at least one character, and swaps text
     * color and background to match. It runs after every tail edit.
     */
    private void updateAddButton() {
        boolean enabled = tailInput.getText().toString().length() > 0;
        addButton.setEnabled(enabled);
        if (enabled) {
            addButton.setTextColor(ContextCompat.getColor(this, R.color.honeywell_button_blue));
            addButton.setBackgroundResource(R.drawable.enabled_add_aircraft_button);
        } else {
            addButton.setTextColor(ContextCompat.getColor(this, R.color.diabled_blue));
            addButton.setBackgroundResource(R.drawable.disabled_add_aircraft_button);
        }
    }

    /**
     * Maps the form onto ServerInfo: the tail number goes into host, the make into ip and the
     * model into description. The tail number is the key checked by findAllByHost before the
     * insert.
     */
    private void saveAircraft() {
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setHost(tailInput.getText().toString());
        serverInfo.setIp(makeInput.getText().toString());
        serverInfo.setDescription(modelInput.getText().toString());
        // Database calls run off the main thread, and every UI change below is posted back through
        // a main-looper Handler.
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> servers = database.tailDao().findAllByHost(tailInput.getText().toString());
                // An empty result means no row with this tail number exists yet, so the new row is
                // inserted.
                if(servers.size()==0){
                    database.tailDao().insert(serverInfo);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Returns the tail number to the caller under the extra key and
                            // records it as the current id before finishing.
                            Intent intent = getIntent();
                            intent.putExtra("com.honeywell.aero.godirectnetwork.network_status_work", tailInput.getText().toString());
                            setResult(RESULT_OK, intent);
                            ConnectionStateStore.instance.saveCurrentId(tailInput.getText().toString());
                            finish();

                        }
                    });
                } else {
                    // For a tail number that already exists, the stored one is kept; all three fields are cleared and
                    // focus returns to the tail number.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("", tailInput.getText().toString() + " already exists. Please enter a different Tail Number");
                            tailInput.setText("");
                            makeInput.setText("");
                            modelInput.setText("");
                            tailInput.requestFocus();
                        }

                    });
                }
            }
        });
    }

    /**
     * Asks the user to confirm the tail number. Only Yes proceeds to saveAircraft; No does nothing
     * of its own.
     */
    private void confirmTailNumber() {
        MessageDialog builder = new MessageDialog(AddNewAircraftActivity.this);
        builder.setMessage("Is " + tailInput.getText().toString() + " the correct Tail Number ?");
        builder.setOkButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAircraft();
            }
        });

        builder.setCancelButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Validates the form in this order: tail number first, then whether make and model are
     * present, then their format. Only when all of these pass does it call confirmTailNumber. It
     * is also reached from the model field's done action, so it can run while the button is
     * disabled.
     */
    public void OnclickAddNewAircraft(View view) {
        String tailNum = tailInput.getText().toString();
        String make = makeInput.getText().toString();
        String model = modelInput.getText().toString();

        // With all three fields empty, nothing happens: no alert and no focus change.
        if (!tailNum.equals("") || !make.equals("") || !model.equals("")) {
            // The tail number must be 3 to 9 letters, digits or hyphens, with no spaces. For
            // example, "N12-AB" passes, while "N1" (too short) and "N1 2" (has a space) fail.
            if (tailNum.matches("[a-zA-Z0-9-]{3,9}")) {

                // A missing make or model is reported before either is format-checked. Focus goes
                // to whichever field is empty, or to make when both are.
                if (make.length() <= 0 || model.length() <= 0) {
                    if (make.length() < 1 && model.length() > 0) {
                        showAlert("", "Enter Make");
                        makeInput.requestFocus();
                    } else if (model.length() < 1 && make.length() > 0) {
                        showAlert("", "Enter Model");
                        modelInput.requestFocus();
                    } else {
                        showAlert("", "Please Enter Make and Model of the Aircraft");
                        makeInput.requestFocus();
                    }

                } else if (make.matches("[a-zA-Z0-9- ]{1,20}") && model.matches("[a-zA-Z0-9- ]{1,20}")) {
                    confirmTailNumber();
                } else if (make.matches("[a-zA-Z0-9- ]{1,20}") && !model.matches("[a-zA-Z0-9- ]{1,20}")) {
                    showAlert("", "Invalid Model");
                    modelInput.setText("");
                    modelInput.requestFocus();

                } else if (model.matches("[a-zA-Z0-9- ]{1,20}") && !make.matches("[a-zA-Z0-9- ]{1,20}")) {
                    showAlert("", "Invalid Make");
                    makeInput.setText("");
                    makeInput.requestFocus();
                } else if (make.matches("[a-zA-Z0-9- ]{1,20}") && model.matches("[a-zA-Z0-9- ]{1,20}")) {

                } else {
                    // Both make and model failed the pattern, so both are cleared and focus
                    // returns to make.
                    showAlert("", "Invalid make and Model");
                    modelInput.setText("");
                    makeInput.setText("");
                    makeInput.requestFocus();
                }
            } else {
                // A bad tail number clears only the tail field; make and model keep their text.
                showAlert("Invalid Tail Number", getResources().getString(R.string.alert_tailNum));
                tailInput.setText("");
                tailInput.requestFocus();
            }
        }

    }


    /**
     * Views and the database are assigned before any listener below can fire. The button starts
     * disabled with the disabled text color, and its background is first set when updateAddButton
     * runs after a tail edit.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_new_aircraft);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tailInput = (EditText) findViewById(R.id.editTailName);

        makeInput = (AutoCompleteTextView) findViewById(R.id.editTailMake);
        modelInput = (AutoCompleteTextView) findViewById(R.id.editTailModel);

        addButton = findButtonById(R.id.btn_add_aircraft);
        database = NetworkAppDatabase.getInstance(getApplicationContext());
        setupMakeModelDropdowns();
        addButton.setEnabled(false);

        addButton.setTextColor(ContextCompat.getColor(this, R.color.diabled_blue));
        tailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateAddButton();
            }

        });


        // Pressing done on the model field submits the form the same way the button does.
        modelInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView modelInput, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    OnclickAddNewAircraft(modelInput);

                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for it still runs.
                return false;
            }
        });

    }
}
