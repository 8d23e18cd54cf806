/*
 * Loads a drawable by resource id, trying f.a_2.a first and falling back to other loaders on known
 * failures. A NoClassDefFoundError disables the first path for good, an IllegalStateException for
 * a drawable from another package falls back to ContextCompat, and a missing resource or a
 * disabled first path ends in f_2.a_2.a with an explicit theme.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import d0.f_2;

public final class DrawableLoader {
    /**
     * Volatile so a false written by one thread is seen by calls on every other thread; nothing in
     * this class sets it back to true.
     */
    public static volatile boolean enabled = true;

    public static Drawable loadDrawable(
            Context context,
            Context applicationContext,
            int resourceId,
            Resources.Theme theme) {
        try {
            if (enabled) {
                // With a theme, i.c_2 built from the application context and that theme is passed
                // instead of the plain application context.
                return f.a_2.a(
                        theme != null ? new i.c_2(applicationContext, theme) : applicationContext,
                        resourceId);
            }
        } catch (NoClassDefFoundError exception) {
            // Skip this loader for all later calls.
            enabled = false;
        } catch (IllegalStateException exception) {
            // When both contexts share a package name the exception is rethrown unchanged.
            if (context.getPackageName().equals(applicationContext.getPackageName())) {
                // Only fall back when the drawable belongs to another package.
                throw exception;
            }
            return ContextCompat.getDrawable(applicationContext, resourceId);
        } catch (Resources.NotFoundException exception) {
            // Fall through and load from the resources directly.
        }
        // Reached when the flag is off, after a NoClassDefFoundError, or after
        // Resources.NotFoundException; a null theme is replaced by the application context's own
        // theme.
        Resources.Theme toUse = theme != null ? theme : applicationContext.getTheme();
        return f_2.a_2.a(applicationContext.getResources(), resourceId, toUse);
    }
}
