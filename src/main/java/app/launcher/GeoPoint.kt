package app.launcher

/**
 * A place on the map, in degrees.
 */
data class GeoPoint(@JvmField val latitude: Float, @JvmField val longitude: Float)
