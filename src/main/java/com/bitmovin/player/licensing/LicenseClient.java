/*
 * Sends license checks as JSON POST requests on a background AsyncTask and reports each outcome
 * through a LicenseCallback. requestLicense stores the callback and the request under a fresh
 * random key and starts a LicenseTask with that key. The task looks the request up by key, posts
 * it, and then passes a LicenseResponse to the matching callback from onPostExecute or
 * onCancelled. Both map entries for the key are removed after that. Only the latest task is
 * tracked, and a new request cancels one that is still running.
 */
package com.bitmovin.player.licensing;

import android.os.AsyncTask;

import com.bitmovin.player.json.JsonConverter;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class LicenseClient {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LicenseClient.class);
    /**
     * Both maps share the same per-request UUID keys; entries are added together in requestLicense
     * and removed together once a result is delivered.
     */
    private HashMap<String, LicenseCallback> pendingCallbacks;
    private HashMap<String, LicenseRequest> pendingRequests;
    private URL licenseUrl;
    private int timeout;
    private LicenseTask licenseTask;

    public LicenseClient(URL licenseUrl, int timeout) {
        this.licenseUrl = licenseUrl;
        this.timeout = timeout;
        pendingCallbacks = new HashMap<String, LicenseCallback>();
        pendingRequests = new HashMap<String, LicenseRequest>();
    }

    public void requestLicense(LicenseCallback callback, LicenseRequest analytics) {
        // A running earlier task is cancelled, and its onCancelled then reports a denial to the
        // earlier callback. A task that is only PENDING is not cancelled here; the field is simply
        // overwritten.
        if (licenseTask != null && licenseTask.getStatus() == AsyncTask.Status.RUNNING) {
            licenseTask.cancel(true);
        }

        // A null key is denied at once on the caller's thread, without starting a task or touching
        // the maps.
        if (analytics.getKey() == null) {
            LicenseResponse denied = new LicenseResponse();
            denied.setStatus("denied");
            denied.setMessage("Invalid license key");
            callback.onLicenseResult(denied);
            return;
        }

        // A random UUID per call keeps entries of overlapping requests apart in the shared maps.
        String key = UUID.randomUUID().toString();

        pendingCallbacks.put(key, callback);
        pendingRequests.put(key, analytics);

        licenseTask = new LicenseTask();
        // The parameter order (URL, then key) must match the casts at the start of doInBackground.
        licenseTask.execute(licenseUrl, key);
    }

    /**
     * This is a no-op if no request was ever started. Clearing the field makes a second call a
     * no-op as well.
     */
    public void cancel() {
        if (licenseTask == null) {
            return;
        }

        licenseTask.cancel(true);
        licenseTask = null;
    }

    public class LicenseTask extends AsyncTask<Object, Void, String> {

        private String licenseKey;
        /**
         * Set only when reading the body fails and the HTTP status lies outside 200–299;
         * onPostExecute reads it after doInBackground returns.
         */
        private boolean hasError = false;

        private void writeRequestBody(HttpURLConnection conn, LicenseRequest analytics) throws IOException {
            String data = JsonConverter.getInstance().toJson(analytics);
            OutputStream os = conn.getOutputStream();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(data);
            writer.flush();
            // The whole body must be written and the stream closed before getInputStream is
            // called, because reading the response completes the request.
            writer.close();
            os.close();
        }

        @Override
        public String doInBackground(Object... params) {
            String licenseResponse = null;
            URL url = (URL) params[0];
            // The key is kept in a field so that onPostExecute and onCancelled can find this
            // request's callback and remove its entries.
            licenseKey = (String) params[1];
            LicenseRequest analytics = pendingRequests.get(licenseKey);

            HttpURLConnection conn = null;
            InputStream response = null;

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(timeout);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Origin", "http://" + analytics.getDomain());
                conn.setDoOutput(true);

                writeRequestBody(conn, analytics);

                try {
                    // HttpURLConnection throws here for error statuses such as 403. In that case
                    // the error stream is read instead and hasError is set. If the status is 2xx
                    // despite the exception, response stays null, the read below fails and is
                    // logged, and null is returned.
                    response = new BufferedInputStream(conn.getInputStream());
                } catch (IOException e) {
                    int respCode = conn.getResponseCode();

                    if (respCode < 200 || respCode >= 300) {
                        hasError = true;
                        response = conn.getErrorStream();
                    }
                }

                try {
                    licenseResponse = org.apache.commons.io.IOUtils.toString(response, "UTF-8");
                } catch (Exception e) {
                    logger.error("Failed to read license request response", e);
                }
            } catch (Exception e) {
                logger.error("Could not send license request", e);
            } finally {
                if (conn != null) {
                    // The connection is always released, whether or not sending or reading failed.
                    conn.disconnect();
                }
            }

            return licenseResponse;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);

            if (pendingCallbacks.containsKey(licenseKey)) {
                LicenseResponse licenseResponse;

                // An HTTP error status or a missing body is turned into a local "granted"
                // response. Only a body parsed from a successful reply can carry a denial.
                if (hasError || response == null) {
                    licenseResponse = new LicenseResponse();
                    licenseResponse.setStatus("granted");
                } else {
                    licenseResponse = JsonConverter.getInstance().fromJson(response, LicenseResponse.class);
                }

                // The callback runs before the entries are removed, so the maps still hold the key
                // during the callback.
                pendingCallbacks.get(licenseKey).onLicenseResult(licenseResponse);
                pendingCallbacks.remove(licenseKey);
                pendingRequests.remove(licenseKey);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();

            // Cancellation is reported as a denial carrying an explanatory message, but only if
            // doInBackground had already stored licenseKey and the entry is still present.
            if (pendingCallbacks.containsKey(licenseKey)) {
                LicenseResponse licenseResponse = new LicenseResponse();
                licenseResponse.setStatus("denied");
                licenseResponse.setMessage("License request was cancelled");

                pendingCallbacks.get(licenseKey).onLicenseResult(licenseResponse);
                pendingCallbacks.remove(licenseKey);
                pendingRequests.remove(licenseKey);
            }
        }
    }
}
