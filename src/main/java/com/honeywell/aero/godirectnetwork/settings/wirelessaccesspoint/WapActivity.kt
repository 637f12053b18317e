/*
 * Lets the user edit and save an IPv4 address kept in preferences. The filter rejects keystrokes
 * that would leave a malformed or out-of-range address. The text watcher enables the save button
 * only for a complete address that differs from the stored one. onResume reloads the stored value
 * each time the screen returns. Saving writes the field to the same preference name and key that
 * the watcher and onResume read, then closes the screen.
 */
package com.honeywell.aero.godirectnetwork.settings.wirelessaccesspoint

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.honeywell.aero.godirectnetwork.R
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem
import com.honeywell.aero.godirectnetwork.util.BaseActivity
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil

class WapActivity : BaseActivity() {

    private lateinit var ipAddress: EditText
    private lateinit var saveButton: Button
    private lateinit var configurationLabel: TextView

    // Rejects any edit that would not leave a (partial) IPv4 address with octets of at most 255
    private object IpAddressFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // An empty source means a deletion. Deletions skip the checks below and are always
            // accepted.
            if (end > start) {
                val destTxt = dest.toString()
                // Builds the text as it would read after the edit. For example, typing "6" after
                // "25" gives "256".
                val resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend)

                if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?".toRegex())) {
                    return ""
                } else {
                    // A trailing dot leaves an empty last segment that toInt would fail on, so the
                    // range check is skipped. "256" passes the pattern but is rejected by the
                    // loop.
                    if (resultingTxt.endsWith(".").not()) {
                        val ipSegment = resultingTxt.split(".")
                        for (index in ipSegment.indices) {
                            if (ipSegment[index].toInt() > 255) {
                                return ""
                            }
                        }
                    }
                }
            }
            // Returning null keeps the edit unchanged, while returning "" above discards it.
            return null
        }
    }

    private fun updateSaveButton(shouldEnabled: Boolean) {
        val colorResId: Int
        if(shouldEnabled) {
            saveButton.isEnabled = true
            colorResId = R.color.honeywell_button_blue
        } else {
            saveButton.isEnabled = false
            colorResId = R.color.honeywell_gray_60
        }
        // The text color follows the enabled state, and the background drawable is set again on
        // every call.
        saveButton.setTextColor(resources.getColor(colorResId, null))
        saveButton.setBackgroundResource(R.drawable.enable_disable_button)
    }

    fun onClickSave(v: View) {
        val saveIp = ipAddress.text.toString()
        // Stores the raw field text. The watcher only enables this button for four non-empty
        // segments.
        PreferencesUtil.setString("com.honeywell.aero.godirectnetwork.wireless_access_point.ip", SettingsItem.WIRELESS_ACCESS_POINT.key, this, saveIp)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wireless_access_point)
        // Throws if the theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        ipAddress = findEditTextById(R.id.editText_wap)
        saveButton = findButtonById(R.id.wap_savebutton)
        configurationLabel = findTextViewById(R.id.configuration_label)
        findTextViewById(R.id.note_label)
        configurationLabel.visibility = View.VISIBLE
        ipAddress.setHint("192.168.2.3")

        ipAddress.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            override fun afterTextChanged(arg0: Editable) {
                val newIpAddress = arg0.toString()
                val currentIpAddress = PreferencesUtil.getString("com.honeywell.aero.godirectnetwork.wireless_access_point.ip", SettingsItem.WIRELESS_ACCESS_POINT.key, this@WapActivity)

                // Saving stays disabled for empty text, an unchanged value or a dangling dot.
                if(TextUtils.isEmpty(newIpAddress) || newIpAddress.equals(currentIpAddress, ignoreCase = true) || newIpAddress.endsWith(".")) {
                    updateSaveButton(false)
                } else {
                    val numbers = newIpAddress.split(".")
                    updateSaveButton(numbers.size == 4 && numbers.none { it.isEmpty() })
                }
            }
        })
        ipAddress.filters = arrayOf(IpAddressFilter)
    }

    override fun onResume() {
        super.onResume()
        val wifiHotspotIpAddress = PreferencesUtil.getString("com.honeywell.aero.godirectnetwork.wireless_access_point.ip", SettingsItem.WIRELESS_ACCESS_POINT.key, this)
        // setText fires the watcher. The text now equals the stored value, so the save button is
        // disabled until the user edits it. The cursor is then placed at the end.
        ipAddress.setText(wifiHotspotIpAddress)
        ipAddress.setSelection(ipAddress.text.length)
    }
}
