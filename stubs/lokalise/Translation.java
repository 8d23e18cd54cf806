// Stand-in for the Lokalise SDK's translation row (the SDK is not served): a value from the SDK's
// translation table and the type of resource it translates (0 string, 1 plural, 2 array).
package lokalise;

public class Translation {
    public final int type;
    public final String value;

    public Translation(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
