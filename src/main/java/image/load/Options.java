/*
 * Holds option values keyed by Option and serves lookups and digest input. get falls back to the
 * option's default value when no entry exists, and updateDigest gives each option's Updater its
 * key bytes and value. Option equality uses only the key string, so two Option instances with the
 * same key refer to the same entry.
 */
package image.load;

import t.a_2;

import java.security.MessageDigest;

public final class Options implements Key {
    public final a_2<Option<?>, Object> values = new n4.b_2<>();

    @SuppressWarnings("unchecked")
    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < values.Z; i++) {
            Option<?>              key    = values.i(i);
            Object                 value  = values.m(i);
            Option.Updater updater = key.updater;
            byte[]                 keyBytes;
            // Key bytes are encoded once per Option and cached in its volatile field; options made
            // by Option.of use the empty updater and add nothing to the digest.
            if (key.keyBytes == null) {
                key.keyBytes = key.key.getBytes(CHARSET);
            }
            keyBytes = key.keyBytes;
            updater.update(keyBytes, value, messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // containsKey decides, so an option stored with a null value returns null rather than its
        // default.
        return values.containsKey(option) ? (T) values.getOrDefault(option, null) : option.value;
    }

    public void putAll(Options options) {
        values.j(options.values);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
