package app.launcher

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.mapSerialDescriptor

/**
 * The descriptor of a map type: kind MAP with a key and a value element, under the given serial name.
 */
@OptIn(ExperimentalSerializationApi::class)
abstract class MapLikeDescriptor(override val serialName: String, key: SerialDescriptor, value: SerialDescriptor, marker: Any?) :
    SerialDescriptor by mapSerialDescriptor(key, value)
