package image.load;

import java.io.IOException;

/**
 * An IOException whose message carries a status code.
 */
public final class HttpStatusException extends IOException {
    private static final long serialVersionUID = 1L;

    public HttpStatusException(String message, int statusCode, Throwable thrown) {
        // The status code is only appended to the message text; no field keeps it separately.
        super(message + ", status code: " + statusCode, thrown);
    }
}
