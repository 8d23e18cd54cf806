// Stand-in for the Lokalise SDK's OTA API controller (the SDK and its OTA service are not served, and
// the app never starts an OTA update): holds the named OTA endpoints and the header provider its HTTP
// client would use.
package api;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import network.HeaderProvider;

public class ApiController {
    public static ApiController instance;

    public final Context context;
    public final Map<String, String> environments = new LinkedHashMap<>();
    public final Client client = new Client();

    public ApiController(Context context) {
        this.context = context;
    }

    public static class Client {
        public HeaderProvider headerProvider;
    }
}
