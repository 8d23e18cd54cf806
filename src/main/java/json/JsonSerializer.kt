package json

import app.config.PaywallLayoutInfo
import app.config.PaywallStructureInfo
import app.config2.ConfigManager
import app.edit.model.PaywallSource
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The paywall a source opens, read from the config: paywall_structure[source] names the layout
 * type and the plans ("1month", "1yearfree", ...); the layout is paywall_layouts[layout type]; each
 * plan's product id is iap_catalog.pro[plan][pricing_tier].productId.
 */
object JsonSerializer {

    /** (structure, layout, product ids) of the paywall for [source] (a PaywallSource number). */
    @JvmStatic
    fun getPaywallConfig(source: Int): Triple<PaywallStructureInfo, PaywallLayoutInfo, ArrayList<String>> {
        val payload = ConfigManager.configPayload
        val gson = Gson()

        val structures = gson.toJsonTree(payload.paywallStructure).asJsonObject
        // The source's name must be a key of paywall_structure; otherwise there is no structure to
        // read the layout type from.
        val structure = gson.fromJson(structures.get(PaywallSource.nameOf(source)), PaywallStructureInfo::class.java)

        // A layout type the config does not describe takes the first layout of its kind ("DYN-",
        // "ONB-", "CLN-"), else the clone layout, as openPaywall falls back to the clone paywall.
        val layouts = gson.toJsonTree(payload.paywallLayouts).asJsonObject
        // An exact key wins. Otherwise the first four characters are compared, so "DYN-7" takes
        // the first "DYN-" layout, such as "DYN-2".
        val layoutElement = layouts.get(structure.layoutType)
            ?: layouts.entrySet().firstOrNull { it.key.take(4) == structure.layoutType.take(4) }?.value
            ?: layouts.get("CLN-1")
        val layout = gson.fromJson(layoutElement, PaywallLayoutInfo::class.java)

        val plans = gson.toJsonTree(payload.iapCatalog).asJsonObject.getAsJsonObject("pro")
        val productIds = ArrayList<String>()
        for (plan in structure.products) {
            // A plan missing from pro, or with no non-empty productId for the pricing tier, is
            // skipped. The list keeps plan order and can be shorter than products.
            val tier = plans?.getAsJsonObject(plan)?.get(payload.pricingTier)
            val productId = (tier as? JsonObject)?.get("productId")?.asString
            if (!productId.isNullOrEmpty()) productIds.add(productId)
        }
        return Triple(structure, layout, productIds)
    }

    /** The same for callers that only want the products (the onboarding paywall's refresh). */
    @JvmStatic
    fun getProducts(source: Int): Triple<PaywallStructureInfo, PaywallLayoutInfo, ArrayList<String>> =
        getPaywallConfig(source)
}
