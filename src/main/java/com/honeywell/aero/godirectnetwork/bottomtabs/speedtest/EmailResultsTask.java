/*
 * Turns one or more saved speed test results into a plain-text message and offers it for sending
 * through the system share chooser. The AsyncTask runs its steps in the framework's order.
 * onPreExecute shows the host's progress dialog on the UI thread. doInBackground then builds the
 * message text off that thread, and onPostExecute hides the dialog and starts the chooser. The
 * host activity is used by the first and last steps, so it must outlive the task.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import android.content.Intent;
import android.os.AsyncTask;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.ShareMessage;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

public class EmailResultsTask extends AsyncTask<JXSpeedTest, Void, ShareMessage> {
    /**
     * Activity that shows and hides the progress dialog and launches the chooser intent.
     */
    private final BaseActivity host;

    public EmailResultsTask(BaseActivity host) {
        this.host = host;
    }

    /**
     * Always writes the tail number, date, type and ping. It then adds a line for each of the four
     * speed or CIR values whose text is not "---" (compared ignoring case). For example, a test
     * whose four values are all "---" yields only the first four lines. The format's %n gives the
     * platform line separator, while the added lines end in a plain newline.
     */
    private String formatResult(JXSpeedTest result) {
        String emailText = String.format(
                "%nTail Number: %s" +
                        "%nDate: %s" +
                        "%nTest Type: %s" +
                        "%nPing Result: %s%n",
                result.getTailNumber(),
                result.getDateText(),
                result.getType(),
                result.getPingText()
        );
        if (!result.getDownloadSpeedText().equalsIgnoreCase("---")) {
            emailText += "Download Speed: " + result.getDownloadSpeedText() + "\n";
        }
        if (!result.getUploadSpeedText().equalsIgnoreCase("---")) {
            emailText += "Upload Speed: " + result.getUploadSpeedText() + "\n";
        }
        if (!result.getCirDownloadQualityText().equalsIgnoreCase("---")) {
            emailText += "Download CIR Quality: " + result.getCirDownloadQualityText() + "\n";
        }
        if (!result.getCirUploadQualityText().equalsIgnoreCase("---")) {
            emailText += "Upload CIR Quality: " + result.getCirUploadQualityText() + "\n";
        }
        return emailText;
    }

    /**
     * Returns null when no results were passed, which onPostExecute treats as nothing to send.
     * Otherwise the message text is the greeting, one block per result in argument order, and a
     * trailing newline.
     */
    @Override
    protected ShareMessage doInBackground(JXSpeedTest... results) {
        ShareMessage share = null;
        if (results != null && results.length > 0) {
            share = new ShareMessage();
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("Hi, \n");
            messageBuilder.append("\nPlease find the Speed Test Results for the Aircraft Tails.\n");

            for (JXSpeedTest result : results) {
                messageBuilder.append(formatResult(result));
            }
            messageBuilder.append("\n");
            share.setText(messageBuilder.toString());
        }
        return share;
    }

    /**
     * Hides the progress dialog first so it is dismissed on the null path too. The subject and the
     * chooser title both come from the message's title.
     */
    @Override
    protected void onPostExecute(ShareMessage shareMessage) {
        host.hideProgress();
        if (shareMessage == null) {
            super.onPostExecute(shareMessage);
            return;
        }
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareMessage.getTitle());
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.getText());
        host.startActivity(Intent.createChooser(emailIntent, shareMessage.getTitle()));
        super.onPostExecute(shareMessage);
    }

    @Override
    protected void onPreExecute() {
        host.showProgressDialog();
        super.onPreExecute();
    }
}
