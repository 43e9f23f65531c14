package itc.google.api;

import static itc.google.api.Example.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import itc.booking.mars.BookingApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maps.MapsWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One test a job, through the real classes against the stand-in for the Maps web services. */
@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest {
    private MapsWebServices maps;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startMaps() throws IOException {
        maps = new MapsWebServices();
        System.setProperty("maps.api.url", maps.url());
        BookingApplication.callerContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopMaps() {
        maps.stop();
        // Cleared so that no test run later in the same JVM sends its Maps requests to a server
        // that has stopped.
        System.clearProperty("maps.api.url");
    }

    @Test
    public void travelTimeIsTheShorterOfTwo() throws InterruptedException {
        DistanceMatrix distanceMatrix = new DistanceMatrix("key");
        distanceMatrix.setDistanceMatrixCallBack(minDurationSec -> results.add(minDurationSec));
        // About 652 m to the school and 1.3 km to the station, at 40 km/h
        distanceMatrix.getShortestDuration("The Lantern Cafe", "Hillside School|Marston Station");
        // 652 m at 40/3.6 ≈ 11.1 m/s is 58.7 s, which rounds to 59. The station's 1305 m gives
        // about 117 s, so the school's time is the one returned.
        assertEquals(59, await(results));
    }

    @Test
    public void nearbyPlacesRankedByDistanceAreNearestFirst() throws InterruptedException {
        NearbyPlaces nearbyPlaces = new NearbyPlaces("key");
        nearbyPlaces.setNearbyPlacesCallBack(places -> results.add(places));
        // Beside the station; the radius is not sent when ranking by distance
        nearbyPlaces.getNearbyPlaces(52.0905, -1.2095, 300, "establishment", "distance");
        // The point lies about 65 m from the station, 1240 m from the cafe and 1890 m from the
        // school. The park and 7 Mill Lane are left out because their types don't include
        // establishment. The table's 52.0900 comes back as "52.09" because the server sends
        // numbers.
        assertEquals(List.of(
                Map.of("place_id", "mst-station", "place_name", "Marston Station", "vicinity", "1 Station Road, Marston", "lat", "52.09", "lng", "-1.21"),
                Map.of("place_id", "mst-cafe", "place_name", "The Lantern Cafe", "vicinity", "12 Mill Lane, Marston", "lat", "52.1", "lng", "-1.2"),
                Map.of("place_id", "mst-school", "place_name", "Hillside School", "vicinity", "40 Hill Road, Marston", "lat", "52.105", "lng", "-1.195")),
                await(results));
    }

    private PlaceAutoComplete placeAutoComplete() {
        PlaceAutoComplete placeAutoComplete = new PlaceAutoComplete("key");
        placeAutoComplete.setAutoCompleteCallBack(Example.addTo(results));
        return placeAutoComplete;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void autocompleteKeepsTheEstablishmentAndDropsThePark() throws InterruptedException {
        placeAutoComplete().getAutocompletePredictions("lantern", new LatLng(52.1, -1.2));
        List<HashMap<String, String>> places = (List<HashMap<String, String>>) await(results);
        assertEquals(1, places.size());
        assertEquals("mst-cafe", places.get(0).get("place_id"));
        assertEquals("The Lantern Cafe", places.get(0).get("main_text"));
        // "lantern" starts at index 4 of "The Lantern Cafe" and is 7 letters long. Lantern Park
        // also matches, at offset 0, but is not kept.
        assertEquals("4", places.get(0).get("matching_offset"));
        assertEquals("7", places.get(0).get("matchingTextLength"));
    }

    @Test
    public void placeDetailOfAKnownPlaceElseNull() throws InterruptedException {
        PlaceAutoComplete placeAutoComplete = placeAutoComplete();
        placeAutoComplete.getPlaceDetail("mst-school");
        Address address = (Address) await(results);
        assertEquals("Marston", address.getLocality());
        assertEquals("MS2 1HS", address.getPostalCode());
        assertEquals(52.105, address.getLatitude(), 1e-9);
        assertEquals(-1.195, address.getLongitude(), 1e-9);
        // The school has a street number, so its formatted address begins with "40 Hill Road",
        // which is the line expected here.
        assertEquals("40 Hill Road", address.getAddressLine(0));

        // No table place has this id, so the server answers NOT_FOUND and the callback receives
        // null.
        placeAutoComplete.getPlaceDetail("mst-nowhere");
        assertNull(await(results));
    }

    @Test
    public void reverseGeoCodeGivesTheNearestPlacesAddress() throws InterruptedException {
        ReverseGeoCode reverseGeoCode = new ReverseGeoCode("key");
        reverseGeoCode.setReverseGeoCodeCallBack(address -> results.add(address));
        // The cafe (about 13 m), 7 Mill Lane (about 30 m) and Lantern Park (about 211 m) lie
        // within 500 m, and the nearest, the cafe, comes first. The server sends no geometry for
        // geocoding, so the latitude and longitude checked are the point that was asked for.
        reverseGeoCode.performReverseGeoCode(52.1001, -1.2001);
        Address address = (Address) await(results);
        assertEquals("Marston", address.getLocality());
        assertEquals("MS1 2AB", address.getPostalCode());
        assertEquals("FL", address.getCountryCode());
        assertEquals("12 Old Quarter Mill Lane, Marston Northshire MS1 2AB, FL", address.getAddressLine(0));
        assertEquals(52.1001, address.getLatitude(), 1e-9);
        assertEquals(-1.2001, address.getLongitude(), 1e-9);
    }
}
