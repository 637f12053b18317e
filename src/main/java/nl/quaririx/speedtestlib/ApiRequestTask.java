/*
 * Sends one JSON request to the speed-test API in the background and passes the outcome to a
 * listener. doInBackground opens an HTTPS POST, writes a body holding tail and, when present,
 * testplan, then reads the reply through readResponse. A 200 reply that parses as a JSON object
 * goes to onDataReceived; otherwise onFailure gets a status. Both callbacks run on the background
 * thread, and setListener must be called before execution.
 */
package nl.quaririx.speedtestlib;

import android.os.AsyncTask;
import android.os.Bundle;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiRequestTask extends AsyncTask<Bundle, Void, Void> {
    private ApiRequestListener listener;

    private String tail;
    private JSONArray testPlan;

    public ApiRequestTask(String tail, JSONArray testPlan) {
        this.tail = tail;
        this.testPlan = testPlan;
    }

    /**
     * Reads the whole body one byte at a time, turning each byte into one char, so multi-byte
     * characters are not decoded as single characters; the stream is closed even when reading
     * fails.
     */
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
            URL url;
            String apibase = "https://api.example/speedtest";
            String path = "/speedtest_v4.php";
            url = new URL(apibase + path);

            conn = (HttpsURLConnection) url.openConnection();

            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(10000);

            conn.connect();
            JSONObject requestData = new JSONObject();
            requestData.put("tail", tail);
            // A null testPlan leaves the key out, so the body holds only tail, e.g.
            // {"tail":"abc"}.
            if (testPlan != null) requestData.put("testplan", testPlan);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low eight bits of each char of the JSON text.
            out.writeBytes(requestData.toString());
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening, connecting or sending ends the task here, before any
            // response is read.
            listener.onFailure(SpeedTestStatus.ST_CONNECTION_ERROR);
            return null;
        }

        try {
            String resp = readResponse(conn);
            // For error statuses getInputStream throws first, so those replies reach the
            // IOException branch rather than the non-200 branch.
            int rc = conn.getResponseCode();

            if (rc == 200) {
                try {
                    JSONObject plan = new JSONObject(resp);
                    listener.onDataReceived(plan);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also reached when the reply is not a JSON object or onDataReceived itself
                    // throws.
                    listener.onFailure(SpeedTestStatus.ST_ERROR_TESTPLAN_MAKE);
                }
            } else {
                listener.onFailure(SpeedTestStatus.ST_CONNECTION_ERROR);
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFailure(SpeedTestStatus.ST_CONNECTION_ERROR);
        }

        return null;
    }

    public interface ApiRequestListener {
        void onDataReceived(JSONObject plan);
        void onFailure(SpeedTestStatus status);
    }

    public void setListener(ApiRequestListener listener) {
        this.listener = listener;
    }
}
