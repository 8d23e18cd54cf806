/*
 * Once a page finishes loading, copies the WebView's title into the owning fragment's title view
 * and into its pageTitle field, which the fragment reports when its view is destroyed.
 */
package app.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class PageTitleClient extends WebViewClient {
    public final WebViewFragment fragment;

    public PageTitleClient(WebViewFragment webViewFragment) {
        this.fragment = webViewFragment;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        TextView title = this.fragment.titleView;
        // Throws if the fragment has not yet bound its title view.
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
            throw null;
        }
        title.setText(webView != null ? webView.getTitle() : null);
        this.fragment.pageTitle = webView != null ? webView.getTitle() : null;
    }
}
