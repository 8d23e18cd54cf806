package app.transform;

import android.content.Context;

import java.security.MessageDigest;

import engine.Resource;

import load.Transformation;

/**
 * A transformation that does nothing.
 *
 * @param <T> The type of the resource being transformed.
 */
public final class EmptyTransformation<T> implements Transformation<T> {

    /**
     * Shared instance; it holds no state, so one object serves every type T.
     */
    public static final Transformation<?> EMPTY = new EmptyTransformation<>();

    /**
     * Returns the provided resource unchanged.
     */
    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Adds nothing to the digest because the transformation never changes the output.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest) {
    }
}
