/*
 * Wraps android.util.Log so that every message is logged under a tag prefixed with "TRuntime.",
 * and below API 26 that tag is cut to 23 characters. Each level method builds its tag through
 * tag() and asks Log.isLoggable whether that tag and level are on. If they are off, it returns
 * early, so String.format runs only for messages that will actually be written.
 */
package app.logging;

import android.os.Build;
import android.util.Log;

public final class RuntimeLog
{
	public static void debug(final String tag, final String message, final Object arg) {
		final String finalTag = tag(tag);

		if (!Log.isLoggable(finalTag, Log.DEBUG))
			return;

		final String format = String.format(message, arg);

		Log.d(finalTag, format);
	}

	public static void debug(final String tag, final String message, Object... args) {
		final String finalTag = tag(tag);

		if (!Log.isLoggable(finalTag, Log.DEBUG))
			return;

		final String format = String.format(message, args);

		Log.d(finalTag, format);
	}

	public static void error(final String tag, final String message, final Throwable tr) {
		final String finalTag = tag(tag);

		if (!Log.isLoggable(finalTag, Log.ERROR))
			return;

		// The message is passed unformatted, and the Throwable goes to Log.e so that its stack
		// trace is logged with it.
		Log.e(finalTag, message, tr);
	}

	// Tags are limited to 23 characters before API 26.
	public static String tag(final String tag) {
		final String appName = "TRuntime." + tag;

		// Example: tag "PaywallFragment" gives "TRuntime.PaywallFragment" (24 characters), which
		// becomes "TRuntime.PaywallFragmen" below API 26. On API 26 and later the full string is
		// kept.
		if (Build.VERSION.SDK_INT < 26)
			if (appName.length() > 23)
				return appName.substring(0, 23);

		return appName;
	}

	public static void info(final String tag, final String message, final Object arg) {
		final String finalTag = tag(tag);

		if (!Log.isLoggable(finalTag, Log.INFO))
			return;

		final String format = String.format(message, arg);

		Log.i(finalTag, format);
	}

	public static void warn(final String tag, final String message, final Object arg) {
		final String finalTag = tag(tag);

		if (!Log.isLoggable(finalTag, Log.WARN))
			return;

		final String format = String.format(message, arg);

		Log.w(finalTag, format);
	}
}
