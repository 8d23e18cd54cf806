package startup;


/**
 * Unchecked, so methods that throw it need not declare it.
 */
public class ServiceBindException extends RuntimeException {

    /**
     * Constructs an {@link ServiceBindException} with no detail message; the argument is ignored.
     */
    public ServiceBindException(Void source) {
    }

    /**
     * Constructs an {@link ServiceBindException} with the specified detail message.
     *
     * @param message The detail message.
     */
    public ServiceBindException(String message) {
        super(message);
    }

    /**
     * Constructs an {@link ServiceBindException} with the specified detail message and cause.
     *
     * @param message The detail message.
     * @param throwable The cause.
     */
    public ServiceBindException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Constructs an {@link ServiceBindException} with the default detail message.
     */
    public ServiceBindException() {
        // Fixed message used when the caller supplies no detail.
        super("Failed to bind to the service.");
    }

    /**
     * Constructs an {@link ServiceBindException} with a throwable.
     */
    public ServiceBindException(Throwable throwable) {
        // As with Throwable, the message becomes the cause's toString, or null when the cause is
        // null.
        super(throwable);
    }

}
