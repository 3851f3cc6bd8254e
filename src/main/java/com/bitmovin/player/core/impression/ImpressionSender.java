/*
 * Posts impression payloads as JSON to a fixed endpoint on a background AsyncTask and reports the
 * outcome through a callback. send parks the payload in a map under a random UUID and passes only
 * the URL and that key to the task, which takes the payload out, sends it and keeps it for
 * onPostExecute. setCallback and onPostExecute lock the same sender object, so once the callback
 * is cleared, later outcomes are dropped.
 */
package com.bitmovin.player.core.impression;

import android.os.AsyncTask;

import com.bitmovin.player.licensing.LicenseClient;
import com.bitmovin.player.json.JsonConverter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class ImpressionSender {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(LicenseClient.class);

    private URL endpoint;
    private ImpressionCallback callback;
    private HashMap<String, ImpressionData> pendingImpressions;

    public ImpressionSender(URL endpoint, ImpressionCallback callback) {
        this.endpoint = endpoint;
        this.callback = callback;
        this.pendingImpressions = new HashMap<>();
    }

    public synchronized void setCallback(ImpressionCallback callback) {
        this.callback = callback;
    }

    public void send(ImpressionData data) {
        // A fresh UUID per call keeps concurrent sends from overwriting each other in the map.
        String uuid = UUID.randomUUID().toString();
        pendingImpressions.put(uuid, data);
        new SendTask().execute(endpoint, uuid);
    }

    public class SendTask extends AsyncTask<Object, Void, Boolean> {
        private ImpressionData payload;

        private void writeJson(HttpURLConnection connection, ImpressionData data) throws IOException {

            String json = JsonConverter.getInstance().toJson(data);

            OutputStream outputStream = connection.getOutputStream();
            // Writes the JSON as UTF-8; closing the writer and stream ends the request body.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(json);
            writer.flush();
            writer.close();
            outputStream.close();
        }

        @Override
        public Boolean doInBackground(Object... objects) {
            URL url = (URL)objects[0];
            String key = (String)objects[1];
            // Removing the entry keeps the map from holding payloads after their task has started.
            payload = pendingImpressions.remove(key);

            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-type", "application/json");
                connection.setRequestProperty("Origin", "http://" + payload.getDomain());
                connection.setDoOutput(true);
                writeJson(connection, payload);

                connection.connect();

                int code = connection.getResponseCode();
                // Any 2xx status counts as success; other statuses and any thrown exception yield
                // false.
                if (code >= 200 && code < 300) {
                    return true;
                }

                LOG.debug("Impression call failed");

                return false;
            } catch (Exception e) {
                LOG.error("Could not send impression request", e);
            } finally {
                // connection is null only if opening it failed, so disconnect runs just for opened
                // connections.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean success) {
            synchronized (ImpressionSender.this) {
                if (callback == null) {
                    return;
                }

                // A null result is treated like failure, and the same payload object is passed
                // back so the callback can read its timestamp.
                if (success == null || !success) {
                    callback.onImpressionFailed(payload);
                    return;
                }

                callback.onImpressionSent(payload);
            }
        }
    }
}
