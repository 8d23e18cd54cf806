/*
 * Wraps a drawable as a resource whose behaviour is fixed by the mode given at construction. Mode
 * 0 treats it as an ordinary drawable, and every other mode casts it to e4.c_2 and works on that
 * object's nested state. Resource class, size, release and preparation all switch on the same
 * mode. A mode other than 0 over a drawable that is not an e4.c_2 fails with a ClassCastException
 * in getSize and a().
 */
package app.drawable;

import android.graphics.drawable.Drawable;

/** Drawable resource; mode 0 wraps any drawable, any other mode wraps an e4.c_2. */
public class ConfigurableDrawableResource extends DrawableResource {
    /**
     * Fixed for the object's lifetime; only 0 and 1 get distinct branches in c(), while the other
     * methods split only on 0 versus anything else.
     */
    public final int mode;

    public ConfigurableDrawableResource(Drawable drawable, int mode) {
        super(drawable);
        this.mode = mode;
    }

    @Override
    public Class b() {
        switch (mode) {
            default:
                // Non-zero modes always report the e4.c_2 class, whatever the runtime class of the
                // wrapped object.
                return e4.c_2.class;
            case 0:
                return drawable.getClass();
        }
    }

    @Override
    public int getSize() {
        switch (mode) {
            default:
                // Size in non-zero modes is the sum of state.a.a() and state.o, both read from the
                // drawable's nested state.
                final e4.e_2 state = ((e4.c_2) this.drawable).a.a;
                return state.a.a() + state.o;
            case 0:
                // Estimates four bytes per pixel from the intrinsic dimensions, so 100 by 50 gives
                // 20000; a zero dimension gives 0 and the max keeps the result at least 1.
                return Math.max(
                        1, (drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4));
        }
    }

    @Override
    public void a() {
        switch (mode) {
            // The drawable is stopped and flagged through a0 before its state is cleared and
            // released.
            default:
                ((e4.c_2) this.drawable).stop();
                ((e4.c_2) this.drawable).a0 = true;
                final e4.e_2 state = ((e4.c_2) this.drawable).a.a;
                state.c.clear();
                // Each held reference is passed on for release and then nulled, so a second call
                // to a() finds nothing left to release again.
                if (state.l != null) {
                    state.e.d(state.l);
                    state.l = null;
                }
                state.f = false;
                // The three targets i, k and n are each handed to state.d.f and cleared in the
                // same way.
                e4.e_2.a_2 pendingTarget = state.i;
                if (pendingTarget != null) {
                    state.d.f(pendingTarget);
                    state.i = null;
                }
                e4.e_2.a_2 nextTarget = state.k;
                if (nextTarget != null) {
                    state.d.f(nextTarget);
                    state.k = null;
                }
                e4.e_2.a_2 lastTarget = state.n;
                if (lastTarget != null) {
                    state.d.f(lastTarget);
                    state.n = null;
                }
                state.a.clear();
                // j is set only after every collection and target has been cleared.
                state.j = true;
                break;
            case 0:
                // Nothing to release
                break;
        }
    }

    @Override
    public void c() {
        switch (mode) {
            // Modes other than 0 and 1 also use the superclass path, which checks the drawable's
            // type itself.
            default:
            case 0:
                super.c();
                break;
            case 1:
                ((e4.c_2) this.drawable).b().prepareToDraw();
                break;
        }
    }
}
