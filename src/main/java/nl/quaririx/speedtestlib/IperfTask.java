/*
 * Runs the system ping binary in the background and turns its output lines into listener calls.
 * doInBackground starts ping with the count at params index 1 and the host at index 2, then feeds
 * each line to parseLine until the output ends or the task is cancelled. parseLine reports
 * replies, the summary line and an unknown host through the callback. stop kills the process and
 * cancels the task, after which onCancelled runs.
 */
package nl.quaririx.speedtestlib;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class IperfTask extends AsyncTask<String, Void, Void> {

    boolean cancelled = false;
    Process process;
    IperfCallback listener;

    IperfTask(IperfCallback listener){
        this.listener = listener;
    }

    public interface IperfCallback{
        void onPingResult(int icmp_seq, double time);
        void onError(SpeedTestStatus status);
        void onPingComplete();
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Parses one line of ping output.
     *
     * @param line a line printed by ping
     * @return the reply time if the line is a reply,
     *         -123 for the rtt summary line,
     *         -1 for an unknown host,
     *         -2 for any other line
     */
    public double parseLine(String line){
        // Starts at -2, so packet-loss lines and any unmatched line return -2.
        double result = -2;
        if (line.contains("time=")) {
            int start = line.indexOf("time=");
            int end = line.indexOf(" ms", start);
            // For "icmp_seq=3 ttl=57 time=12.4 ms", skipping the five chars of time= gives "12.4",
            // and skipping the nine chars of icmp_seq= up to " ttl=" gives "3".
            String timeString = line.substring(start + 5, end);
            double time = Double.parseDouble(timeString);

            start = line.indexOf("icmp_seq=");
            end = line.indexOf(" ttl=");
            String icmpString = line.substring(start + 9, end);
            int icmp_seq = Integer.parseInt(icmpString);

            listener.onPingResult(icmp_seq, time);
            result = time;
        } else if (line.contains("rtt min/avg/max/mdev")) {
            listener.onPingComplete();
            result = -123;
        } else if(line.contains("% packet loss")){
            // Do nothing
        }else if (line.contains("unknown host")){
            result = -1;
            listener.onError(SpeedTestStatus.ST_UNKNOWN_HOST);
        }

        return result;
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            cancelled = false;
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", strings[1], strings[2]});

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                parseLine(line);
                if (this.isCancelled()) {
                    // Set only when the loop itself notices the cancel; onCancelled reports
                    // ST_ERROR_USER_CANCELLED only when this is true.
                    cancelled = true;
                    break;
                }
            }
            reader.close();
        } catch (IOException e) {
            // An IOException from starting ping or reading its output is reported as a connection
            // error.
            listener.onError(SpeedTestStatus.ST_CONNECTION_ERROR);
        }

        return null;
    }

    public void stop() {
        // Destroying the process ends its output, which lets readLine return null and the read
        // loop finish.
        if (process != null) process.destroy();
        Log.d("Pingabc","cancel");
        this.cancel(true);
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        if(cancelled) {listener.onError(SpeedTestStatus.ST_ERROR_USER_CANCELLED);}
        this.stop();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }
}
