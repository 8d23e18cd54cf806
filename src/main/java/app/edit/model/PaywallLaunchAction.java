/*
 * Holds the arguments of one deferred openPaywall call so that PurchaseManager can run it later as
 * a Function0 callback.
 */
package app.edit.model;

import java.util.ArrayList;

import kotlin.Unit;

import app.config.PaywallLayoutInfo;
import app.config.PaywallStructureInfo;

import kotlin.jvm.functions.Function0;

public final class PaywallLaunchAction implements Function0 {

    public final HostFragment hostFragment;

    public final PaywallStructureInfo structureInfo;

    public final PaywallLayoutInfo layoutInfo;

    public final ArrayList<String> products;

    public final int source;


    public PaywallLaunchAction(HostFragment hostFragment, PaywallStructureInfo structureInfo, PaywallLayoutInfo layoutInfo, ArrayList<String> products, int source) {
        this.hostFragment = hostFragment;
        this.structureInfo = structureInfo;
        this.layoutInfo = layoutInfo;
        this.products = products;
        this.source = source;
    }

    @Override
    public Object invoke() {
        this.hostFragment.showPaywall(this.structureInfo, this.layoutInfo, this.products, this.source);

        return Unit.INSTANCE;
    }
}
