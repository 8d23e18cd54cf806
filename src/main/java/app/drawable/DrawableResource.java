/*
 * Base resource holding one non-null drawable. get() hands out a fresh copy from the drawable's
 * constant state where one exists, and c() warms the bitmap behind a BitmapDrawable or an e4.c_2
 * before drawing.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Objects;

import t3.r_2;
import t3.v;

public abstract class DrawableResource<T extends Drawable> implements v, r_2 {

    public final T drawable;

    public DrawableResource(T drawable) {
        // Null is rejected here with a NullPointerException, so every later method may use the
        // field directly.
        this.drawable = Objects.requireNonNull(drawable, "Argument must not be null");
    }

    @Override
    public Object get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        // Without a constant state, every caller gets this same instance; with one, each call
        // builds a new drawable sharing that state.
        if (constantState == null) {
            return drawable;
        }
        return constantState.newDrawable();
    }

    @Override
    public void c() {
        // Drawables of any other type get no preparation.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof e4.c_2) {
            ((e4.c_2) drawable).b().prepareToDraw();
        }
    }
}
