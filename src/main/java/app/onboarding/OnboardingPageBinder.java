/*
 * Rebinds the onboarding paywall screen for its current page, as a no-argument function object
 * whose invoke reads the page index from the fragment and rewrites the fragment's views. Titles,
 * button labels and offer texts come from RemoteConfig by key, picked per index from four-entry
 * lists. Pages 0 to 2 show a hint image and description, while page 3 hides the hint and shows the
 * product offer, the topBottomComponent frame and the bottom tab container. On page 3 the
 * fragment's skus list is filled from PurchaseManager when it is still null, and may then be
 * narrowed and reordered to two configured products; its size and the trial switch decide which
 * price text appears. Each view field and the products list on the fragment must be set before
 * invoke reaches it, or an UninitializedPropertyAccessException is thrown.
 */
package app.onboarding;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.edit.state.ExtractedSkuDetails;
import app.link.PurchaseManager;
import app.link.RemoteConfig;

import com.android.billingclient.api.ProductDetails;
import com.torrator.scannerplus.R;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

import menus.SubscriptionInfoMapper;
import menus.WelcomeStep;

import util.ListElements;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.Unit;

/**
 * Holds only the fragment reference, and every invoke re-reads currentPage and skus from it, so
 * the same binder can run again after the page changes and bind the new page.
 */
public final class OnboardingPageBinder implements Function0 {
    /**
     * Fragment whose views, page index, configured product ids and cached skus this binder reads;
     * skus is also assigned and mutated here.
     */
    public final OnboardingPaywallFragment paywall;

    public OnboardingPageBinder(OnboardingPaywallFragment fragment) {
        this.paywall = fragment;
    }

    @Override
    public Object invoke() {
        // The int value is used as an index into four-entry lists below, so only 0 to 3 work and
        // any other value makes ArrayList.get throw IndexOutOfBoundsException.
        int i = ((Number) this.paywall.currentPage.get()).intValue();
        TextView textView = this.paywall.titleText;
        // A null view means the fragment has not bound it yet; the Kotlin helper throws
        // UninitializedPropertyAccessException with the given name, and the throw null after it is
        // never reached but tells Java flow analysis that the branch ends.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
        // StepContent supplies the per-page hint description used on pages 0 to 2.
        WelcomeStep step = WelcomeStep.StepContent;
        // The titles are fetched from RemoteConfig on every invoke, so a changed value shows on
        // the next bind; entry i is page i's title.
        ArrayList<String> titleStrings = new ArrayList<String>();
        titleStrings.add(RemoteConfig.getText("subscription_welcome_title1"));
        titleStrings.add(RemoteConfig.getText("subscription_welcome_title2"));
        titleStrings.add(RemoteConfig.getText("subscription_welcome_title3"));
        titleStrings.add(RemoteConfig.getText("subscription_welcome_title4"));
        Object o = titleStrings.get(i);
        // Throws NullPointerException before setText if RemoteConfig gave null for this page's
        // title key.
        Intrinsics.checkNotNullExpressionValue(o, "arrayListOf(\n           …,\n            )[position]");
        textView.setText((String) o);

        TextView textView3 = this.paywall.nextButton;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nextButton");
            throw null;
        }
        // Pages 0 to 2 get the next label and page 3 the continue label; for example i = 3 picks
        // subscription_welcome_continue.
        ArrayList<String> arrayListOf = new ArrayList<String>();
        arrayListOf.add(RemoteConfig.getText("subscription_welcome_next"));
        arrayListOf.add(RemoteConfig.getText("subscription_welcome_next"));
        arrayListOf.add(RemoteConfig.getText("subscription_welcome_next"));
        arrayListOf.add(RemoteConfig.getText("subscription_welcome_continue"));
        Object o2 = arrayListOf.get(i);
        Intrinsics.checkNotNullExpressionValue(o2, "arrayListOf(\n           …,\n            )[position]");
        textView3.setText((String) o2);
        // The last page (index 3) shows the product offer instead of a hint
        if (i != 3) {
            // Pages 0 to 2: the hint container becomes VISIBLE (0) and the product info container
            // GONE (8).
            LinearLayout linearLayout = this.paywall.hintContainer;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hintContainer");
                throw null;
            }
            linearLayout.setVisibility(0);
            LinearLayout linearLayout2 = this.paywall.productInfoContainer;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("productInfoContainer");
                throw null;
            }
            linearLayout2.setVisibility(8);
            ImageView imageView = this.paywall.hintImage;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hintImage");
                throw null;
            }
            // Drawable ids per page; the fourth slot is null because page 3 never enters this
            // branch, and checkNotNull would throw if it were read.
            ArrayList<Integer> arrayListOf2 = new ArrayList<Integer>();
            arrayListOf2.add(R.drawable.onboarding_frame_1);
            arrayListOf2.add(R.drawable.onboarding_frame_2);
            arrayListOf2.add(R.drawable.onboarding_frame_3);
            arrayListOf2.add(null);
            Integer num = arrayListOf2.get(i);
            Intrinsics.checkNotNull(num);
            imageView.setImageResource(num.intValue());
            TextView textView2 = this.paywall.hintInfoText;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hintInfo");
                throw null;
            }
            // The hint text comes from StepContent keyed by the page index, with the other three
            // arguments null.
            textView2.setText(step.getDescription(i, null, null, null));
            LinearLayout linearLayout3 = this.paywall.bottomTabContainer;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("privacyTermContainer");
                throw null;
            }
            // 4 is INVISIBLE, so the bottom tab container keeps its space in the layout while
            // hidden, unlike the frame below, which uses GONE (8) and collapses.
            linearLayout3.setVisibility(4);
            FrameLayout frameLayout = this.paywall.topBottomComponent;
            if (frameLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("closeRestoreContainer");
                throw null;
            }
            frameLayout.setVisibility(8);
        } else {
            // Page 3 reverses the visibility of the branch above: hint GONE, frame, bottom tab
            // container and product info VISIBLE.
            LinearLayout linearLayout4 = this.paywall.hintContainer;
            if (linearLayout4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hintContainer");
                throw null;
            }
            linearLayout4.setVisibility(8);
            FrameLayout frameLayout2 = this.paywall.topBottomComponent;
            if (frameLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("closeRestoreContainer");
                throw null;
            }
            frameLayout2.setVisibility(0);
            LinearLayout linearLayout5 = this.paywall.bottomTabContainer;
            if (linearLayout5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("privacyTermContainer");
                throw null;
            }
            linearLayout5.setVisibility(0);
            LinearLayout linearLayout6 = this.paywall.productInfoContainer;
            if (linearLayout6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("productInfoContainer");
                throw null;
            }
            linearLayout6.setVisibility(0);
            // skus works as a cache that is built only while null, so later page-3 invokes reuse
            // the list as this method last left it.
            if (this.paywall.skus == null) {
                Log.d("prd", "products not fetched still");
                OnboardingPaywallFragment onboardingPaywallFragment = this.paywall;
                PurchaseManager purchaseManager = PurchaseManager.instance;
                // If getProductDetails returns null, arrayList stays null and skus stays null, so
                // no offer text is set and the next page-3 invoke tries the fetch again.
                Iterable iterable = purchaseManager.getProductDetails();
                ArrayList arrayList = null;
                if (iterable != null) {
                    arrayList = new ArrayList();
                    for (Object obj : iterable) {
                        ProductDetails productDetail = (ProductDetails) obj;
                        ArrayList<String> arrayList2 = onboardingPaywallFragment.products;
                        if (arrayList2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("products");
                            throw null;
                        }
                        // Exact id match against the configured list; the kept order follows
                        // PurchaseManager's iteration, not products, and the two-product path
                        // below reorders it.
                        if (arrayList2.contains(productDetail.getProductId())) {
                            arrayList.add(obj);
                        }
                    }
                }
                // An empty filtered list is stored as non-null, so later invokes do not fetch
                // again and no offer text is set.
                onboardingPaywallFragment.skus = arrayList;
            }
            // A non-null list of size 0 matches neither size branch below, so productInfoText is
            // left unchanged.
            ArrayList<ProductDetails> productsToShow = this.paywall.skus;
            if (productsToShow != null) {
                // One product: the trial switch container is made INVISIBLE and that product alone
                // drives the text.
                if (productsToShow.size() == 1) {
                    OnboardingPaywallFragment onboardingPaywallFragment2 = this.paywall;
                    LinearLayout linearLayout7 = onboardingPaywallFragment2.freeTrialContainer;
                    if (linearLayout7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("freeTrialContainer");
                        throw null;
                    }
                    linearLayout7.setVisibility(4);
                    String str2 = "productsToShow!![0]";
                    // SubscriptionInfoMapper turns the first ProductDetails into the price, cycle
                    // and trial fields read below.
                    ExtractedSkuDetails map = SubscriptionInfoMapper.map(onboardingPaywallFragment2.requireContext(), (ProductDetails) ListElements.elementAt(onboardingPaywallFragment2.skus, 0, str2));
                    ExtractedSkuDetails info = map;
                    // With a trial the template gets three strings: price, cycle, and a third that
                    // PriceFormatter.appendPrice starts in a StringBuilder with a space separator
                    // and PaywallUtils.appendLowerCase completes with the subscriptions_days text;
                    // without one, only price and cycle are passed to the other template.
                    if (map.isFreeTrialAvailable()) {
                        TextView textView4 = onboardingPaywallFragment2.productInfoText;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("productInfoText");
                            throw null;
                        }
                        RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                        String[] objArr = new String[3];
                        objArr[0] = String.valueOf(info.getPrice());
                        objArr[1] = info.getSubscriptionCycle();
                        StringBuilder sb = new StringBuilder();
                        PriceFormatter.appendPrice(info, sb, ' ');
                        objArr[2] = PaywallUtils.appendLowerCase(RemoteConfig.getText("subscriptions_days"), "this as java.lang.String).toLowerCase()", sb);
                        textView4.setText(RemoteConfig.getText("subscriptions_welcome_auto_trial", objArr));
                    } else {
                        TextView textView5 = onboardingPaywallFragment2.productInfoText;
                        if (textView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("productInfoText");
                            throw null;
                        }
                        RemoteConfig remoteConfig2 = RemoteConfig.INSTANCE;
                        textView5.setText(RemoteConfig.getText("subscriptions_welcome_auto", String.valueOf(info.getPrice()), info.getSubscriptionCycle()));
                    }
                } else {
                    // Reached when size is not 1; the >= 2 test leaves out the empty list.
                    ArrayList<ProductDetails> productsToShow2 = this.paywall.skus;
                    Intrinsics.checkNotNull(productsToShow2);
                    if (productsToShow2.size() >= 2) {
                        OnboardingPaywallFragment onboardingPaywallFragment3 = this.paywall;
                        ArrayList<ProductDetails> productsToShow3 = onboardingPaywallFragment3.skus;
                        Intrinsics.checkNotNull(productsToShow3);
                        // Stays true when no product id contains products[0]
                        boolean matches = true;
                        // Stops at the first sku whose id contains products[0] as a substring;
                        // false keeps the comparison case-sensitive. Example: products ["weekly",
                        // "yearly"] and ids ["app_yearly", "app_weekly_trial"] set matches to
                        // false at the second id.
                        if (!productsToShow3.isEmpty()) {
                            Iterator<ProductDetails> iterator = productsToShow3.iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                ProductDetails productDetails = iterator.next();
                                String str4 = productDetails.getProductId();
                                Intrinsics.checkNotNullExpressionValue(str4, "it.productId");
                                ArrayList<String> arrayList3 = onboardingPaywallFragment3.products;
                                if (arrayList3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("products");
                                    throw null;
                                }
                                String str5 = arrayList3.get(0);
                                Intrinsics.checkNotNullExpressionValue(str5, "products[0]");
                                // StringsKt.contains is called with the product id, the configured id, false
                                // and 2, and a true result is taken as a match.
                                if (StringsKt.contains(str4, (CharSequence) str5, false)) {
                                    matches = false;
                                    break;
                                }
                            }
                        }
                        String str6 = "productsToShow!![0]";
                        String str7 = "productsToShow!![1]";
                        ProductDetails firstProduct;
                        ProductDetails secondProduct;
                        // No id contains products[0]: both lists are stored as Crashlytics custom
                        // keys, attached to later crash reports, and loadProducts is called with
                        // the configured ids.
                        if (matches) {
                            FirebaseCrashlytics.getInstance().setCustomKey("OnboardingPaywall ProductsToShow mismatch", onboardingPaywallFragment3.skus.toString());
                            FirebaseCrashlytics analyticsLogger = FirebaseCrashlytics.getInstance();
                            ArrayList<String> arrayList4 = onboardingPaywallFragment3.products;
                            if (arrayList4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("products");
                                throw null;
                            }
                            analyticsLogger.setCustomKey("OnboardingPaywall products mismatch", arrayList4.toString());
                            ArrayList<String> arrayList5 = onboardingPaywallFragment3.products;
                            if (arrayList5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("products");
                                throw null;
                            }
                            onboardingPaywallFragment3.loadProducts(arrayList5);
                            // Indexes 0 and 1 are read from skus after loadProducts returns;
                            // before that call skus held at least two entries.
                            firstProduct = (ProductDetails) ListElements.elementAt(onboardingPaywallFragment3.skus, 0, str6);
                            secondProduct = (ProductDetails) ListElements.elementAt(onboardingPaywallFragment3.skus, 1, str7);
                        } else {
                            // At least one id contains products[0]: the first such sku becomes
                            // firstProduct, and the first sku whose id contains products[1]
                            // becomes secondProduct. With the example above, firstProduct is
                            // app_weekly_trial and secondProduct is app_yearly.
                            FirebaseCrashlytics.getInstance().setCustomKey("OnboardingPaywall ProductsToShow", onboardingPaywallFragment3.skus.toString());
                            FirebaseCrashlytics analyticsListner4 = FirebaseCrashlytics.getInstance();
                            ArrayList<String> arrayList6 = onboardingPaywallFragment3.products;
                            if (arrayList6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("products");
                                throw null;
                            }
                            analyticsListner4.setCustomKey("OnboardingPaywall products", arrayList6.toString());
                            ArrayList<ProductDetails> productsToFilter = onboardingPaywallFragment3.skus;

                            ArrayList<ProductDetails> arrayList7 = PaywallUtils.newEmptyList(productsToFilter);
                            Iterator<ProductDetails> iterator2 = productsToFilter.iterator();
                            while (iterator2.hasNext()) {
                                ProductDetails productDetails2 = iterator2.next();
                                String str11 = productDetails2.getProductId();
                                Intrinsics.checkNotNullExpressionValue(str11, "it.productId");
                                ArrayList<String> arrayList8 = onboardingPaywallFragment3.products;
                                if (arrayList8 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("products");
                                    throw null;
                                }
                                String str12 = arrayList8.get(0);
                                Intrinsics.checkNotNullExpressionValue(str12, "products[0]");
                                if (StringsKt.contains(str11, (CharSequence) str12, false)) {
                                    arrayList7.add(productDetails2);
                                }
                            }
                            // Not empty, because the scan above used the same test and found a
                            // containing id.
                            ProductDetails productDetails3 = arrayList7.get(0);

                            ArrayList<ProductDetails> productsToShow4 = onboardingPaywallFragment3.skus;

                            ArrayList<ProductDetails> arrayList9 = PaywallUtils.newEmptyList(productsToShow4);
                            Iterator<ProductDetails> iterator3 = productsToShow4.iterator();
                            while (iterator3.hasNext()) {
                                ProductDetails productDetails4 = iterator3.next();
                                String str14 = productDetails4.getProductId();
                                Intrinsics.checkNotNullExpressionValue(str14, "it.productId");
                                ArrayList<String> arrayList10 = onboardingPaywallFragment3.products;
                                if (arrayList10 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("products");
                                    throw null;
                                }
                                // products needs a second entry here; if no id contains
                                // products[1], arrayList9 is empty and get(0) throws
                                // IndexOutOfBoundsException.
                                String str15 = arrayList10.get(1);
                                Intrinsics.checkNotNullExpressionValue(str15, "products[1]");
                                if (StringsKt.contains(str14, (CharSequence) str15, false)) {
                                    arrayList9.add(productDetails4);
                                }
                            }
                            ProductDetails productDetails5 = arrayList9.get(0);

                            firstProduct = productDetails3;
                            secondProduct = productDetails5;
                        }
                        // skus is rewritten in place to exactly [firstProduct, secondProduct], so
                        // later reads, including the next invoke, see this order; any further skus
                        // are dropped, and if both picks are the same sku it appears twice.
                        ArrayList<ProductDetails> productsToShow5 = onboardingPaywallFragment3.skus;
                        Intrinsics.checkNotNull(productsToShow5);
                        productsToShow5.clear();
                        ArrayList<ProductDetails> productsToShow6 = onboardingPaywallFragment3.skus;
                        Intrinsics.checkNotNull(productsToShow6);
                        productsToShow6.add(firstProduct);
                        ArrayList<ProductDetails> productsToShow7 = onboardingPaywallFragment3.skus;
                        Intrinsics.checkNotNull(productsToShow7);
                        productsToShow7.add(secondProduct);
                        // map2 describes the first product and map3 the second; the switch state
                        // below picks which one the offer text uses.
                        ExtractedSkuDetails map2 = SubscriptionInfoMapper.map(onboardingPaywallFragment3.requireContext(), firstProduct);

                        ExtractedSkuDetails map3 = SubscriptionInfoMapper.map(onboardingPaywallFragment3.requireContext(), secondProduct);

                        CompoundButton freeTrialSwitch = onboardingPaywallFragment3.freeTrialSwitch;
                        if (freeTrialSwitch == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("productInfoFreeTrialSwitch");
                            throw null;
                        }
                        // Checked: text from the first product plus the enabled switch label;
                        // unchecked: the second product plus the disabled label. In each case the
                        // trial and no-trial templates are chosen as in the single-product case.
                        if (freeTrialSwitch.isChecked()) {
                            if (map2.isFreeTrialAvailable()) {
                                TextView textView6 = onboardingPaywallFragment3.productInfoText;
                                if (textView6 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("productInfoText");
                                    throw null;
                                }
                                RemoteConfig remoteConfig3 = RemoteConfig.INSTANCE;
                                String[] objArr2 = new String[3];
                                objArr2[0] = String.valueOf(map2.getPrice());
                                objArr2[1] = map2.getSubscriptionCycle();
                                StringBuilder sb2 = new StringBuilder();
                                PriceFormatter.appendPrice(map2, sb2, ' ');
                                objArr2[2] = PaywallUtils.appendLowerCase(RemoteConfig.getText("subscriptions_days"), "this as java.lang.String).toLowerCase()", sb2);
                                textView6.setText(RemoteConfig.getText("subscriptions_welcome_auto_trial", objArr2));
                            } else {
                                TextView textView7 = onboardingPaywallFragment3.productInfoText;
                                if (textView7 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("productInfoText");
                                    throw null;
                                }
                                RemoteConfig remoteConfig4 = RemoteConfig.INSTANCE;
                                textView7.setText(RemoteConfig.getText("subscriptions_welcome_auto", String.valueOf(map2.getPrice()), map2.getSubscriptionCycle()));
                            }
                            TextView textView8 = onboardingPaywallFragment3.freeTrialSwitchText;
                            if (textView8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("freeTrialSwitchText");
                                throw null;
                            }
                            RemoteConfig remoteConfig5 = RemoteConfig.INSTANCE;
                            textView8.setText(RemoteConfig.getText("subscription_welcome_switch_enabled"));
                        } else {
                            if (map3.isFreeTrialAvailable()) {
                                TextView textView9 = onboardingPaywallFragment3.productInfoText;
                                if (textView9 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("productInfoText");
                                    throw null;
                                }
                                RemoteConfig remoteConfig6 = RemoteConfig.INSTANCE;
                                String[] objArr3 = new String[3];
                                objArr3[0] = String.valueOf(map3.getPrice());
                                objArr3[1] = map3.getSubscriptionCycle();
                                StringBuilder sb3 = new StringBuilder();
                                PriceFormatter.appendPrice(map3, sb3, ' ');
                                objArr3[2] = PaywallUtils.appendLowerCase(RemoteConfig.getText("subscriptions_days"), "this as java.lang.String).toLowerCase()", sb3);
                                textView9.setText(RemoteConfig.getText("subscriptions_welcome_auto_trial", objArr3));
                            } else {
                                TextView textView10 = onboardingPaywallFragment3.productInfoText;
                                if (textView10 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("productInfoText");
                                    throw null;
                                }
                                RemoteConfig remoteConfig7 = RemoteConfig.INSTANCE;
                                textView10.setText(RemoteConfig.getText("subscriptions_welcome_auto", String.valueOf(map3.getPrice()), map3.getSubscriptionCycle()));
                            }
                            TextView textView11 = onboardingPaywallFragment3.freeTrialSwitchText;
                            if (textView11 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("freeTrialSwitchText");
                                throw null;
                            }
                            RemoteConfig remoteConfig8 = RemoteConfig.INSTANCE;
                            // Only the switch label changes with the switch; the switch's checked
                            // state itself is read, never set, here.
                            textView11.setText(RemoteConfig.getText("subscription_welcome_switch_disabled"));
                        }
                    }
                }
            }
        }
        // Returns the shared Unit.INSTANCE value as the invoke result.
        return Unit.INSTANCE;
    }
}
