package image.load;

import t3.v;

/**
 * An interface for writing the data of a resource to a File.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends FileEncoder<v<T>> {
    /**
     * Returns the {@link EncodeStrategy} for the given options.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
