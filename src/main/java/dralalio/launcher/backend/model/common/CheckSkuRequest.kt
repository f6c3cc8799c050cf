package dralalio.launcher.backend.model.common

import kotlinx.serialization.Serializable

/**
 * The body of the purchase check: the sku to buy and the app's version code.
 */
@Serializable
class CheckSkuRequest(val sku: String, val versionCode: String)
