/*
 * Groups several unrelated helpers behind two shared instances: severity-gated logging under one
 * fixed tag, a JSON-to-PointF value parser, a factory for SQLite open helpers, and tables of
 * reserved user property names with their short aliases. The static methods cover two flows. In
 * the first, fetchPublicKey blocks on a lock condition while an executor task fetches a key by
 * kid, and decodePublicKey and verifySignature turn a PEM RSA key and a URL-safe Base64 signature
 * into a yes/no check. In the second, migrateWorkDatabase renames the work database and its
 * companion files from the default database directory into the no-backup directory.
 */
package app.logging2;

import android.content.Context;
import android.graphics.PointF;
import android.util.Base64;
import android.util.Log;

import app.facebook.internal.ClickListener;
import kotlin.collections.MapsKt;
import kotlin.Pair;

import enums.EnumNames;

import framework.FrameworkSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import moshi.JsonEncodingException;
import moshi.JsonReader;

import parser.JsonUtils;
import parser.ValueParser;

import kotlin.jvm.internal.Ref.ObjectRef;

import sqlite.SupportSQLiteOpenHelper;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import work.Logger;

import workdb.NoBackupDirectory;
import workdb.WorkDatabaseConstants;

public class CrashlyticsLogger implements ValueParser, SupportSQLiteOpenHelper.Factory {
    public static final CrashlyticsLogger logger = new CrashlyticsLogger("FirebaseCrashlytics");

    // reserved user property names; the second array holds their short forms at the same index
    public static final String reservedUserProperties[] = {
            "firebase_last_notification",
            "first_open_time",
            "first_visit_time",
            "last_deep_link_referrer",
            "user_id",
            "last_advertising_id_reset",
            "first_open_after_install",
            "lifetime_user_engagement",
            "session_user_engagement",
            "non_personalized_ads",

            "ga_session_number",
            "ga_session_id",
            "last_gclid",
            "session_number",
            "session_id"
    };

    /**
     * Both arrays hold 15 entries that pair by index, so two long names can share an alias:
     * "ga_session_number" and "session_number" both map to "_sno", and "ga_session_id" and
     * "session_id" both map to "_sid".
     */
    public static final String reservedUserPropertyAliases[] = {
            "_ln",
            "_fot",
            "_fvt",
            "_ldl",
            "_id",
            "_lair",
            "_fi",
            "_lte",
            "_se",
            "_npa",

            "_sno",
            "_sid",
            "_lgclid",
            "_sno",
            "_sid"
    };

    public static final CrashlyticsLogger defaultLogger = new CrashlyticsLogger();

    public CrashlyticsLogger() {}

    /**
     * Severities of 4 and above always pass, so warnings (5) are written without consulting the
     * platform setting. Verbose (2) and debug (3) are written only when Log.isLoggable enables
     * that level for the tag.
     */
    public boolean isLoggable(int severity) {
        return severity >= 4 || Log.isLoggable("FirebaseCrashlytics", severity);
    }

    public void logVerbose(String message) {
        int severity = 2;
        if (isLoggable(severity))
            Log.v("FirebaseCrashlytics", message, null);
    }

    public void logDebug(String message) {
        final int severity = 3;
        if (isLoggable(severity))
            Log.d("FirebaseCrashlytics", message, null);
    }

    public void logWarning(String message) {
        final int severity = 5;
        if (isLoggable(severity))
            Log.w("FirebaseCrashlytics", message, null);
    }

    @Override
    public Object parse(JsonReader reader, float scale) throws JsonEncodingException {
        // Token codes 1 and 3 are both passed to JsonUtils.jsonToPoint. Code 7 is read here as two
        // bare numbers, and any other code throws IllegalArgumentException naming the token.
        int token = reader.peek();
        PointF point;
        if (token == 1) {
            point = JsonUtils.jsonToPoint(reader, scale);
        } else if (token == 3) {
            point = JsonUtils.jsonToPoint(reader, scale);
        } else {
            if (token != 7) {
                throw new IllegalArgumentException("Cannot convert json to point. Next token is " + EnumNames.tokenName(token));
            }
            // The first two numbers become x and y, each multiplied by scale: for values 3 and 4
            // with scale 2, the point is (6, 8). Any further values are then skipped so the reader
            // ends past this entry.
            point = new PointF((float) reader.nextDouble() * scale, (float) reader.nextDouble() * scale);
            while (reader.hasNext()) {
                reader.skipValue();
            }
        }
        return point;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // Each configuration field is passed through unchanged, including whether to use the
        // no-backup directory and whether data loss is allowed on recovery.
        return new FrameworkSQLiteOpenHelper(configuration.context, configuration.name, configuration.callback,
                configuration.useNoBackupDirectory, configuration.allowDataLossOnRecovery);
    }

    /**
     * Returns whatever the background task stored in ref, so the result is null if nothing was
     * stored before the wait ended.
     */
    public static final String fetchPublicKey(String kid) throws InterruptedException, MalformedURLException {
        Intrinsics.checkNotNullParameter(kid, "kid");
        URL url = new URL("https", Intrinsics.stringPlus("www.", ClickListener.host), "/.well-known/oauth/openid/keys/");
        final ReentrantLock lock = new ReentrantLock();
        final Condition cv = lock.newCondition();
        final ObjectRef<String> ref = new ObjectRef<>();
        // the task stores the key in ref and signals cv
        ClickListener.getExecutor().execute(new PublicKeyFetchTask(url, ref, kid, lock, cv, 0));
        // The lock must be held to call await. The wait is bounded at 5000 ms, so the caller is
        // blocked for at most about five seconds even if the task never signals.
        lock.lock();
        try {
            cv.await(5000L, TimeUnit.MILLISECONDS);
        } finally {
            lock.unlock();
        }
        return (String)ref.element;
    }

    /**
     * The string argument is ignored, so both static instances are built the same way.
     */
    public CrashlyticsLogger(String str) { this(); }

    /**
     * Only runs when a database file exists at the old default path. If there is none, nothing is
     * logged or moved.
     */
    public static final void migrateWorkDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (getWorkDatabasePath(context).exists()) {
            Logger.get().debug(WorkDatabaseConstants.TAG, "Migrating WorkDatabase to the no-backup directory");
            File oldDbParent = getWorkDatabasePath(context);
            File newDatabasePath2 = new File(NoBackupDirectory.INSTANCE.getDirectory(context), "androidx.work.workdb");
            String[] databaseFileSuffixes = WorkDatabaseConstants.DATABASE_SUFFIXES;
            int capacity = MapsKt.mapCapacity(databaseFileSuffixes.length);
            // The map capacity is floored at 16 entries, however few suffixes there are.
            int initialCapacity = capacity < 16 ? 16 : capacity;
            Map<File, File> filesToMove = new LinkedHashMap<>(initialCapacity);
            for (String path : databaseFileSuffixes) {
                // Each companion file is the database path with a suffix appended. The same suffix
                // is appended to both the old and the new path, so the files keep their pairing.
                filesToMove.put(new File(oldDbParent.getPath() + path), new File(newDatabasePath2.getPath() + path));
            }
            Pair<File, File> databasePair = new Pair<>(oldDbParent, newDatabasePath2);
            Map<File, File> initialMap;
            // With no suffixes, only the main database pair is moved. Otherwise the main pair is
            // added after the companions, and because LinkedHashMap keeps insertion order, the
            // companion files are renamed before the main file.
            if (filesToMove.isEmpty()) {
                initialMap = MapsKt.mapOf(databasePair);
            } else {
                LinkedHashMap<File, File> allFiles = new LinkedHashMap<>(filesToMove);
                initialMap = allFiles;
                allFiles.put(oldDbParent, newDatabasePath2);
            }
            for (Map.Entry<File, File> entry : initialMap.entrySet()) {
                File oldFile = (File)entry.getKey();
                File newFile = (File)entry.getValue();
                // Old files that are missing are skipped. An existing target is overwritten after
                // a warning, and a failed rename is only logged, so the method never throws for a
                // file that cannot be moved.
                if (oldFile.exists()) {
                    if (newFile.exists()) {
                        Logger.get().warning(WorkDatabaseConstants.TAG, "Over-writing contents of " + newFile);
                    }
                    String renameMessage = oldFile.renameTo(newFile) ? "Migrated " + oldFile + "to " + newFile : "Renaming " + oldFile + " to " + newFile + " failed";
                    Logger.get().debug(WorkDatabaseConstants.TAG, renameMessage);
                }
            }
        }
    }

    public static final File getWorkDatabasePath(Context context) {
        // Resolves the path inside the app's database directory; the file itself may not exist.
        File databasePath = context.getDatabasePath("androidx.work.workdb");
        Intrinsics.checkNotNullExpressionValue(databasePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
        return databasePath;
    }

    public static final PublicKey decodePublicKey(String pubKeyString) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Removes newlines and the PEM header and footer so only the Base64 body is left. That
        // body is decoded as an X.509 SubjectPublicKeyInfo RSA key. Malformed input surfaces as an
        // exception from Base64.decode or from generatePublic.
        String data = StringsKt.replace(pubKeyString, "\n", "" , false);
    
        data = StringsKt.replace(data, "-----BEGIN PUBLIC KEY-----", "" , false);
        data = StringsKt.replace(data, "-----END PUBLIC KEY-----", "" , false);
        byte[] publicKey = Base64.decode(data, 0);
        Intrinsics.checkNotNullExpressionValue(publicKey, "decode(pubKeyString, Base64.DEFAULT)");
        KeyFactory kf = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec x509publicKey = new X509EncodedKeySpec(publicKey);
        Object generatedKey = kf.generatePublic(x509publicKey);
        PublicKey publicKey2 = (PublicKey)generatedKey;
        Intrinsics.checkNotNullExpressionValue(publicKey2, "kf.generatePublic(x509publicKey)");
        return publicKey2;
    }

    /**
     * Verifies a SHA256withRSA signature over the UTF-8 bytes of content.
     */
    public static final boolean verifySignature(PublicKey pubKey, String content, String signature) {
        Intrinsics.checkNotNullParameter(content, "data");
        Intrinsics.checkNotNullParameter(signature, "signature");
        try {
            Signature publicSignature = Signature.getInstance("SHA256withRSA");
            publicSignature.initVerify(pubKey);
            byte[] bytes = content.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            publicSignature.update(bytes);
            // The signature is decoded with the URL-safe Base64 alphabet, unlike the key, which
            // uses the default alphabet.
            byte[] signatureBytes = Base64.decode(signature, 8);
            Intrinsics.checkNotNullExpressionValue(signatureBytes, "decode(signature, Base64.URL_SAFE)");
            boolean bool = publicSignature.verify(signatureBytes);
            return bool;
        } catch (Exception e) {
            return false;
        }
    }
}
