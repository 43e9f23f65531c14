/*
 * Gives made-up responses straight to PlaceAutoComplete, and each result lands in results through
 * Example.addTo. Code 39 is treated as an autocomplete response, whose prediction list reaches
 * onAutoCompletePredictionsResult. Code 41 is treated as a place-details response, whose Address
 * reaches onPlaceDetailResult.
 */
package itc.google.api;

import static org.junit.Assert.assertEquals;

import android.location.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceAutoCompleteTest {
    private final List<Object> results = new ArrayList<>();

    private PlaceAutoComplete placeAutoComplete() {
        PlaceAutoComplete placeAutoComplete = new PlaceAutoComplete("key");
        placeAutoComplete.setAutoCompleteCallBack(Example.addTo(results));
        return placeAutoComplete;
    }

    /**
     * Builds a details response with one address component of the given type, so each case varies
     * only the status, that type and formatted_address.
     */
    private Address details(String status, String component, String formattedAddress) throws JSONException {
        placeAutoComplete().callbackResponseReceived(41, null, new JSONObject("{status:" + status + ", result:{"
                + "address_components:[{long_name:'40', short_name:'40', types:['" + component + "']}],"
                + " formatted_address:'" + formattedAddress + "', geometry:{location:{lat:52.1, lng:-1.2}}}}"), null, true);
        return (Address) results.remove(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyAddressLikePredictionsAreKept() throws JSONException {
        placeAutoComplete().callbackResponseReceived(39, null, new JSONObject("{status:OK, predictions:["
                + "{place_id:'cafe', types:['cafe','establishment']},"
                + " {place_id:'premise', types:['premise']},"
                + " {place_id:'address', types:['street_address']},"
                + " {place_id:'numbered', types:['route'], structured_formatting:{main_text:'42 High Street'}},"
                + " {place_id:'park', types:['park'], structured_formatting:{main_text:'Lantern Park'}}]}"), null, true);
        List<String> placeIds = new ArrayList<>();
        for (HashMap<String, String> place : (List<HashMap<String, String>>) results.get(0)) {
            placeIds.add(place.get("place_id"));
        }
        // Kept are the establishment, the premise, the street address and the route whose main
        // text is "42 High Street", in their original order. The park, with main text "Lantern
        // Park", is dropped.
        assertEquals(List.of("cafe", "premise", "address", "numbered"), placeIds);
    }

    @Test
    public void predictionsWithoutTheArrayAreAnEmptyList() throws JSONException {
        // A response without predictions still gives a callback, with an empty list.
        placeAutoComplete().callbackResponseReceived(39, null, new JSONObject("{status:REQUEST_DENIED}"), null, true);
        assertEquals(List.of(), results.get(0));
    }

    @Test
    public void detailsAddressLine() throws JSONException {
        // Lowercase "ok" gives the whole formatted address, then " - ", then its first part. With
        // "OK", the line is the part before the first comma, whether the component is a
        // street_number or a locality.
        assertEquals("Lantern Park, Marston, FL - Lantern Park", details("ok", "locality", "Lantern Park, Marston, FL").getAddressLine(0));
        assertEquals("Hillside School", details("OK", "street_number", "Hillside School, 40 Hill Road").getAddressLine(0));
        assertEquals("40 Hill Road", details("OK", "locality", "40 Hill Road, Marston").getAddressLine(0));
    }
}
