package app.json;

import java.util.ArrayList;

/** Captures the ArrayList<String> type for JSON parsing. */
public final class StringListTypeToken extends je.a_2<ArrayList<String>> {
}
