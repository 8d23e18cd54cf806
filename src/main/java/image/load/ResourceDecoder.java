package image.load;

import java.io.IOException;

import t3.v;

/**
 * An interface for decoding resource data into some decoded representation of that data.
 *
 * @param <T> The type of the data that will be decoded.
 * @param <Z> The type of the decoded resource.
 */
public interface ResourceDecoder<T, Z> {
    /**
     * Returns true if this decoder can decode the given source.
     *
     * @param source  The data to decode.
     * @param options The set of options.
     */
    boolean handles(T source, Options options) throws IOException;

    /**
     * Returns a decoded resource wrapping the decoded data.
     *
     * @param source  The data to decode.
     * @param width   The requested width.
     * @param height  The requested height.
     * @param options The set of options.
     */
    v<Z> decode(T source, int width, int height, Options options)
            throws IOException;
}
