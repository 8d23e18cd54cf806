package analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads an event name such as "home_scan_click": its words are split on "_"; the first word is
 * the area and the last one the kind of event (click, cancel, success...), and these two make the
 * group path; the words between them are the value the event carries when its caller gives none.
 * The event id is the whole name. No event has an Adjust token, so the label is empty.
 */
public final class EventNameParser {

    public static final class ParsedEvent {
        public final List<String> groups;
        public final String eventId;
        public final String fallbackValue;
        public final String label;

        public ParsedEvent(List<String> groups, String eventId, String fallbackValue, String label) {
            this.groups = groups;
            this.eventId = eventId;
            this.fallbackValue = fallbackValue;
            this.label = label;
        }
    }

    private EventNameParser() {
    }

    public static ParsedEvent parse(String name) {
        // split drops trailing empty strings. "home_scan_click" gives [home, scan, click];
        // "home__click" gives [home, "", click].
        List<String> words = Arrays.asList(name.split("_"));
        List<String> groups = new ArrayList<>();
        groups.add(words.get(0));
        String value = "";
        // "home" gives groups [home] and value "". "home_click" gives [home, click] and "".
        // "a_b_c_d" gives [a, d] and "b c".
        if (words.size() > 1) {
            groups.add(words.get(words.size() - 1));
            value = String.join(" ", words.subList(1, words.size() - 1));
        }
        // The event id is the name as given; the label is always "".
        return new ParsedEvent(groups, name, value, "");
    }
}
