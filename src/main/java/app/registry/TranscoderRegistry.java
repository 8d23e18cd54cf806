/*
 * Groups transcoder entries into named buckets and remembers the order in which bucket names were
 * first requested. bucketFor creates a bucket on first use and returns the stored list for callers
 * to fill. findTranscoders walks the buckets in that order. It collects, without duplicates, the
 * output class of every entry that accepts the given data class and whose output fits the
 * requested resource class.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import image.load.ResourceDecoder;

public class TranscoderRegistry {

    public static class TranscoderEntry<T, R> {
        public final Class<T> fromClass;
        public final Class<R> toClass;
        public final ResourceDecoder<T, R> transcoder;

        public TranscoderEntry(Class<T> fromClass, Class<R> toClass,
                              ResourceDecoder<T, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }

        @SuppressWarnings("unchecked")
    public boolean     matches(Class<?> dataClass, Class<?> resourceClass) {
            // fromClass  = data the transcoder accepts
            // toClass    = resource the transcoder produces
            return fromClass.isAssignableFrom(dataClass)             // decoded type fits
                    && resourceClass.isAssignableFrom(toClass);       // declared type fits transcoder output
        }
    }

    public final List<String> keys = new ArrayList<>();
    public final Map<String, List<TranscoderEntry<?, ?>>> buckets = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final synchronized List<TranscoderEntry<?, ?>> bucketFor(String key) {
        // A linear contains check keeps each key listed once, in the order it was first requested.
        if (!keys.contains(key)) keys.add(key);

        List<TranscoderEntry<?, ?>> bucket = buckets.get(key);
        if (bucket == null) {
            bucket = new ArrayList<>();
            buckets.put(key, bucket);
        }
        // The stored list itself is returned, so entries added to it are seen by later searches.
        return bucket;
    }

        @SuppressWarnings({"unchecked", "rawtypes"})
     public synchronized <T, R> List<Class<R>> findTranscoders(
                Class<T> dataClass, Class<R> resourceClass) {
            List<Class<R>> result = new ArrayList<>();

            // Results follow key order; when several entries produce the same output class, it is
            // kept only at its first position.
            for (String key : keys) {
                List<TranscoderEntry<?, ?>> bucket = buckets.get(key);
                if (bucket == null) continue;

                for (TranscoderEntry<?, ?> entry : bucket) {
                    if (entry.matches(dataClass, resourceClass)) {
                        Class<R> clazz = (Class<R>) entry.toClass;
                        if (!result.contains(clazz)) result.add(clazz);
                    }
                }
            }
            return result;
        }

}
