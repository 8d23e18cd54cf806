package image.load;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * Equality and hash use only the key, so options with the same key but different defaults or
 * updaters count as the same map key.
 */
public final class Option<T> {

    public static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public void update(byte[] keyBytes,
                           Object value,
                           MessageDigest messageDigest) {
            // Do nothing.
        }
    };
    public final T            value;
    public final Updater<T>   updater;
    public final String       key;
    /**
     * Filled on first use by Options.updateDigest and then reused. Two threads racing here only
     * compute the same bytes twice.
     */
    public volatile byte[] keyBytes;

    public Option(String key, T value, Updater<T> updater) {
        // Null or empty keys are rejected because equality, hashing and the digest all depend on
        // the key.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = Objects.requireNonNull(updater, "Argument must not be null");
    }

    public static <T> Option<T> of(String key, T value) {
        // Options made this way add nothing to a digest, because the empty updater ignores its
        // arguments.
        return new Option<T>(key, value, Option.<T>emptyUpdater());
    }

    private static <T> Updater<T> emptyUpdater() {
        // The empty updater ignores its arguments, so it can stand in for any value type.
        return (Updater<T>) EMPTY_UPDATER;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }

    /**
     * An interface for updating a {@link MessageDigest} with an option's key bytes and value.
     *
     * @param <T> The type of the data to use to update the {@link MessageDigest}.
     */
    public interface Updater<T> {
        /**
         * Updates the digest with the given key bytes and value.
         *
         * @param keyBytes      The bytes of the option's key.
         * @param o             The value to update the digest with.
         * @param messageDigest The {@link MessageDigest} to update.
         */
        void update(
                byte[] keyBytes, T o, MessageDigest messageDigest);
    }
}
