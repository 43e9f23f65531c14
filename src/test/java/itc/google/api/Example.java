package itc.google.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import itc.booking.mars.BookingApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import maps.MapsWebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example, as the app's screens use it, under Robolectric: each of the five calls,
 * against the stand-in for the Maps web services (stubs/maps), printing what comes back to each
 * callback. Run it with: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        MapsWebServices maps = new MapsWebServices();
        System.setProperty("maps.api.url", maps.url());
        BookingApplication.callerContext = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> results = new ArrayList<>();

        DistanceMatrix distanceMatrix = new DistanceMatrix("API_KEY");
        distanceMatrix.setDistanceMatrixCallBack(minDurationSec -> results.add(minDurationSec));
        distanceMatrix.getShortestDuration("The Lantern Cafe", "Hillside School|Marston Station");
        System.out.println("Shortest travel time, s: " + await(results));

        NearbyPlaces nearbyPlaces = new NearbyPlaces("API_KEY");
        nearbyPlaces.setNearbyPlacesCallBack(places -> results.add(places));
        nearbyPlaces.getNearbyPlaces(52.1, -1.2, 300, "", "distance");
        System.out.println("Nearby places: " + await(results));

        PlaceAutoComplete placeAutoComplete = new PlaceAutoComplete("API_KEY");
        placeAutoComplete.setAutoCompleteCallBack(addTo(results));
        placeAutoComplete.getAutocompletePredictions("lantern", new LatLng(52.1, -1.2));
        System.out.println("Predictions: " + await(results));
        placeAutoComplete.getPlaceDetail("mst-school");
        System.out.println("Place details: " + await(results));

        ReverseGeoCode reverseGeoCode = new ReverseGeoCode("API_KEY");
        reverseGeoCode.setReverseGeoCodeCallBack(address -> results.add(address));
        reverseGeoCode.performReverseGeoCode(52.1001, -1.2001);
        System.out.println("Address: " + await(results));

        maps.stop();
    }

    /** A PlaceAutoComplete callback that adds both kinds of result to results. */
    static PlaceAutoComplete.PlaceAutoCompleteCallBack addTo(final List<Object> results) {
        return new PlaceAutoComplete.PlaceAutoCompleteCallBack() {
            @Override
            public void onAutoCompletePredictionsResult(List<HashMap<String, String>> places) {
                results.add(places);
            }

            @Override
            public void onPlaceDetailResult(Address address) {
                results.add(address);
            }
        };
    }

    /** Idles the main looper, where Volley hands on responses, until a callback has added a result. */
    static Object await(List<Object> results) throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (results.isEmpty()) {
            throw new AssertionError("no response came");
        }
        return results.remove(0);
    }
}
