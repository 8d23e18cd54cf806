/*
 * Overscroll effect that moves the whole RecyclerView vertically instead of drawing anything.
 * Pulls shift translationY directly, a release springs it back to 0, and a fling absorb starts the
 * spring with a velocity. Each pull cancels a running spring, isFinished reports true unless a
 * spring is running, and draw paints nothing.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public final class SpringEdgeEffect extends EdgeEffect {
    /**
     * The spring currently animating the list back, or null before the first release or absorb.
     */
    public SpringAnimation spring;

    public SpringEdgeEffect (int i, RecyclerView view, Context context) {
        super(context);
        this.direction = i;
        this.recyclerView = view;
    }

    public final SpringAnimation createSpring() {
        // The spring targets translationY 0. A damping ratio of 0.5 lets it overshoot and bounce
        // before settling, and a stiffness of 200 keeps the return fairly slow.
        SpringAnimation result = new SpringAnimation((RecyclerView)this.recyclerView, DynamicAnimation.TRANSLATION_Y);
        SpringForce rest = new SpringForce();
        rest.setFinalPosition(0.0f);
        rest.setDampingRatio(0.5f);
        rest.setStiffness(200.0f);
        result.setSpring(rest);
        return result;
    }

    public final void applyPull(float f) {
        float directionY;
        // 3 is RecyclerView's bottom-edge direction: overscroll at the bottom moves the list up,
        // and every other direction moves it down.
        if (direction == 3) {
            directionY = -1.0f;
        } else {
            directionY = 1.0f;
        }

        // The shift scales with the view's width, not its height. For example, width 1000 and pull
        // 0.1 at the top edge add 1000 × 1 × 0.1 × 0.2 = 20 px.
        float delta = ((float)recyclerView.getWidth()) * directionY * f * 0.2f;
        recyclerView.setTranslationY( recyclerView.getTranslationY() + delta);
        SpringAnimation spring = this.spring;
        // Cancelling the spring lets the finger take over from any bounce still in progress.
        if (spring != null) {
            spring.cancel();
        }

    }

    public boolean isFinished() {
        SpringAnimation spring = this.spring;
        boolean finished;
        if (spring != null && spring.isRunning()) {
            finished = false;
        } else {
            finished = true;
        }

        return finished;
    }

    public void onAbsorb(int i) {
        super.onAbsorb(i);
        float velocityY;
        if (direction == 3) {
            velocityY = -1.0f;
        } else {
            velocityY = 1.0f;
        }

        // The spring starts at half the absorbed velocity, signed by edge. For example, 4000 at
        // the bottom edge gives -2000.
        velocityY = (float)i * 0.5f * velocityY;
        SpringAnimation spring = this.spring;
        if (spring != null) {
            spring.cancel();
        }

        // A fresh spring replaces any earlier one, so only one animates the list at a time.
        spring = createSpring();
        spring.setStartVelocity(velocityY);
        spring.start();
        this.spring = spring;
    }

    public void onPull(float f) {
        super.onPull(f);
        applyPull(f);
    }

    public void onRelease() {
        super.onRelease();
        boolean atRest;
        // A spring is started only if a pull left the list displaced.
        if (recyclerView.getTranslationY() == 0.0f) {
            atRest = true;
        } else {
            atRest = false;
        }

        if (!atRest) {
            SpringAnimation spring = createSpring();
            spring.start();
            this.spring = spring;
        }

    }

    /**
     * Only the pull distance is used; the touch position f2 does not affect the shift.
     */
    public void onPull(float f, float f2) {
        super.onPull(f, f2);
        applyPull(f);
    }

    /**
     * Nothing is drawn, and returning false asks for no further redraw, since the motion comes
     * from translationY.
     */
    public boolean draw(Canvas canvas) {
        return false;
    }

    public final int direction;
    public final RecyclerView recyclerView;
}
