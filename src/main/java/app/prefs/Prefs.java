/*
 * Offers static getters and setters over one SharedPreferences instance for app flags and
 * counters. It also exposes an observable flag under several names.
 */
package app.prefs;

import android.content.SharedPreferences;

import androidx.appcompat.widget.ObservableValue;

import settings.AppSettings;
import kotlin.jvm.internal.Intrinsics;

public class Prefs {
	public static final Prefs INSTANCE = null;
	/**
	 * This must be assigned before any call. Every getter and setter here runs a not-null check
	 * that throws while it is null.
	 */
	public static SharedPreferences preferences;
	/**
	 * Starts as FALSE, and add, remove and proStatus all act on this one instance.
	 */
	public static final ObservableValue sharedState = new ObservableValue(Boolean.FALSE);

	public static final boolean isAutoStatus() {
		SharedPreferences sharedPreferences = preferences;
		// When "auto_status" was never stored, the default is whether AppSettings reports auto
		// scan as enabled, with null treated as false.
		Boolean isAutoStatus = sharedPreferences != null ? Boolean.valueOf(sharedPreferences.getBoolean("auto_status", Boolean.TRUE.equals(AppSettings.INSTANCE.getSettings().getAutoScanEnabled()))) : null;
		Intrinsics.checkNotNull(isAutoStatus);
		return isAutoStatus.booleanValue();
	}

	public static final int getSharedPageNumber() {
		// 86400000 ms is 24 hours. With no reset stored (0), or with the last reset 25 hours ago,
		// the counter is set to 0 and the reset time to now. Within 24 hours, the stored count is
		// returned unchanged.
		if (getLastShareResetTime() == 0 || System.currentTimeMillis() - getLastShareResetTime() > 86400000) {
			setInt("current_shared_page_number", 0);
			long currentTimeMillis = System.currentTimeMillis();
			SharedPreferences sharedPreferences = preferences;
			Intrinsics.checkNotNull(sharedPreferences);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putLong("last_share_reset_time", currentTimeMillis);
			edit.apply();
		}
		// apply updates the in-memory map at once, so this read already sees the reset value.
		SharedPreferences sharedPreferences = preferences;
		Integer value = sharedPreferences != null ? Integer.valueOf(sharedPreferences.getInt("current_shared_page_number", 0)) : null;
		Intrinsics.checkNotNull(value);
		return value.intValue();
	}

	public static final boolean isFirstTime() {
		SharedPreferences sharedPreferences = preferences;
		Boolean isFirstTime = sharedPreferences != null ? Boolean.valueOf(sharedPreferences.getBoolean("first_time", true)) : null;
		Intrinsics.checkNotNull(isFirstTime);
		return isFirstTime.booleanValue();
	}

	public static final boolean isFlashOn() {
		Boolean isFlashOn;
		SharedPreferences sharedPreferences = preferences;
		if (sharedPreferences != null) {
			isFlashOn = Boolean.valueOf(sharedPreferences.getBoolean("flash_status", false));
		} else {
			isFlashOn = null;
		}
		Intrinsics.checkNotNull(isFlashOn);
		return isFlashOn.booleanValue();
	}

	public static final boolean isPro() {
		// A user is pro if either the subscription flag or the invite flag is set, and both
		// default to false.
		if (!isProFromSubscription()) {
			if (!isProFromInvite()) {
				return false;
			}
		}
		return true;
	}

	public static final boolean isProFromInvite() {
		SharedPreferences sharedPreferences = preferences;
		Boolean value = sharedPreferences != null ? Boolean.valueOf(sharedPreferences.getBoolean("pro_from_invite_user_status", false)) : null;
		Intrinsics.checkNotNull(value);
		return value.booleanValue();
	}

	public static final boolean isProFromSubscription() {
		SharedPreferences sharedPreferences = preferences;
		Boolean value = sharedPreferences != null ? Boolean.valueOf(sharedPreferences.getBoolean("pro_from_subscription_status", false)) : null;
		Intrinsics.checkNotNull(value);
		return value.booleanValue();
	}

	public static final long getLastShareResetTime() {
		SharedPreferences sharedPreferences = preferences;
		Long value = sharedPreferences != null ? Long.valueOf(sharedPreferences.getLong("last_share_reset_time", 0)) : null;
		Intrinsics.checkNotNull(value);
		return value.longValue();
	}

	public static final int getFolderIncremental() {
		SharedPreferences sharedPreferences = preferences;
		// Defaults to 1, not 0, when the key was never written.
		Integer value = sharedPreferences != null ? Integer.valueOf(sharedPreferences.getInt("folder_incremental", 1)) : null;
		Intrinsics.checkNotNull(value);
		return value.intValue();
	}

	public static final int getSortMethod() {
		SharedPreferences sharedPreferences = preferences;
		Integer value = sharedPreferences != null ? Integer.valueOf(sharedPreferences.getInt("sort_method", 0)) : null;
		Intrinsics.checkNotNull(value);
		return value.intValue();
	}

	public static final void setBool(String key, boolean value) {
		SharedPreferences sharedPreferences = preferences;
		Intrinsics.checkNotNull(sharedPreferences);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putBoolean(key, value);
		// apply writes to disk asynchronously and reports no failure to the caller.
		edit.apply();
	}

	public static final void setInt(String key, int value) {
		SharedPreferences sharedPreferences = preferences;
		Intrinsics.checkNotNull(sharedPreferences);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(key, value);
		edit.apply();
	}

	/** The pro flag's observable under the name other callers use. */
	public static final ObservableValue proStatus = sharedState;

	/**
	 * Same behavior as setBool.
	 */
	public static final void putBoolean(String key, boolean value) {
		setBool(key, value);
	}

	public static final int loadSortMethod() {
		return getSortMethod();
	}

	public static final boolean isPremium() {
		return isPro();
	}

	/** Observes the pro flag: the observer runs now and on every change. */
	public static final void add(kotlin.jvm.functions.Function0<?> observer) {
		sharedState.observe(observer);
	}

	/**
	 * Detaches an observer that add registered with the shared flag.
	 */
	public static final void remove(kotlin.jvm.functions.Function0<?> observer) {
		sharedState.removeObserver(observer);
	}
}
