/*
 * Turns a source object into a resource, choosing the kind by the mode passed at construction:
 * mode 0 wraps a drawable in a mode-0 ConfigurableDrawableResource, and any other mode wraps a
 * File in d4.a_2.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import java.io.File;

import r3.h_2;
import r3.j_2;

import t3.v;

/** Mode 0 decodes drawables, any other mode decodes files. */
public class DrawableDecoder implements j_2 {

    public final int mode;

    public DrawableDecoder(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean a(Object source, h_2 options) {
        // Both branches accept every source, so the handles check never rejects anything.
        switch (mode) {
            default:
                return true;
            case 0:
                return true;
        }
    }

    @Override
    public v b(Object source, int width, int height, h_2 options) {
        switch (mode) {
            default:
                // The source must be a File here, or the cast throws.
                return new d4.a_2((File) source);
            case 0:
                // A null drawable yields a null resource instead of a wrapper.
                return ((Drawable) source) == null
                        ? null
                        : new ConfigurableDrawableResource((Drawable) source, 0);
        }
    }
}
