// Stand-in for the Lokalise SDK's SDK exception (the SDK is not served): thrown when the SDK is used
// before it was initialised.
package errors;

public class SdkException extends RuntimeException {
    public SdkException(String message) {
        super(message);
    }
}
