/*
 * Holds an ordered public list of file encoder entries, each pairing a data class with its
 * encoder; no lookup is done here.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import image.load.FileEncoder;

public class EncoderRegistry {
    public final List<EncoderEntry<?>> entries = new ArrayList<>();

    public static final class EncoderEntry<T> {
        public final Class<T> entryClass;
        public final FileEncoder<T> encoder;

        public EncoderEntry(Class<T> dataClass, FileEncoder<T> encoder) {
            this.entryClass = dataClass;
            this.encoder = encoder;
        }
    }
}
