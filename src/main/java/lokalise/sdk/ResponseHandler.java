/*
 * Response callback for bundle requests that only checks that the body can be cast to
 * BundleResponse.Data and is non-null, printing the stack trace of any failure.
 */
package lokalise.sdk;

import java.util.Objects;

import callback.ResponseCallback;
import http.HttpRequest;
import http.HttpResponse;
import model.BundleResponse;

public class ResponseHandler extends ResponseCallback<BundleResponse.Data> {

    public ResponseHandler(SdkManager sdk) {
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {

        try {
            Objects.requireNonNull((BundleResponse.Data) response.body);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
