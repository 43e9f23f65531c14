/*
 * Checks the travel time that DistanceMatrix hands its callback by giving a parsed response
 * straight to callbackResponseReceived with request code 40, so nothing is sent over the network.
 */
package itc.google.api;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistanceMatrixTest {

    private int shortestDuration(String response) throws JSONException {
        // Starts at -1 so that a callback that never ran can't pass for the expected 0.
        final int[] minDurationSec = {-1};
        DistanceMatrix distanceMatrix = new DistanceMatrix("key");
        distanceMatrix.setDistanceMatrixCallBack(minDuration -> minDurationSec[0] = minDuration);
        distanceMatrix.callbackResponseReceived(40, null, new JSONObject(response), null, true);
        return minDurationSec[0];
    }

    @Test
    public void shortestDurationIsTheLeastOkElementElseZero() throws JSONException {
        // The OK elements are 900 and 600, in different rows, so the least of them, 600, comes
        // back.
        assertEquals(600, shortestDuration("{status:OK, rows:[{elements:[{status:OK, duration:{value:900}}, {status:NOT_FOUND}]},"
                + " {elements:[{status:NOT_FOUND}, {status:OK, duration:{value:600}}]}]}"));
        assertEquals(0, shortestDuration("{status:OK, rows:[{elements:[{status:NOT_FOUND}, {status:ZERO_RESULTS}]}]}"));
        assertEquals(0, shortestDuration("{status:REQUEST_DENIED, rows:[{elements:[{status:OK, duration:{value:900}}]}]}"));
    }
}
