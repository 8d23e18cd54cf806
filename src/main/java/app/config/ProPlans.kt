package app.config

/** The pro plans of the catalog under the name IapCatalog uses. */
typealias ProPlans = Pro
