/*
 * Wraps frame metadata as a FrameSource, after checking that both the frame buffer and the
 * metadata passed in are non-null.
 */
package app.prefs;

import app.vision.FrameMetadata;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class FrameData implements FrameSource {
    public final FrameMetadata metadata;

    public FrameData(ByteBuffer byteBuffer, FrameMetadata metadata) {
        Intrinsics.checkNotNullParameter(byteBuffer, "frameByteBuffer");
        Intrinsics.checkNotNullParameter(metadata, "frameMetadata");

        this.metadata = metadata;
    }

}
