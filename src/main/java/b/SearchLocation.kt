/*
 * Turns a location search into a confirmation dialog. With a point given, it reverse-geocodes that
 * point on the IO dispatcher and shows the dialog for it. Otherwise it geocodes the query text,
 * sets or clears an error on the query field, and shows the dialog for the first usable match.
 */
package b

import android.location.Address
import android.location.Geocoder
import dralalio.launcher.R
import app.launcher.AppUtilsKt
import app.launcher.ErrorLogger
import app.launcher.GeoPoint
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun searchLocation(screen: SearchScreen, pointToConfirm: GeoPoint?, query: String) {
	if (pointToConfirm != null) {
		val address = withContext(Dispatchers.IO) {
			screen.host.state.repository.reverseGeocode(
				pointToConfirm.latitude.toDouble(), pointToConfirm.longitude.toDouble()
			)
		}
		val state = screen.host.state
		state.repository.dependencies.dialogManager.show(
			LocationConfirmCallback(state.repository, address, pointToConfirm, state.lastLocation)
		)
		return
	}
	// Null here means the lookup threw, while an empty list means nothing matched with both
	// coordinates and a locality.
	val results: List<Address>? = withContext(Dispatchers.IO) {
		val repository = screen.host.state.repository
		val geocoder = Geocoder(repository.dependencies.context, Locale.getDefault())
		try {
			// keep only matches that have coordinates and a name
			geocoder.getFromLocationName(query, 3).filter {
				it.hasLatitude() && it.hasLongitude() &&
						!AppUtilsKt.getAddressLocality(it).isNullOrEmpty()
			}
		} catch (e: Exception) {
			ErrorLogger.log(e)
			null
		}
	}
	// The empty query is checked first, so it reports no results even when the lookup failed.
	val errorId = when {
		query.isEmpty() -> R.string.msg_no_results
		results == null -> {
			// A failed lookup shows a different message depending on whether the device has a
			// geocoder at all.
			if (Geocoder.isPresent()) R.string.msg_search_failed else R.string.msg_geocoder_absent
		}
		results.isEmpty() -> R.string.msg_no_results
		else -> null
	}
	// A null id clears any earlier error.
	screen.queryField.error = errorId?.let { screen.activityHolder.activity.getText(it) }
	if (!results.isNullOrEmpty()) {
		val location = results.first()
		val state = screen.host.state
		state.repository.dependencies.dialogManager.show(
			LocationConfirmCallback(
				state.repository, location,
				GeoPoint(location.latitude.toFloat(), location.longitude.toFloat()), state.lastLocation
			)
		)
	}
}
