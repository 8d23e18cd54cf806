/*
 * Parses a JSON array of strings with Gson, using a type token so the elements are read as
 * strings.
 */
package app.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StringListConverter {

    public final List<String> parseStringList(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Type listType = new com.torrator.scannerplus.db.converters.StringListTypeToken().getType();
        Object fromJson = new Gson().fromJson(value, listType);
        // If Gson yields null, for example for the JSON text null, this throws instead of
        // returning null.
        Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(value, listType)");
        return (List) fromJson;
    }
}
