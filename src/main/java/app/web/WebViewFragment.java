/*
 * Shows one web page, given by the "url" argument, with a back button and a title bar. When the
 * view is created, it logs an analytics event if the URL matches the configured terms, help or
 * privacy link. It then binds its views, sets up the WebView and loads the URL. PageTitleClient
 * keeps the title and pageTitle current as pages finish loading. When the view is destroyed, a
 * dismissal event carrying the last page title is sent from a new thread.
 */
package app.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrator.scannerplus.R;

import app.documentdetail.callbacks.ClickListener;
import app.config.EventProperty;
import app.config.PropertyValue;
import app.edit.model.HostFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewFragment extends HostFragment {
    public static final int DEFAULT_FLAGS = 0;
    public ImageView backButton;
    /**
     * Null until the first page finishes loading; in that case the dismissal event carries a null
     * title.
     */
    public String pageTitle;
    public TextView titleView;
    public WebView webView;
    public String url;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The argument is required: requireArguments throws when no arguments were set, and
        // checkNotNull throws when the "url" key is missing.
        String string = requireArguments().getString("url");
        Intrinsics.checkNotNull(string);
        this.url = string;
        Analytics analytics = Analytics.INSTANCE;
        // At most one event is logged, for the first matching link; a URL that matches none of the
        // three logs nothing.
        if (Intrinsics.areEqual(string, analytics.getConfig().getTerms())) {
            Analytics.logEvent(analytics, "terms", 0, null, null, null, 30);
        } else if (Intrinsics.areEqual(string, analytics.getConfig().getHelp())) {
            Analytics.logEvent(analytics, "help", 0, null, null, null, 30);
        } else if (Intrinsics.areEqual(string, analytics.getConfig().getPrivacy())) {
            Analytics.logEvent(analytics, "privacy", 0, null, null, null, 30);
        }
        // All three views come from the layout inflated in onCreateView; a missing id fails the
        // not-null check straight away.
        View foundWebView = view.findViewById(R.id.web_view);
        Intrinsics.checkNotNullExpressionValue(foundWebView, "root.findViewById(R.id.web_view)");
        this.webView = (WebView) foundWebView;
        View foundBackButton = view.findViewById(R.id.web_view_back_button);
        Intrinsics.checkNotNullExpressionValue(foundBackButton, "root.findViewById(R.id.web_view_back_button)");
        this.backButton = (ImageView) foundBackButton;
        View foundTitle = view.findViewById(R.id.web_view_title);
        Intrinsics.checkNotNullExpressionValue(foundTitle, "root.findViewById(R.id.web_view_title)");
        this.titleView = (TextView) foundTitle;
        ImageView imageView = this.backButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backButton");
            throw null;
        }
        imageView.setOnClickListener(new ClickListener(this, 10));
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Settings are applied before loadUrl, so the first page already runs with JavaScript and
        // zoom enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        WebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView2.getSettings().setSupportZoom(true);
        WebView webView3 = this.webView;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView3.setVerticalScrollBarEnabled(false);
        WebView webView4 = this.webView;
        if (webView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView4.setHorizontalScrollBarEnabled(true);
        WebView webView5 = this.webView;
        if (webView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Wide viewport combined with overview mode lays pages out at their declared width and
        // starts them zoomed out to fit the screen.
        webView5.getSettings().setUseWideViewPort(true);
        WebView webView6 = this.webView;
        if (webView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView6.getSettings().setLoadWithOverviewMode(true);
        WebView webView7 = this.webView;
        if (webView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // The client is set before loadUrl, so the first page's finish also updates the title.
        webView7.setWebViewClient(new PageTitleClient(this));
        WebView webView8 = this.webView;
        if (webView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        String currentUrl = this.url;
        // url was assigned a checked non-null string above, so the else branch cannot be reached
        // from this method.
        if (currentUrl != null) {
            webView8.loadUrl(currentUrl);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("url");
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onDestroyView() {
        // Reports the dismissal with the current page title on a background thread
        EventProperty[] properties = new EventProperty[1];
        // The single property holds the title as last written by PageTitleClient.
        properties[0] = new EventProperty("pageTitle", new PropertyValue(this.pageTitle, null, null));
        ArrayList propertyList = CollectionsKt.arrayListOf(properties);
        ArrayList additionalGroups = new ArrayList<>();
        // AnalyticsEvent is run as the Runnable of a new thread, so its work happens off the
        // calling thread; super.onDestroyView runs after that thread has been started.
        new Thread(new AnalyticsEvent("web_view_dismiss_click", 0, null, additionalGroups, propertyList)).start();
        super.onDestroyView();
    }
}
