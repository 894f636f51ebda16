/*
 * Sends three ping echo requests to one host from a background AsyncTask and reports to a
 * PingCallback. The callback first gets the PING header line on the calling thread. Then, on the
 * main thread, it gets either the collected command output or the localized check_failed text.
 */
package com.qq.reader.common.utils.networkUtil;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Pinger {
    private String host;
    private PingCallback callback;
    /**
     * Lines keep accumulating across every ping on this instance, since the buffer is never
     * cleared.
     */
    private StringBuffer output = new StringBuffer();

    public Pinger(String host, PingCallback callback)
    {
        this.host = host;
        this.callback = callback;
    }

    public void ping()
    {
        callback.onPingStart("PING " + host + "\n");
        new PingTask().execute(host);
    }

    private class PingTask extends AsyncTask<String, Object, Integer>
    {
        @Override
        protected Integer doInBackground(String... params)
        {
            return runPing(params);
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            handleResult(result);
        }

        protected Integer runPing(String ... params)
        {
            int retCode = -1;
            Process process = null;
            try {
                // host is passed as a single argument so it cannot add further arguments
                process = Runtime.getRuntime().exec(new String[] { "ping", "-c", "3", params[0] });
                // This waits for ping to exit before reading its standard output; an exit code of
                // 0 means replies came back.
                retCode = process.waitFor();
                InputStream in = process.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String temp;
                while ((temp = br.readLine()) != null) {
                    output.append(temp + "\n");
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    // The process is destroyed whether reading finished or threw.
                    process.destroy();
                }
            }
            // The code stays -1 when exec or waitFor throws, which sends handleResult down the
            // failure branch.
            return retCode;
        }

        protected void handleResult(Integer result)
        {
            // Success needs exit code 0 and some output; for example, -1 or an exit code of 1
            // yields the check_failed string instead.
            if (result == 0 && !TextUtils.isEmpty(output.toString())) {
                callback.onPingResult(output.toString());
            } else {
                callback.onPingResult(ReaderApplication.getInstance().getResources().getString(R.string.check_failed));
            }
        }
    }
}
