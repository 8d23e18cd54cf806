package image.load;

import android.content.Context;

import t3.v;

/**
 * An interface for transforming loaded resources.
 */
public interface Transformation<T> extends Key {

    /**
     * Returns a resource containing a transformed version of the input resource.
     *
     * @param context   A context.
     * @param input     The input resource to transform.
     * @param outWidth  The width of the transformed resource.
     * @param outHeight The height of the transformed resource.
     */
    v<T> transform(
            Context context, v<T> input, int outWidth, int outHeight);
}
