/*
 * Replaces the platform geocoder under Robolectric with a lookup over a static list of places that
 * tests build with place() and add to the list. Reverse lookups keep places within 50 km and order
 * them by closeness. Name lookups match a case-insensitive prefix of the locality. Because the
 * list is static, every caller of the shadow sees the same places.
 */
package dralalio.launcher;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder in the weather tests: finds the places a test puts on its map. */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    public static final List<Address> places = new ArrayList<>();

    public static Address place(String name, double latitude, double longitude) {
        // Locale.ROOT only tags the address; the locality set next is what the name search
        // compares.
        Address address = new Address(Locale.ROOT);
        address.setLocality(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** The nearest place within 50 km. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        float[] distance = new float[1];
        List<Address> near = new ArrayList<>();
        for (Address place : places) {
            // distanceBetween writes the distance in metres into the first slot of the array,
            // which is reused for every place.
            Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
            // Strictly under 50,000 m, so a place exactly 50 km away is left out.
            if (distance[0] < 50_000) {
                near.add(place);
            }
        }
        // Orders by the sum of absolute latitude and longitude differences in degrees; from (0,
        // 0), a place at (0.1, 0.1) scores 0.2 and comes before one at (0.3, 0), which scores 0.3.
        near.sort(Comparator.comparingDouble(p -> Math.abs(p.getLatitude() - latitude) + Math.abs(p.getLongitude() - longitude)));
        // Never more than maxResults, and an empty list when nothing is near; subList returns a
        // view of the sorted list.
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    /** The places whose name starts with the text. */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // Both sides are lowercased with the root locale, so "par" matches "Paris"; the size
            // check stops adding once maxResults are found, keeping list order.
            if (found.size() < maxResults && place.getLocality().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) {
                found.add(place);
            }
        }
        return found;
    }
}
