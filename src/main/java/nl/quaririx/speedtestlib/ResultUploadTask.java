/*
 * Posts a JSON payload to a caller-given HTTPS URL in the background and then ignores the reply.
 * doInBackground writes the payload as the body, then reads the response and its status only to
 * complete the exchange. Nothing is returned or reported to any caller, and failures are only
 * printed.
 */
package nl.quaririx.speedtestlib;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

class ResultUploadTask extends AsyncTask<Bundle, Void, Void> {

    private String url;
    private JSONObject payload;

    public ResultUploadTask(JSONObject payload, String url) {
        this.payload = payload;
        this.url = url;
    }

    public String readResponse(HttpURLConnection conn) throws IOException {
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        InputStream in = null;
        int resp;
        try {
            in = conn.getInputStream();
            StringBuffer sb = new StringBuffer();
            while ((resp = in.read()) != -1) {
                sb.append((char) resp);
            }
            return sb.toString();
        } finally {
            if (in != null)
                in.close();
        }
    }

    @Override
    protected Void doInBackground(Bundle... params) {
        HttpsURLConnection conn = null;
        try {
            URL t = new URL(url);
            Log.d("LogTasks", t.toString());

            // A URL whose connection is not HTTPS makes this cast throw, which the catch below
            // turns into an early return.
            conn = (HttpsURLConnection) t.openConnection();

            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(10000);

            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(payload.toString());
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            // The body and status code are read and discarded; a non-200 status is handled the
            // same as success.
            readResponse(conn);
            conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
