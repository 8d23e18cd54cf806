/*
 * Keeps an ordered list of resource encoder entries keyed by class. A lookup returns the first
 * entry whose class is the requested class or a supertype of it.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import image.load.ResourceEncoder;

public class DecoderRegistry {

    public static final class DecoderEntry<T> {
        public final Class<T> type;
        public final ResourceEncoder<T> decoder;

        public DecoderEntry(Class<T> type, ResourceEncoder<T> decoder) {
            this.type = type;
            this.decoder = decoder;
        }
    }

    public final List<DecoderEntry<?>> entries = new ArrayList<>();

    @SuppressWarnings("unchecked")
     public synchronized <Z> ResourceEncoder<Z> findDecoder(Class<Z> requestedResourceClass) {
            for (int i = 0; i < entries.size(); i++) {
                DecoderEntry<?> entry = entries.get(i);
                if (entry.type.isAssignableFrom(requestedResourceClass)) {
                    return (ResourceEncoder<Z>) entry.decoder;
                }
            }
            return null;
        }
}
