/*
 * Stand-in for the Qiniu Android SDK (its zone query is HTTPS-only and can't be pointed elsewhere):
 * no zone is queried. put() sends the file as one multipart/form-data POST over plain HTTP to
 * Qiniu's default upload host, on a background thread, through the JVM's proxy setting like any
 * HttpURLConnection. Progress and the result are posted on the main looper, as the SDK does.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public final class UploadManager {
    private static final String UP_HOST = "http://upload.qiniup.com/";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, key, token, options, completionHandler);
            }
        }, "qiniu-upload").start();
    }

    private void upload(File file, final String key, String token, UploadOptions options,
                        UpCompletionHandler completionHandler) {
        final UpProgressHandler progressHandler = options.progressHandler;
        UpCancellationSignal cancellationSignal = options.cancellationSignal;
        String boundary = UUID.randomUUID().toString();
        StringBuilder head = new StringBuilder();
        field(head, boundary, "token", token);
        field(head, boundary, "key", key);
        for (Map.Entry<String, String> e : options.params.entrySet()) {
            field(head, boundary, e.getKey(), e.getValue());
        }
        head.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\n")
                .append("Content-Type: application/octet-stream\r\n\r\n");
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long total = file.length();

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(UP_HOST).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(headBytes);
                byte[] buf = new byte[64 * 1024];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (cancellationSignal != null && cancellationSignal.isCancelled()) {
                        complete(completionHandler, key, new ResponseInfo(-2, "cancelled by user"), null);
                        return;
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    final double percent = total == 0 ? 1 : (double) sent / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressHandler.progress(key, percent);
                        }
                    });
                }
                out.write(tailBytes);
            } finally {
                in.close();
            }
            out.close();

            int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            JSONObject response = null;
            if (body != null) {
                try {
                    response = new JSONObject(read(body));
                } catch (JSONException e) {
                    // not a JSON answer
                }
            }
            String error = status == 200 ? null
                    : response != null ? response.optString("error", null) : conn.getResponseMessage();
            complete(completionHandler, key, new ResponseInfo(status, error), response);
        } catch (IOException e) {
            complete(completionHandler, key, new ResponseInfo(-1, e.toString()), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void complete(final UpCompletionHandler completionHandler, final String key,
                          final ResponseInfo info, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.complete(key, info, response);
            }
        });
    }

    private static void field(StringBuilder sb, String boundary, String name, String value) {
        sb.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value).append("\r\n");
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
