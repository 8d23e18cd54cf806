/*
 * Base fragment for the app's screens. It inflates a shared layout, binds the hosting activity as
 * a NavigationListener in onViewCreated, and sends every add, replace and pop through it. One
 * debounce, canTriggerAction with lastActionTime, gates throttled adds and every action sheet,
 * alert dialog and picker sheet, so these share a single 500 ms window. openPaywall loads the
 * paywall config and waits in PurchaseManager.callbacks until product details exist; showPaywall
 * then picks a paywall fragment by layout prefix. The share methods advance the shared page
 * counter in Prefs and launch a SEND_MULTIPLE intent. getCommunicator throws until onViewCreated
 * has run, so navigation must wait for the view.
 */
package app.edit.model;

import android.os.SystemClock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwner;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;
import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;
import com.torrator.scannerplus.ui.ScannerActionSheet;
import com.torrator.scannerplus.ui.ScannerAlertDialog;
import com.torrator.scannerplus.ui.ScannerPickerSheet;

import app.link.PurchaseManager;

import app.onboarding.OnboardingPaywallFragment;

import app.scan.listener.NavigationListener;

import app.web.WebViewFragment;

import app.prefs.Prefs;

import app.config.EventProperty;
import app.config.PaywallLayoutInfo;
import app.config.PaywallStructureInfo;
import app.config.PropertyValue;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import kotlin.Triple;
import kotlin.Unit;

import json.JsonSerializer;

import app.analytics.AnalyticsEvent;

import r4.AppSettings;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class HostFragment extends Fragment {

    public static final int DEFAULT_ZERO = 0;
    /**
     * Set in onViewCreated by casting the host activity, which must implement NavigationListener
     * or a ClassCastException follows; it is read through getCommunicator.
     */
    public NavigationListener communicator;
    /**
     * Uptime of the last accepted debounced action, or -1 before any. One value serves all gated
     * paths, so an alert shown now blocks a throttled add within the next 500 ms.
     */
    public long lastActionTime = -1L;
    public final ActivityResultLauncher<Intent> shareLauncher;

    public HostFragment() {
        super();

        // Registers the share result launcher while the fragment is being constructed, since
        // registration must happen before the fragment is created. The share result is not used.
        this.shareLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });
    }

    /**
     * Bit 64 of mask forces throttled to true, and marker is ignored. showWebView passes 64, so
     * its false is overridden and its add is throttled.
     */
    public static void addFragmentWithAnimDefault(HostFragment hostFragment, Fragment fragment, String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean throttled, int mask, Object marker) {
        if ((mask & 64) != 0) {
            throttled = true;
        }

        hostFragment.addFragment(fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim, throttled);
    }

    /**
     * Bit 4 of mask forces throttled. A throttled replace runs only when canTriggerAction accepts
     * it; otherwise it is dropped silently.
     */
    public static void replaceFragmentDefault(HostFragment hostFragment, Fragment fragment, String tag, boolean throttled, int mask, Object marker) {
        if ((mask & 4) != 0) {
            throttled = true;
        }

        if (throttled) {
            if (!hostFragment.canTriggerAction()) {
                return;
            }

            hostFragment.getCommunicator().replaceFragment(fragment, tag);
            return;
        }

        hostFragment.getCommunicator().replaceFragment(fragment, tag);
    }

    /**
     * Always calls dismissByTag(null); tag, mask and marker are not used, so every alias routed
     * here pops with a null tag.
     */
    public static void dismissByTagDefault(HostFragment hostFragment, String tag, int mask, Object marker) {
        hostFragment.dismissByTag(null);
    }

    /**
     * Bit 4 of mask forces throttled. A null hostFragment throws NullPointerException, and a
     * throttled add is dropped when canTriggerAction refuses it.
     */
    public static void addFragmentDefault(HostFragment hostFragment, Fragment fragment, String tag, boolean throttled, int mask, Object marker) {
        if ((mask & 4) != 0) {
            throttled = true;
        }

        Objects.requireNonNull(hostFragment);
        if (throttled) {
            if (!throttled) {
                return;
            }

            if (!hostFragment.canTriggerAction()) {
                return;
            }

            hostFragment.getCommunicator().addFragment(fragment, tag);
            return;
        }

        hostFragment.getCommunicator().addFragment(fragment, tag);
    }

    /**
     * Bit 128 of mask forces closeButton to false; without that bit the caller's value is kept.
     */
    public static ScannerAlertDialog showAlertDialogDefault(HostFragment hostFragment, Integer iconRes, String headerText, String infoText, String positiveText, Integer positiveIconRes, String negativeText, ScannerAlertDialog.AlertDialogListener listener, boolean closeButton, int mask, Object marker) {
        if ((mask & 128) != 0) {
            closeButton = false;
        }

        return hostFragment.showAlertDialog(iconRes, headerText, infoText, positiveText, positiveIconRes, negativeText, listener, closeButton);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The communicator is bound here and not earlier, so navigation calls made before the view
        // exists throw in getCommunicator.
        this.communicator = (NavigationListener) requireActivity();
        // The callback is tied to the view lifecycle, so it is removed with the view. While
        // enabled it takes the back press itself and pops through dismissByTagDefault.
        addBackCallback(getViewLifecycleOwner(), (OnBackPressedCallback) new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                HostFragment.dismissByTagDefault(HostFragment.this, null, 1, null);
            }
        });
    }

    /**
     * An unthrottled add goes straight to addFragmentWithAnim. A throttled one is dropped silently
     * when another gated action was accepted less than 500 ms ago. fragment and tag must be
     * non-null, or the parameter checks throw.
     */
    public final void addFragment(Fragment fragment, String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean throttled) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (!throttled) {
            getCommunicator().addFragmentWithAnim(fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim);
            return;
        }

        if (!throttled) {
            return;
        }

        if (!canTriggerAction()) {
            return;
        }

        getCommunicator().addFragmentWithAnim(fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim);
    }

    // Debounce: allows at most one action every 500 ms.
    public final boolean canTriggerAction() {
        // uptimeMillis is monotonic, so changes to the wall clock cannot reopen or extend the
        // window.
        long localLong = SystemClock.uptimeMillis();

        // -1 means nothing was accepted yet, so the first action always passes, whatever the clock.
        if (this.lastActionTime != -1L && localLong - this.lastActionTime < 500) {
            return false;
        }

        // Only accepted calls move the window. If a call is accepted at 10000, one at 10300 is
        // refused and leaves 10000, so one at 10500, exactly 500 later, passes and records 10500.
        this.lastActionTime = localLong;
        return true;
    }

    /**
     * Passes tag straight to popBackStack; most aliases below pass null.
     */
    public final void dismissByTag(String tag) {
        getCommunicator().popBackStack(tag);
    }

    public final NavigationListener getCommunicator() {
        NavigationListener localNavigationListener = this.communicator;

        if (localNavigationListener != null) {
            return localNavigationListener;
        }

        // Reached when onViewCreated has not yet set communicator. This throws, and the throw null
        // only satisfies the return type.
        Intrinsics.throwUninitializedPropertyAccessException("fragmentActivityCommunicator");
        throw null;
    }

    /**
     * Sends a paywall analytics event with the source name and layout type on a new thread, even
     * when nothing is shown afterwards, and returns if productList is empty. Otherwise it builds
     * one fragment with the same four arguments and adds it unthrottled, so the debounce never
     * blocks a paywall. productList is taken as a list of strings.
     */
    public final void showPaywall(PaywallStructureInfo structureInfo, PaywallLayoutInfo layoutInfo, ArrayList productList, int source) {
        EventProperty[] properties = new EventProperty[2];
        properties[0] = new EventProperty("Source", new PropertyValue(PaywallSource.nameOf(source), null, null));
        properties[1] = new EventProperty("layout", new PropertyValue(structureInfo.getLayoutType(), null, null));
        ArrayList<EventProperty> localArrayList = CollectionsKt.arrayListOf(properties);

        ArrayList events = new ArrayList<>();

        new Thread(new AnalyticsEvent("paywall", 0, null, events, localArrayList)).start();

        ArrayList<String> products = productList;
        if (products.size() == 0) {
            return;
        }

        String layoutType = structureInfo.getLayoutType();

        // Prefixes are matched case-sensitively and the first match wins: ONB- opens the
        // onboarding paywall, CLN- and any unknown prefix open the clone paywall, and DYN- opens
        // the dynamic one.
        if (StringsKt.startsWith(layoutType, "ONB-", false)) {
            String paywallSource = PaywallSource.nameOf(source);
            Intrinsics.checkNotNullParameter(layoutInfo, "paywallLayoutInfo");
            Fragment localOnboardingPaywallFragment = new OnboardingPaywallFragment();
            Bundle localBundle = new Bundle();
            localBundle.putSerializable("paywall_structure_info", structureInfo);
            localBundle.putSerializable("paywall_layout_info", layoutInfo);
            localBundle.putStringArrayList("products", products);
            localBundle.putString("paywall_source", paywallSource);
            localOnboardingPaywallFragment.setArguments(localBundle);

            addFragment(
                    localOnboardingPaywallFragment,
                    "onboarding fragment",
                    R.anim.enter_from_bottom,
                    R.anim.exit_to_top,
                    R.anim.enter_from_top,
                    R.anim.exit_to_bottom,
                    false
            );

            return;
        } else if (StringsKt.startsWith(structureInfo.getLayoutType(), "CLN-", false)) {
            String localPaywallSource = PaywallSource.nameOf(source);
            Intrinsics.checkNotNullParameter(layoutInfo, "paywallLayoutInfo");
            Fragment localClonePaywallFragment1 = new ClonePaywallFragment();
            Bundle localBundle = new Bundle();
            localBundle.putSerializable("paywall_structure_info", structureInfo);
            localBundle.putSerializable("paywall_layout_info", layoutInfo);
            localBundle.putStringArrayList("products", products);
            localBundle.putString("paywall_source", localPaywallSource);
            localClonePaywallFragment1.setArguments(localBundle);

            addFragment(
                    localClonePaywallFragment1,
                    "clone paywall fragment",
                    R.anim.enter_from_bottom,
                    R.anim.exit_to_top,
                    R.anim.enter_from_top,
                    R.anim.exit_to_bottom,
                    false
            );
        } else if (StringsKt.startsWith(structureInfo.getLayoutType(), "DYN-", false)) {
            // The dynamic paywall needs at least two products. With one, for example layout DYN-1
            // and a single product, nothing is shown and no fallback runs.
            if (products.size() >= 2) {
                String localPaywallSource = PaywallSource.nameOf(source);
                Intrinsics.checkNotNullParameter(layoutInfo, "paywallLayoutInfo");
                Fragment localDynamicPaywallFragment = new DynamicPaywallFragment();
                Bundle localBundle = new Bundle();
                localBundle.putSerializable("paywall_structure_info", structureInfo);
                localBundle.putSerializable("paywall_layout_info", layoutInfo);
                localBundle.putStringArrayList("products", products);
                localBundle.putString("paywall_source", localPaywallSource);
                localDynamicPaywallFragment.setArguments(localBundle);

                addFragment(
                        localDynamicPaywallFragment,
                        "Dynamic Paywall Fragment",
                        R.anim.enter_from_bottom,
                        R.anim.exit_to_top,
                        R.anim.enter_from_top,
                        R.anim.exit_to_bottom,
                        false
                );
            }
        } else {
            // Fallback for any other layout type, an empty one included: the clone paywall, as for
            // CLN-.
            String localPaywallSource = PaywallSource.nameOf(source);
            Intrinsics.checkNotNullParameter(layoutInfo, "paywallLayoutInfo");
            Fragment localClonePaywallFragment2 = new ClonePaywallFragment();
            Bundle localBundle = new Bundle();
            localBundle.putSerializable("paywall_structure_info", structureInfo);
            localBundle.putSerializable("paywall_layout_info", layoutInfo);
            localBundle.putStringArrayList("products", products);
            localBundle.putString("paywall_source", localPaywallSource);
            localClonePaywallFragment2.setArguments(localBundle);
            addFragment(
                    localClonePaywallFragment2,
                    "clone paywall fragment",
                    R.anim.enter_from_bottom,
                    R.anim.exit_to_top,
                    R.anim.enter_from_top,
                    R.anim.exit_to_bottom,
                    false
            );
        }
    }

    public final void showWebView(String url) {
        Intrinsics.checkNotNullParameter(url, "url");

        Fragment localWebViewFragment = new WebViewFragment();
        Bundle localBundle = new Bundle();

        localBundle.putString("url", url);
        localWebViewFragment.setArguments(localBundle);

        // Mask 64 makes addFragmentWithAnimDefault throttle this add although false is passed, so
        // a double tap opens one web view.
        addFragmentWithAnimDefault(
                this,
                localWebViewFragment,
                "web view fragment",
                R.anim.enter_from_bottom,
                R.anim.exit_to_top,
                R.anim.enter_from_top,
                R.anim.exit_to_bottom,
                false,
                64,
                null
        );
    }

    /**
     * A free structure returns without any event or screen. The config triple's third item is the
     * product list handed to showPaywall.
     */
    public final void openPaywall(int source) {
        Triple localTriple = JsonSerializer.getPaywallConfig(source);
        PaywallStructureInfo structureInfo = (PaywallStructureInfo) localTriple.getFirst();

        if (structureInfo.isFree()) {
            return;
        }

        PaywallLayoutInfo layoutInfo = (PaywallLayoutInfo) localTriple.getSecond();
        ArrayList<String> arrayList = (ArrayList<String>) localTriple.getThird();

        Object pdMap = PurchaseManager.INSTANCE.getProductDetails();

        // Products not loaded yet: show the paywall once they arrive.
        if (pdMap == null) {
            PaywallLaunchAction paywallLaunchAction = new PaywallLaunchAction(this, structureInfo, layoutInfo, arrayList, source);

            ArrayList<Function0<Unit>> localArrayList = PurchaseManager.callbacks;
            // Clearing first keeps only the newest pending request: two calls made before products
            // load show only the second source's paywall.
            localArrayList.clear();
            localArrayList.add(paywallLaunchAction);
            return;
        }

        showPaywall(structureInfo, layoutInfo, arrayList, source);
    }

    public final void openRateApp() {
        try {
            // The rate link comes from the AppSettings config and opens in any app that handles
            // ACTION_VIEW for it.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppSettings.INSTANCE.getConfig().getRate())));
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            // No installed app can open the rate link; nothing is opened.
        }
    }

    /**
     * Dismisses the sheet, then pops every entry through popAll; closeAlertDialog and
     * closePickerSheet do the same for their dialogs.
     */
    public final void closeActionSheet(ScannerActionSheet actionSheet) {
        Intrinsics.checkNotNullParameter(actionSheet, "actionSheet");

        actionSheet.dismiss();
        getCommunicator().popAll();
    }

    public final void closeAlertDialog(ScannerAlertDialog dialog) {
        dialog.dismiss();
        getCommunicator().popAll();
    }

    public final void closePickerSheet(ScannerPickerSheet sheet) {
        sheet.dismiss();
        getCommunicator().popAll();
    }

    /**
     * Logs the share event, then raises current_shared_page_number by one per URI before
     * launching, so the count rises even if the user cancels: 7 with 3 images becomes 10.
     * shareLauncher ignores the activity result.
     */
    public final void shareImages(ArrayList<Uri> uris) {
        ArrayList events = new ArrayList<>();

        new Thread(new AnalyticsEvent("share_alert_will_show", 0, null, events, null)).start();
        int i = uris.size();

        Prefs prefs = Prefs.INSTANCE;
        int offset = Prefs.getSharedPageNumber();

        Prefs.setInt("current_shared_page_number", offset + i);

        Intent data = new Intent();

        data.setAction("android.intent.action.SEND_MULTIPLE");
        data.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        data.setType("image/jpeg");
        data.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        this.shareLauncher.launch(data);
    }

    /**
     * Same flow as shareImages, but the counter grows by pageCount rather than by the number of
     * URIs, since one PDF holds many pages: 7 with one 5-page PDF becomes 12.
     */
    public final void sharePdf(ArrayList<Uri> uris, int pageCount) {
        Intrinsics.checkNotNullParameter(uris, "uris");

        ArrayList eventList = new ArrayList<>();

        new Thread(new AnalyticsEvent("share_alert_will_show", 0, null, eventList, null)).start();

        Prefs prefs = Prefs.INSTANCE;
        int offset = Prefs.getSharedPageNumber();

        Prefs.setInt("current_shared_page_number", offset + pageCount);

        Intent data = new Intent();

        data.setAction("android.intent.action.SEND_MULTIPLE");
        data.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        data.setType("application/pdf");
        data.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        this.shareLauncher.launch(data);
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is detached; the dispatcher
     * drops the callback when owner is destroyed.
     */
    public final void addBackCallback(LifecycleOwner owner, OnBackPressedCallback callback) {
        FragmentActivity localFragmentActivity = requireActivity();
        localFragmentActivity.getOnBackPressedDispatcher().addCallback(owner, callback);
    }

    /**
     * Runs only when the debounce accepts it, and pops to the root before showing. The icon list
     * is optional, and its key is left out when it is null; the listener travels in the arguments
     * as a Parcelable. The sheet is not cancelable, so back presses and outside taps do not
     * dismiss it.
     */
    public final void showActionSheet(String title, ArrayList<Integer> actionIconList, ArrayList<String> actionTextList, ArrayList<Integer> actionBackgroundResources, String closeText, ScannerActionSheet.ActionSheetListener listener) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(actionTextList, "actionTextList");
        Intrinsics.checkNotNullParameter(actionBackgroundResources, "actionBackgroundResources");
        Intrinsics.checkNotNullParameter(closeText, "closeText");

        if (canTriggerAction()) {
            getCommunicator().popToRoot();

            Bundle localBundle = new Bundle();
            localBundle.putString("title_text", title);
            localBundle.putString("close_text", closeText);
            if (actionIconList != null) {
                localBundle.putIntegerArrayList("action_icon_list", actionIconList);
            }

            localBundle.putStringArrayList("action_text_list", actionTextList);
            localBundle.putIntegerArrayList("action_background_resources", actionBackgroundResources);
            localBundle.putParcelable("action_sheet_listener", listener);

            ScannerActionSheet localScannerActionSheet = new ScannerActionSheet();
            localScannerActionSheet.setArguments(localBundle);
            localScannerActionSheet.setCancelable(false);
            localScannerActionSheet.show(getParentFragmentManager(), "action sheet");
        }
    }

    /**
     * Returns the shown dialog, or null when the debounce refuses, so callers must handle null.
     * Each optional value is put only when non-null, which lets the dialog tell unset from set;
     * closeButton is always stored.
     */
    public final ScannerAlertDialog showAlertDialog(Integer iconRes, String headerText, String infoText, String positiveText, Integer positiveIconRes, String negativeText, ScannerAlertDialog.AlertDialogListener listener, boolean closeButton) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        if (canTriggerAction()) {
            // popToRoot runs before the dialog is built, so screens above the root are gone
            // whatever the user then picks.
            getCommunicator().popToRoot();

            Bundle localBundle = new Bundle();

            if (iconRes != null) {
                localBundle.putInt("icon_res", iconRes);
            }

            if (headerText != null) {
                localBundle.putString("header_text", headerText);
            }

            if (infoText != null) {
                localBundle.putString("info_text", infoText);
            }

            if (positiveText != null) {
                localBundle.putString("positive_text", positiveText);
            }

            if (positiveIconRes != null) {
                localBundle.putInt("positive_icon_res", positiveIconRes);
            }

            if (negativeText != null) {
                localBundle.putString("negative_text", negativeText);
            }

            localBundle.putParcelable("callback", listener);
            localBundle.putBoolean("close_button", closeButton);
            ScannerAlertDialog localScannerAlertDialog = new ScannerAlertDialog();
            localScannerAlertDialog.setArguments(localBundle);
            localScannerAlertDialog.setCancelable(false);
            localScannerAlertDialog.show(getParentFragmentManager(), "alert dialog");
            return localScannerAlertDialog;
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View localRoot = inflater.inflate(R.layout.fragment_base, container, false);

        return localRoot;
    }

    /**
     * Uses the same gating, pop to root and non-cancelable display as showActionSheet;
     * defaultPosition and choices are passed on as given, unchecked.
     */
    public final void showPickerSheet(String titleText, int defaultPosition, ArrayList<String> choices, String closeText, ScannerPickerSheet.PickerSheetListener listener) {

        if (canTriggerAction()) {
            getCommunicator().popToRoot();
            Bundle bundle = new Bundle();

            bundle.putString("title_text", titleText);
            bundle.putString("close_text", closeText);
            bundle.putInt("default_position", defaultPosition);
            bundle.putStringArrayList("choices", choices);
            bundle.putParcelable("picker_sheet_listener", listener);

            ScannerPickerSheet scannerPickerSheet = new ScannerPickerSheet();
            scannerPickerSheet.setArguments(bundle);
            scannerPickerSheet.setCancelable(false);
            scannerPickerSheet.show(getParentFragmentManager(), "picker sheet");
        }
    }

    // The screens call the members above under these names too.

    public final void showPaywall(int source) {
        openPaywall(source);
    }

    /** Adds with animations; throttled, as addFragmentWithAnimDefault does by default. */
    public final void showFragment(Fragment fragment, String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        addFragment(fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim, true);
    }

    /**
     * Identical to showFragment: a throttled add with animations.
     */
    public final void pushFragment(Fragment fragment, String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        addFragment(fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim, true);
    }

    /**
     * This six-argument overload throttles, unlike the seven-argument addFragment called with
     * false.
     */
    public final void addFragment(Fragment fragment, String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        addFragment(fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim, true);
    }

    /**
     * Forwards mask and marker unchanged, so bit 64 still forces throttling.
     */
    public static void showFragment(HostFragment hostFragment, Fragment fragment, String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean throttled, int mask, Object marker) {
        addFragmentWithAnimDefault(hostFragment, fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim, throttled, mask, marker);
    }

    public static void showFragmentWithAnimation$default(HostFragment hostFragment, Fragment fragment, String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean throttled, int mask, Object marker) {
        addFragmentWithAnimDefault(hostFragment, fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim, throttled, mask, marker);
    }

    /**
     * Forwards to addFragmentDefault, where bit 4 of mask forces throttling and no animations are
     * passed.
     */
    public static void showFragment(HostFragment hostFragment, Fragment fragment, String tag, boolean throttled, int mask, Object marker) {
        addFragmentDefault(hostFragment, fragment, tag, throttled, mask, marker);
    }

    public static void showFragment$default(HostFragment hostFragment, Fragment fragment, String tag, boolean throttled, int mask, Object marker) {
        addFragmentDefault(hostFragment, fragment, tag, throttled, mask, marker);
    }

    /** Pops this screen (the top back-stack entry). */
    public final void closeFragment() {
        dismissByTag(null);
    }

    /**
     * Ends in dismissByTag(null), so tag has no effect.
     */
    public static void closeFragment(HostFragment hostFragment, String tag, int mask, Object marker) {
        dismissByTagDefault(hostFragment, tag, mask, marker);
    }

    /**
     * Like the other static closers here, this ends in dismissByTag(null) whatever tag and mask
     * are.
     */
    public static void dismissByTag$default(HostFragment hostFragment, String tag, int mask, Object marker) {
        dismissByTagDefault(hostFragment, tag, mask, marker);
    }

    public static void dismissEdit$default(HostFragment hostFragment, String tag, int mask, Object marker) {
        dismissByTagDefault(hostFragment, tag, mask, marker);
    }

    public static void dismissPaywall$default(HostFragment hostFragment, String tag, int mask, Object marker) {
        dismissByTagDefault(hostFragment, tag, mask, marker);
    }

    public static void closeWithDefaults(HostFragment hostFragment, String tag, int mask, Object marker) {
        dismissByTagDefault(hostFragment, tag, mask, marker);
    }

    /** Pops this screen, as the Kotlin default argument of dismissByTag. */
    public final void dismissByTag() {
        dismissByTag(null);
    }

    public final void dismissFragment() {
        dismissByTag(null);
    }

    /**
     * Unlike the static aliases, these instance forms pass tag through to popBackStack.
     */
    public final void dismissFragment(String tag) {
        dismissByTag(tag);
    }

    public final void popFragment(String tag) {
        dismissByTag(tag);
    }

    public final void navigateBack(String tag) {
        dismissByTag(tag);
    }

    public final void closeReorder(String tag) {
        dismissByTag(tag);
    }

    public final void closeEditor(String tag) {
        dismissByTag(tag);
    }

    /**
     * Calls dismissByTag(null), the same as closeFragment; it does not call the communicator's
     * popAll.
     */
    public final void dismissAll() {
        dismissByTag(null);
    }

    public final void dismissSheet() {
        dismissByTag(null);
    }

    public final void dismissDialog() {
        dismissByTag(null);
    }

    /**
     * Goes through closeAlertDialog, which also pops every entry with popAll.
     */
    public final void dismissDialog(ScannerAlertDialog dialog) {
        closeAlertDialog(dialog);
    }

    public final void dismissAlert(ScannerAlertDialog dialog) {
        closeAlertDialog(dialog);
    }

    public final void onDismissSheet(ScannerActionSheet actionSheet) {
        closeActionSheet(actionSheet);
    }

    /**
     * Same as addBackCallback.
     */
    public final void registerBackPressedCallback(LifecycleOwner owner, OnBackPressedCallback callback) {
        addBackCallback(owner, callback);
    }

    /** Without the close button, as showAlertDialogDefault with mask 128. */
    public final ScannerAlertDialog showAlertDialog(Integer iconRes, String headerText, String infoText, String positiveText, Integer positiveIconRes, String negativeText, ScannerAlertDialog.AlertDialogListener listener) {
        return showAlertDialog(iconRes, headerText, infoText, positiveText, positiveIconRes, negativeText, listener, false);
    }
}
