// Stand-in for the Lokalise SDK's header provider of its OTA HTTP client (the SDK is not served): the
// extra headers each OTA request carries, none unless a provider gives some.
package network;

import java.util.Collections;
import java.util.Map;

public interface HeaderProvider {
    default Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }
}
