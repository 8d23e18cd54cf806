/*
 * Gives one class several unrelated roles, picked by the numeric type set at construction, with
 * target holding the object that role works on. Each interface method casts target to the type its
 * role expects, so a method only works on an instance built for that role; any other call throws
 * ClassCastException. The roles cover: updating ids inside a WorkDatabase transaction, providing a
 * package name, building a list of argument strings, copying streams into cache or output files,
 * reading cached settings JSON, logging analytics events, encoding UPC-A barcodes, relaying
 * connection events to a composite client under its lock, adding an App Check token to a URI, and
 * backing off token refreshes after network failures.
 */
package app.network2;

import analytics.AnalyticsClient;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.impl.WorkDatabase;

import app.log.DispatchRunnable;

import appcheck.AppCheckResult;

import auth.RecaptchaSupport;
import auth.TokenRefresher;

import barcode.BarcodeFormat;
import barcode.BarcodeWriter;

import buffers.BufferPool;

import client.ClientConnection;
import client.CompositeClient;
import client.InternalConnectionCallbacks;

import clientevents.ConnectionStateSource;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.internal.RecaptchaActivity;

import common.ConsentCodes;
import common.ConsentState;
import kotlin.jvm.internal.Intrinsics;

import connpool.IdleConnectionPool;

import crashlog.EventLogger;

import crashutil.IoUtils;

import defaults.Defaults;

import errors.NetworkException;

import image.load.FileEncoder;
import image.load.Options;

import inject.ValueProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import matrix.BitMatrix;

import org.json.JSONObject;

import settings.SettingsSource;

import source.ValueSource;

import storage.FileStore;

import work.NextIdCallable;

import writers.FormatWriter;

public class FetchHelper implements FileEncoder, ValueProvider, ConnectionStateSource, InternalConnectionCallbacks, OnFailureListener, Continuation, EventLogger, SettingsSource, BarcodeWriter {

    /**
     * Role selector; each method assumes target has the type that matches this tag.
     */
    public int type;
    public Object target;

    /**
     * Type 4 gets a ConcurrentHashMap, 15 gets Defaults.DEFAULT, 17 a FormatWriter, 18 an
     * ArrayList, and 19 a pool keeping up to 5 idle connections for 5 minutes. Type 9 leaves
     * target null, and any unlisted type, such as 7, gets a plain HashMap.
     */
    public FetchHelper(int type) {
        this.type = type;

        switch (this.type) {
            case 4:
                this.target = new ConcurrentHashMap();
                break;
            // Putting default before the other cases does not change matching: it applies only
            // when no listed case equals the type.
            default:
                this.target = new HashMap();
                break;
            case 9:
                break;
            case 15:
                this.target = Defaults.DEFAULT;
                break;
            case 17:
                this.target = new FormatWriter(0);
                break;
            case 18:
                this.target = new ArrayList();
                break;
            case 19:
                this.target = new IdleConnectionPool(5, 5L, TimeUnit.MINUTES);
                break;
        }
    }

    /**
     * General form: the caller must pair a target with the type whose methods expect that target's
     * class.
     */
    public FetchHelper(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public FetchHelper(ValueSource target) {
        this.type = 12;
        this.target = target;
    }

    /**
     * Stores only the settings File resolved from the store, which readCachedSettings later opens.
     */
    public FetchHelper(FileStore target) {
        this.type = 14;
        this.target = target.getFile("com.crashlytics.settings.json");
    }

    public FetchHelper(Field target) {
        this.type = 16;
        this.target = target;
    }

    public FetchHelper(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.type = 19;
        this.target = new IdleConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
    }

    /**
     * Throws at once on a null database rather than failing later inside updateInTransaction.
     */
    public FetchHelper(WorkDatabase workDatabase) {
        type = 2;
        Intrinsics.checkNotNullParameter(workDatabase, "workDatabase");
        this.target = workDatabase;
    }

    /**
     * Only a one-character symbol is decoded; null, empty or longer input falls back to
     * UNINITIALIZED. For example, "G" goes through ConsentCodes.fromCode('G'), while "GG" gives
     * UNINITIALIZED.
     */
    public static FetchHelper fromSymbol(String symbol) {
        ConsentState state = !TextUtils.isEmpty(symbol) && symbol.length() <= 1 ? ConsentCodes.fromCode(symbol.charAt(0)) : ConsentState.UNINITIALIZED;
        return new FetchHelper(state, 8);
    }

    /**
     * Runs NextIdCallable inside one transaction on the type-2 database and unboxes its result as
     * a Number. A null result throws before the cast.
     */
    public int updateInTransaction(int currentState, int nextState) {
        Object updateId = ((WorkDatabase) target).runInTransaction(new NextIdCallable(this, currentState, nextState));

        Intrinsics.checkNotNullExpressionValue(updateId, "workDatabase.runInTransa\u2026            id\n        })");
        return ((Number) updateId).intValue();
    }

    @Override
    public String toString() {
        // Types 16 and 18 print their target; for example, a list built with addParam("id", 5)
        // prints as "[id=5]".
        switch (this.type) {
            case 16:
                return ((Field) target).toString();
            case 18:
                return ((ArrayList) target).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public Object get() {
        // target must provide a Context. A null package name throws NullPointerException with the
        // message below instead of being returned.
        String packageName = ((Context) ((ValueProvider) target).get()).getPackageName();
        Objects.requireNonNull(packageName, "Cannot return null from a non-@Nullable @Provides method");
        return packageName;
    }

    /**
     * Appends "name=value", so addParam("id", 5) adds "id=5". It returns this so calls can be
     * chained on a type-18 instance.
     */
    public FetchHelper addParam(String name, Object value) {
        ((ArrayList) target).add(name + "=" + value);
        return this;
    }

    public FetchHelper addValue(Object value) {
        ((ArrayList) target).add(String.valueOf(value));
        return this;
    }

    /**
     * A plain file with the directory's name is deleted first, so mkdirs can create the directory
     * in its place. Neither call's result is checked.
     */
    public File getNetworkCacheDir() {
        com.airbnb.lottie.c_2 cacheProvider = (com.airbnb.lottie.c_2) target;
        Objects.requireNonNull(cacheProvider);
        File cacheDir = new File(cacheProvider.a.getCacheDir(), "lottie_network_cache");
        if (cacheDir.isFile()) {
            cacheDir.delete();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Streams the input into a temp-named file in 1024-byte chunks. The nested finally blocks
     * close the output, then the input, even when copying fails, and any IOException still reaches
     * the caller.
     */
    public File saveToCache(String url, InputStream inputStream, FileType fileType) throws IOException {
        String filename = buildCacheFileName(url, fileType, true);
        File file = new File(getNetworkCacheDir(), filename);
        try {
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            inputStream.close();
        }
        return file;
    }

    public static String buildCacheFileName(String url, FileType fileType, boolean temp) {
        StringBuilder fileName = new StringBuilder("lottie_cache_");
        fileName.append(url.replaceAll("\\W+", ""));
        fileName.append(temp ? ".temp" + fileType.extension : fileType.extension);
        return fileName.toString();
    }

    /**
     * Returns null when the file is missing or when reading or parsing throws; the exception is
     * logged, not rethrown.
     */
    public JSONObject readCachedSettings() {
        boolean logLevelToLog = Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
        if (logLevelToLog) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        FileInputStream fis = null;
        JSONObject result = null;
        try {
            File cachedSettingsFile = (File) target;
            if (!cachedSettingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
            } else {
                // fis is set only here, so it is still null when the file does not exist and the
                // finally block runs.
                fis = new FileInputStream(cachedSettingsFile);
                String cachedSettings = IoUtils.streamToString(fis);
                result = new JSONObject(cachedSettings);
            }
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            IoUtils.closeOrLog(fis, "Error while closing settings cache file.");
        }
        return result;
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        ((AnalyticsClient) target).logEvent("clx", eventName, params);
    }

    /**
     * Any format other than UPC_A throws IllegalArgumentException. For example, "03600029145" is
     * passed on as "003600029145" with EAN_13.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(format)));
        }
        // UPC-A is written as EAN-13 with a leading zero
        return ((FormatWriter) target).encode("0".concat(String.valueOf(contents)), BarcodeFormat.EAN_13, width, height, hints);
    }

    /**
     * Holds the client's lock while it stores the result and notifies, so the update and the
     * callback happen as one step.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        ((CompositeClient) target).lock.lock();
        try {
            ((CompositeClient) target).connectionResult = ConnectionResult.b0;
            CompositeClient.onConnectionUpdated((CompositeClient) target);
        } finally {
            ((CompositeClient) target).lock.unlock();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        ((CompositeClient) target).lock.lock();
        try {
            ((CompositeClient) target).connectionResult = result;
            CompositeClient.onConnectionUpdated((CompositeClient) target);
        } finally {
            ((CompositeClient) target).lock.unlock();
        }
    }

    /**
     * Suspensions alternate: the first call sets suspensionPending and tells the callbacks. The
     * next call clears the flag and passes cause and p1 to handleSuspension.
     */
    @Override
    public void onConnectionSuspended(int cause, boolean p1) {
        ((CompositeClient) target).lock.lock();
        try {
            if (((CompositeClient) target).suspensionPending) {
                ((CompositeClient) target).suspensionPending = false;
                CompositeClient.handleSuspension((CompositeClient) target, cause, p1);
            } else {
                ((CompositeClient) target).suspensionPending = true;
                ((CompositeClient) target).callbacks.onConnectionSuspended(cause);
            }
        } finally {
            ((CompositeClient) target).lock.unlock();
        }
    }

    @Override
    public boolean isConnected() {
        return ((ClientConnection) target).isConnected();
    }

    /**
     * Copies the stream into the file through a 64 KiB buffer borrowed from the pool. It returns
     * true only when copying and the first close finish; an IOException is logged at debug level
     * and gives false.
     */
    @Override
    public boolean encode(Object data, File file, Options options) {
        InputStream input = (InputStream) data;
        byte[] arrayToWrite = ((BufferPool) target).get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;

        try {
            os = new FileOutputStream(file);
            int count;
            while ((count = input.read(arrayToWrite)) != -1) {
                os.write(arrayToWrite, 0, count);
            }
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            ((BufferPool) target).put(arrayToWrite);
        }

        return success;
    }

    /**
     * Builds from the target Uri. On success, "fac=<token>" is set as the fragment even when the
     * result carries an error, which is only logged as a warning. On failure, the Uri comes back
     * without a fragment.
     */
    @Override
    public Object then(Task task) {
        Uri uri = (Uri) target;
        RecaptchaSupport recaptchaSupport = RecaptchaActivity.l0;
        Uri.Builder builder = uri.buildUpon();
        if (task.isSuccessful()) {
            AppCheckResult appCheckTokenResult = (AppCheckResult) task.getResult();
            if (appCheckTokenResult.getError() != null) {
                Log.w("RecaptchaActivity", "Error getting App Check token; using placeholder token instead. Error: " + appCheckTokenResult.getError());
            }
            builder.fragment("fac=" + appCheckTokenResult.getToken());
        } else {
            Exception e = task.getException();
            Log.e("RecaptchaActivity", "Unexpected error getting App Check token: " + e.getMessage());
        }
        return builder.build();
    }

    /**
     * Only NetworkException schedules a retry; other failures are ignored.
     */
    @Override
    public void onFailure(Exception exception) {
        if (exception instanceof NetworkException) {
            TokenRefresher.logger.d("Failure to refresh token; scheduling refresh after failure");
            TokenRefresher tokenRefresher = (TokenRefresher) ((DispatchRunnable) target).secondary;
            int originalSeconds = (int) tokenRefresher.delaySeconds;
            // Backoff doubles 30→60→120→240→480→960 and then stays at 960, and any other value
            // resets to 30. For example, 120 becomes 240, so the refresh runs 240000 ms later.
            if (originalSeconds == 30 || originalSeconds == 60 || originalSeconds == 120 || originalSeconds == 240 || originalSeconds == 480) {
                tokenRefresher.delaySeconds *= 2L;
            } else if (originalSeconds != 960) {
                tokenRefresher.delaySeconds = 30L;
            } else {
                tokenRefresher.delaySeconds = 960L;
            }
            long currentTime = System.currentTimeMillis();
            tokenRefresher.nextRefreshTime = currentTime + tokenRefresher.delaySeconds * 1000L;
            TokenRefresher.logger.d("Scheduling refresh for " + tokenRefresher.nextRefreshTime);
            tokenRefresher.handler.postDelayed(tokenRefresher.refreshTask, tokenRefresher.delaySeconds * 1000L);
        }
    }
}
