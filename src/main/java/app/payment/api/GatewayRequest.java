/*
 * Shared by the order, template and log APIs. orderFields flattens a Bundle into string fields.
 * send builds the URL from the stage's base string resource plus the path, runs the request on a
 * new thread, and posts the outcome back through a main-looper Handler. encode builds the
 * URL-encoded form used as the body or the query, and read drains a response stream as UTF-8.
 */
package app.payment.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorlera.cashfreesdk.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.cashfree.result.CashfreeConstants.PaymentMethod;

/**
 * One HTTP call to the gateway at the stage's base URL, made on a worker thread; the callbacks
 * run on the main thread. Fields go as a form body, or as the query of a GET.
 */
final class GatewayRequest {

    private GatewayRequest() {
    }

    static Map<String, String> orderFields(PaymentMethod method, Bundle bundle) {
        Map<String, String> fields = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Each value becomes its String.valueOf form, so a null value is sent as "null" and an
            // int 5 as "5".
            fields.put(key, String.valueOf(bundle.get(key)));
        }
        // Added after the bundle's keys, so it replaces any paymentMethod key the bundle carries.
        if (method != null) {
            fields.put("paymentMethod", method.name());
        }
        return fields;
    }

    static void send(Context context, String stage, String method, String path, Map<String, String> fields,
                     final SuccessCallback onSuccess, final ErrorCallback onError) {
        // Any stage other than exactly "PROD", null included, takes the test URL. The path is
        // appended as is.
        final String url = context.getString("PROD".equals(stage) ? R.string.api_url_prod : R.string.api_url_test) + path;
        // Bound to the main looper whatever thread calls send, so both callbacks run on the main
        // thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null;
            String error = null;
            try {
                String form = encode(fields);
                boolean post = "POST".equals(method);
                // For GET the fields go in the query, so {appId=a b} gives url?appId=a+b. For POST
                // they go in the body instead.
                HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
                // Timeouts are 15 s to connect and 30 s to read. A timeout throws an IOException
                // and so ends in onError.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (post) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // A status below 400 reads the normal stream, and 400 or above reads the error
                // stream. A null error stream is read as empty text.
                String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                if (code < 400) {
                    body = text;
                } else {
                    // For example, 404 with body "no" gives "HTTP 404: no".
                    error = "HTTP " + code + ": " + text;
                }
                connection.disconnect();
            } catch (IOException e) {
                // Connect failures, timeouts and other IOExceptions become the error text.
                error = e.toString();
            }
            // These are copied into final locals so the posted lambda can capture them.
            final String response = body;
            final String failure = error;
            mainThread.post(() -> {
                if (failure != null) {
                    onError.onError(failure);
                } else if (onSuccess != null) {
                    onSuccess.onSuccess(response);
                }
            });
        }).start();
    }

    private static String encode(Map<String, String> fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // The ampersand goes only between pairs, so there is none at the end. Pair order
            // follows HashMap iteration and is not fixed.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        // A null stream reads as "".
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
