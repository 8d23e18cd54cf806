/*
 * Wraps an HttpURLConnection so it can be used in try-with-resources, where closing disconnects
 * it. It also turns a response outside the 2xx range into a readable failure message that includes
 * the server's error body.
 */
package app.network2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import logutil.LogHelper;

public class HttpConnection implements Closeable {
    public final HttpURLConnection connection;

    public HttpConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void close() {
        connection.disconnect();
    }

    /**
     * Returns null for a 2xx response. Otherwise it returns "Unable to fetch <url>. Failed with
     * <code>" plus the error body; if a read then throws, the exception's message is returned
     * instead.
     */
    public String getFailureMessage() {
        boolean success;
        try {
            // Integer division groups codes by hundreds: 204/100 is 2, which counts as success,
            // while 301/100 is 3, which counts as failure.
            success = connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            success = false;
        }

        try {
            return success ? null : "Unable to fetch " + connection.getURL() + ". Failed with " + connection.getResponseCode() + "\n" + readErrorStream(connection);
        } catch (IOException e) {
            LogHelper.warning("get error failed ", e);
            return e.getMessage();
        }
    }

    /**
     * Returns "" when there is no error stream. Each line read gets a trailing newline, and errors
     * on close are swallowed so they cannot replace the text already read.
     */
    public final String readErrorStream(HttpURLConnection connection) throws IOException {
        if (connection.getErrorStream() == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
        StringBuilder error = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                error.append(line).append('\n');
            }
            return error.toString();
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
    }
}
