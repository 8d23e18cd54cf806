package app.json;

import ce.h_2;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StringListConverter {

    /**
     * Parses a JSON array of strings; the value must not be null, and a null parse result throws
     * instead of being returned.
     */
    public final List<String> parseStringList(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // The type token keeps the generic ArrayList<String> type, which a plain class literal
        // would lose.
        Type listType = new app.json.StringListTypeToken().b;
        Object fromJson = new h_2().c(value, new je.a_2<>(listType));
        Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(value, listType)");
        return (List) fromJson;
    }
}
