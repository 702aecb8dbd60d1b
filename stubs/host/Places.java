/*
 * Stand-in for the answers of Android's Geocoder (the host's part: the device's geocoding
 * service), as a Robolectric shadow of Geocoder: a small table of places; a point is answered with
 * the nearest place of the table within 50 km, else with no address.
 */
package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class Places {
    /** latitude, longitude, country, admin area, locality. */
    static final Object[][] TABLE = {
            {48.8566, 2.3522, "France", "Paris", "Paris"},
            {51.5074, -0.1278, "United Kingdom", "London", "London"},
            {41.9028, 12.4964, "Italy", "Rome", "Rome"},
            {40.7128, -74.0060, "United States", "New York", "New York"},
    };

    /**
     * At most one address comes back whatever maxResults is, and out-of-range coordinates are not
     * rejected; Android's Geocoder throws IllegalArgumentException for them.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Object[] best = null;
        double bestKm = 50;
        for (Object[] place : TABLE) {
            double dLat = Math.toRadians((Double) place[0] - latitude);
            double dLon = Math.toRadians((Double) place[1] - longitude) * Math.cos(Math.toRadians(latitude));
            double km = 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
            if (km < bestKm) {
                bestKm = km;
                best = place;
            }
        }
        if (best != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude((Double) best[0]);
            address.setLongitude((Double) best[1]);
            address.setCountryName((String) best[2]);
            address.setAdminArea((String) best[3]);
            address.setLocality((String) best[4]);
            found.add(address);
        }
        return found;
    }
}
