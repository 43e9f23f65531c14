/*
 * Feeds Nearby Search responses straight to NearbyPlaces.callbackResponseReceived and records each
 * list its callback gets, one entry per callback.
 */
package itc.google.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {
    /**
     * Every text field is JSON null, to check what takes the place of each.
     */
    private static final String RESPONSE = "{status:OK, results:[{place_id:null, name:null, vicinity:null,"
            + " geometry:{location:{lat:52.1, lng:-1.2}}}]}";

    private final List<List<HashMap<String, String>>> found = new ArrayList<>();

    private NearbyPlaces nearbyPlaces() {
        NearbyPlaces nearbyPlaces = new NearbyPlaces("key");
        nearbyPlaces.setNearbyPlacesCallBack(places -> found.add(places));
        return nearbyPlaces;
    }

    @Test
    public void nullFieldsGetTheirDefaults() throws JSONException {
        nearbyPlaces().callbackResponseReceived(38, null, new JSONObject(RESPONSE), null, true);
        // A null place_id becomes "0", and a null name or vicinity becomes "-NA-", while the
        // coordinates come back as strings.
        assertEquals(List.of(List.of(Map.of("place_id", "0", "place_name", "-NA-", "vicinity", "-NA-", "lat", "52.1", "lng", "-1.2"))), found);
    }

    @Test
    public void aResponseWithoutResultsGivesAnEmptyList() throws JSONException {
        // With no results array, a callback still comes, carrying an empty list.
        nearbyPlaces().callbackResponseReceived(38, null, new JSONObject("{status:REQUEST_DENIED}"), null, true);
        assertEquals(List.of(List.of()), found);
    }

    @Test
    public void anotherRequestCodeMakesNoCallback() throws JSONException {
        // 38 is the code this class answers to, so 39 gets no callback.
        nearbyPlaces().callbackResponseReceived(39, null, new JSONObject(RESPONSE), null, true);
        assertEquals(0, found.size());
    }
}
