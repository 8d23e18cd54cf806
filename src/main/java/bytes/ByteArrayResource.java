/*
 * Resource wrapper around a byte array that reports byte[] as its class and the array length as
 * its size. recycle does nothing, so the array is left to garbage collection.
 */
package bytes;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.resource.Resource;

public class ByteArrayResource implements Resource<byte[]> {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        // Null is rejected here with NullPointerException, so get and getSize never see a null
        // array.
        this.bytes = Objects.requireNonNull(bytes, "Argument must not be null");
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void recycle() {
    }
}
