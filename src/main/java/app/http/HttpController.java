/*
 * Sends one GET or POST over HttpURLConnection, reads the body and status into an HttpResponse,
 * and derives its error code from the body or, failing that, from the status. Retries happen by
 * execute calling itself with the same mutated HttpRequest. A socket timeout retries with a longer
 * timeout. A clock-related error code resyncs the stored server time offset once. A 202 re-runs
 * the request, turning a POST into a GET poll with a request_key. Every step is logged under a tag
 * built from the request tag and the first six characters of requestId.
 */
package app.http;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import collection.HeaderMap;
import config.ConfigHolder;
import json.JsonMapper;
import model.HttpRequest;
import parser.TextCodec;
import payload.RequestParams;
import provider.HeaderProvider;
import response.HttpResponse;
import serial.JsonSerializer;
import storage.PreferenceStore;
import util.StringUtils;

public class HttpController {

    public static HttpController instance = null;

    public Context context;
    /**
     * Holds the server-minus-device time offset in milliseconds, written by syncServerTime and
     * persisted under the "http_controller" preference store.
     */
    public TimeOffsetStore store;
    /**
     * The constructor leaves this null, so addLokaliseHeaders adds nothing until a provider is
     * assigned.
     */
    public HeaderProvider headerSource;
    public ConfigHolder storage;

    public HttpController(Context context) {
        // Falls back to the given context only when getApplicationContext returns null.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        this.store = new TimeOffsetStore(new PreferenceStore(this.context, "http_controller"));
        this.storage = new ConfigHolder(this.context);
    }

    /**
     * Uses addRequestProperty, which adds another value instead of replacing an existing one;
     * returns false and adds nothing when StringUtils.isBlank reports the value blank.
     */
    public final boolean addHeader(HttpURLConnection conn, String key, String value) {
        if (!StringUtils.isBlank(value, false)) {
            conn.addRequestProperty(key, value);
            return true;
        }
        return false;
    }

    public final void addLokaliseHeaders(HttpURLConnection conn) {
        if (headerSource == null) {
            return;
        }
        // Every provider header goes through addHeader, so entries with blank values are dropped.
        HeaderMap<String, String> headers = headerSource.getHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            addHeader(conn, entry.getKey(), entry.getValue());
        }
    }

    public HttpResponse execute(HttpRequest request, String params) {
        HttpResponse result = new HttpResponse();
        // Wait to process request
        if (request.delay > 0) {
            // Any delay above 40 fails at once with 408 and no network call; any delay from 1 to
            // 40 sleeps a fixed 2000 ms, e.g. delay 5 still waits 2 s, and an interrupt simply
            // continues.
            if (request.delay > 40) {
                result.errorCode = 408;
                return result;
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                //nothing to do
            }
        }

        HttpURLConnection conn = null;
        String urlString = request.getUrl();
        // The timeout grows 2000 ms per attempt, e.g. attempts 0 gives 5000 ms and attempts 2
        // gives 9000 ms, used for both connect and read.
        int timeOut = 5000 + 2000 * request.attempts;
        try {
            if (request.delay <= 0 && request.attempts <= 0) {
                log(Log.ASSERT, request, "Request start", Calendar.getInstance().getTimeInMillis() + "");
            } else {
                log(Log.ASSERT, request, "Request re-start", Calendar.getInstance().getTimeInMillis() + "");
            }

            log(Log.INFO, request, "Timeout value", timeOut + "");
            log(Log.INFO, request, "URL", urlString);
            if (!StringUtils.isEmpty(params)) {
                log(Log.INFO, request, "Parameters", params);
            }

            // GET
            if (request.method == 1) {
                // For GET the params string is appended after "?" exactly as given, with no
                // encoding here.
                if (!StringUtils.isEmpty(params)) {
                    urlString +="?" + params;
                }

                logInfo(request, "Final URL", urlString);
                logInfo(request, "Method", "GET");
            }

            // Each abort check returns the result as filled so far, with no body or status set at
            // this point.
            if (isAborted(request)) return result;
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            if (isAborted(request)) return result;

            addLokaliseHeaders(conn);
            addHeader(conn, "X-Request-Id", request.requestId);

            if (request.getRetryCount() > 0) {
                addHeader(conn, "X-Retry", String.valueOf(request.getRetryCount()));
            }

            conn.setUseCaches(false);

            // Timeout
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);

            if (isAborted(request)) return result;

            // POST
            if (request.method == 2) {
                logInfo(request, "Method", "POST");

                conn.setRequestMethod("POST");

                if (!StringUtils.isEmpty(params)) {
                    byte[] requestData = params.getBytes("UTF-8");
                    int len = requestData.length;
                    conn.setRequestProperty("Content-Length", Integer.toString(len));
                    logHeaders(conn.getRequestProperties(), request);
                    conn.setDoOutput(true);
                    // The length is counted in UTF-8 bytes, not characters, because fixed-length
                    // streaming needs the exact byte count; "é" is 1 character but 2 bytes.
                    // Headers are logged before getOutputStream, since request properties can no
                    // longer be read once the connection is open.
                    conn.setFixedLengthStreamingMode(len);
                    OutputStream out = conn.getOutputStream();

                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.write(params);
                    writer.flush();
                    writer.close();
                    out.close();
                } else {
                    logHeaders(conn.getRequestProperties(), request);
                }
            } else {
                logHeaders(conn.getRequestProperties(), request);
            }

            if (isAborted(request)) return result;
            // readResponse calls getResponseCode itself, which sends the request when nothing was
            // written, so the body is read before the status is stored.
            result.setBody(readResponse(conn));
            if (isAborted(request)) return result;
            result.setStatusCode(conn.getResponseCode());
            if (isAborted(request)) return result;

            // An empty body takes the HTTP status as its error; otherwise the error code and
            // message come from the body via TextCodec.
            if (StringUtils.isEmpty(result.getBody())) {
                result.setError(result.getStatusCode());
            } else {
                result.setError(TextCodec.parseErrorCode(result.getBody()));
                result.setMessage(TextCodec.parseMessage(result.getBody()));
            }

            logInfo(request, "Response status", result.getStatusCode() + "");
            logInfo(request, "Response text", result.getBody());

            // Clock-related errors: resync the server time offset once and retry
            if(result.getErrorCode() == 100
                    || result.getErrorCode() == 101
                    || result.getErrorCode() == 1104
                    || result.getErrorCode() == 1105) {
                logDebug(request, "Server Date", conn.getHeaderField("Date"));
                // serverTimeSynced is set before recursing, so a second clock error on the same
                // request falls through and that response is returned as is.
                if(!request.isServerTimeSynced()) {
                    syncServerTime(conn.getHeaderField("Date"), request);
                    request.setServerTimeSynced(true);
                    result = execute(request, params);
                    return result;
                }
            }
            else if(result.getStatusCode() == HttpURLConnection.HTTP_ACCEPTED) { //202
                String requestKey = null;

                // For POST, a non-empty request_key switches the request to GET with params
                // replaced by the JSON text of {request_key}, which the GET branch then appends
                // after "?".
                if(request.method == 2) {
                    try {
                        JSONObject data = new JSONObject(result.getBody());
                        requestKey = data.optString("request_key");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Poll for the result with a GET carrying the request key
                    if (!StringUtils.isEmpty(requestKey)) {
                        request.method = 1;
                        RequestParams parameters = new RequestParams(1);
                        parameters.put("request_key", requestKey);
                        params = JsonSerializer.toJson(parameters);
                    }
                }

                // If reading the progress throws, progressInfo stays null and the listener is
                // still called with null.
                if(request.getListener() != null) {
                    Progress progressInfo = null;
                    try {
                        progressInfo = (Progress) JsonMapper.fromJson(new JSONObject(result.getBody()).optString("progress"), Progress.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    request.getListener().onProgress(progressInfo);
                }

                // Each 202 recurses again, so polling continues for as long as the server keeps
                // answering 202.
                request.prepare();
                request.complete();
                result = execute(request, params);
                return result;
            }
            else {
                // Only a non-200 status whose error code is still -1 takes the status as its
                // error, e.g. 500 with -1 becomes 500, while 500 with a parsed 7 stays 7.
                if (result.getStatusCode() != HttpURLConnection.HTTP_OK && result.getErrorCode() == -1) {
                    result.setError(result.getStatusCode());
                }
            }
        } catch (SocketTimeoutException e) {
            String eName = e.getClass().getName();
            log(Log.INFO, request, "EXCEPTION", e.getLocalizedMessage() != null ? eName + " - " + e.getMessage() : eName);
            // Retries while attempts is below 5; after that the result is 408.
            if (request.attempts < 5) {
                request.nextAttempt();
                result = execute(request, params);
                return result;
            }
            result.errorCode = 408;
        } catch (Exception e) {
            e.printStackTrace();
            String eName = e.getClass().getName();
            log(Log.INFO, request, "EXCEPTION", e.getLocalizedMessage() != null ? eName + " - " + e.getMessage() : eName);
            // Any other failure, including a malformed URL or an I/O error, reports error code 0.
            result.errorCode = 0;
        } finally {
            // The finally block also runs after a recursive call returns, so each level
            // disconnects only its own connection; the end marker is logged only when both delay
            // and retry count are zero.
            if (conn != null) {
                conn.disconnect();
            }
            // Debug point
            if (request.getDelay() == 0 && request.getRetryCount() == 0) {
                logDebug(request, "Request end", Calendar.getInstance().getTimeInMillis() + "");
            }
        }
        return result;
    }

    public final String readResponse(HttpURLConnection conn) throws IOException {
        InputStream inputStream;
        // Statuses of 400 and above are read from the error stream; a null stream yields "" so
        // execute falls back to the status code.
        if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
            inputStream = conn.getErrorStream();
        } else {
            inputStream = conn.getInputStream();
        }
        if (inputStream == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

        StringBuffer buffer = new StringBuffer();
        int read;
        do {
            // Reads one character at a time until -1, so the whole body is held in memory.
            read = reader.read();
            if (read != -1) {
                buffer.append((char) read);
            }
        } while (read != -1);
        return buffer.toString();
    }

    public final void log(int type, HttpRequest r, String key, String message) {
        // requestId must have at least 6 characters, or substring throws
        // StringIndexOutOfBoundsException.
        String tag = "HTTPRequest " + r.tag + " " + r.requestId.substring(0, 6);
        Log.println(type, tag, key + ": " + message);
        // The debug flag is read, but its value is not used
        storage.getDebug();
    }

    public final void logDebug(HttpRequest r, String key, String message) {
        // Uses ASSERT priority, the same level as the start and restart lines.
        log(Log.ASSERT, r, key, message);
    }

    public final void logInfo(HttpRequest r, String key, String message) {
        log(Log.INFO, r, key, message);
    }

    public final void logHeaders(Map<String, List<String>> headers, HttpRequest r) {
        for(Map.Entry<String, List<String>> header: headers.entrySet()) {
            String key = header.getKey();
            List<String> values = header.getValue();
            for(int i=0, n=values.size(); i<n; ++i) {
                String value = values.get(i);
                // Keep the API key out of the log
                if ("X-Lokalise-Api-Key".equalsIgnoreCase(key)) {
                    value = "***";
                }
                log(Log.INFO, r, key, value);
            }
        }
    }

    public final void syncServerTime(String in, HttpRequest request) {
        try {
            // Parses an HTTP Date header such as "Tue, 15 Nov 1994 08:12:31 GMT"; Locale.US keeps
            // the English day and month names parseable.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            Date stData = sdf.parse(in);
            Calendar cal = Calendar.getInstance();
            long serverTime = (stData.getTime() / 1000);
            long deviceTime = (cal.getTimeInMillis() / 1000);

            // Worked example: server 1000 s and device 990 s give 1000 - (990 + 40) = -30 s,
            // stored as -30000 ms. Both times are truncated to whole seconds first.
            long newOffset = serverTime - (deviceTime + 40);

            log(Log.INFO, request, "Server time", serverTime + "");
            log(Log.INFO, request, "Device time", deviceTime + "");
            log(Log.INFO, request, "New offset", newOffset + "\n\n");

            store.offset.set(newOffset * 1000);
        } catch (Exception e) {
            // Unparsable date: keep the current offset
        }
    }

    // Cancellation hook; no request is aborted at the moment
    public final boolean isAborted(HttpRequest request) {
        return false;
    }

    /**
     * Has no fields; it only serves as the target type when a 202 body's "progress" value is
     * mapped for the listener.
     */
    public static class Progress {

    }
}
