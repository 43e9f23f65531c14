/*
 * Drives ReverseGeoCode with geocoding responses built from type=name pairs and passed to
 * callbackResponseReceived under code 42, then checks the Address its callback returns. The cases
 * cover how the street line picks a neighborhood or a sublocality, when the second-level area
 * stands in as the locality, and that a non-OK status gives no callback.
 */
package itc.google.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReverseGeoCodeTest {
    private final List<Address> found = new ArrayList<>();

    /** Components as type=name pairs, in order; the Address that comes back, or null for none. */
    private Address geocode(String status, String... components) throws JSONException {
        StringBuilder addressComponents = new StringBuilder();
        for (String component : components) {
            // Each pair needs exactly one '=', with the type before it and the name after. Every
            // component is typed both as that type and as political.
            String[] typeName = component.split("=");
            addressComponents.append("{long_name:'").append(typeName[1]).append("', short_name:'").append(typeName[1])
                    .append("', types:['").append(typeName[0]).append("', 'political']},");
        }
        ReverseGeoCode reverseGeoCode = new ReverseGeoCode("key");
        reverseGeoCode.setReverseGeoCodeCallBack(address -> found.add(address));
        reverseGeoCode.callbackResponseReceived(42, null, new JSONObject("{status:" + status
                + ", results:[{address_components:[" + addressComponents + "]}]}"), null, true);
        // Removing the address leaves found empty for the next call, so null means this call's
        // callback never ran.
        return found.isEmpty() ? null : found.remove(0);
    }

    /** The address line up to its first comma, or null where there is no line. */
    private String street(String... components) throws JSONException {
        String line = geocode("OK", components).getAddressLine(0);
        return line == null ? null : line.split(",")[0];
    }

    @Test
    public void addressLineTakesTheNeighborhoodElseTheSublocality() throws JSONException {
        assertEquals("12 Old Quarter Mill Lane", street("street_number=12", "route=Mill Lane", "neighborhood=Old Quarter", "sublocality=Eastside"));
        assertEquals("12 Eastside Mill Lane", street("street_number=12", "route=Mill Lane", "sublocality=Eastside"));
        // A neighborhood equal to the route is passed over in favour of the sublocality, giving
        // the same line as the case with no neighborhood.
        assertEquals("12 Eastside Mill Lane", street("street_number=12", "route=Mill Lane", "neighborhood=Mill Lane", "sublocality=Eastside"));
        // A sublocality equal to the route, with no neighborhood, leaves no address line at all.
        assertNull(street("street_number=12", "route=Mill Lane", "sublocality=Mill Lane"));
    }

    @Test
    public void secondLevelAreaIsTheLocalityOnlyWhileThereIsNone() throws JSONException {
        Address address = geocode("OK", "locality=Marston", "administrative_area_level_2=Vale County");
        assertEquals("Marston", address.getLocality());
        assertEquals("Vale County", address.getSubAdminArea());
        assertEquals("Vale County", geocode("OK", "administrative_area_level_2=Vale County").getLocality());
    }

    @Test
    public void aStatusOtherThanOkMakesNoCallback() throws JSONException {
        assertNull(geocode("ZERO_RESULTS", "locality=Marston"));
    }
}
