/*
 * Collects the layout settings of ten paywall variants, each bound by Gson to its own JSON key.
 */
package app.config

import com.google.gson.annotations.SerializedName as b_2

/**
 * Gson sets fields reflectively, so a key absent from the JSON can leave a non-null property null.
 */
data class PaywallLayouts(
        @b_2("CLN-1") val cln1: PaywallLayoutInfo,
        @b_2("ONB-1") val onb1: PaywallLayoutInfo,
        @b_2("DYN-L1L") val l1l: PaywallLayoutInfo,
        @b_2("DYN-L1LX") val l1lx: PaywallLayoutInfo,
        @b_2("DYN-L1D") val l1d: PaywallLayoutInfo,
        @b_2("DYN-L1DX") val l1dx: PaywallLayoutInfo,
        @b_2("DYN-L1LP") val l1lp: PaywallLayoutInfo,
        @b_2("DYN-L1LXP") val l1lxp: PaywallLayoutInfo,
        @b_2("DYN-L1DP") val l1dp: PaywallLayoutInfo,
        @b_2("DYN-L1DXP") val l1dxp: PaywallLayoutInfo)
