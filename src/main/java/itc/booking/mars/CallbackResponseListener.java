package itc.booking.mars;

import android.app.Activity;
import android.location.Address;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the response to a request made through HttpVolleyRequests, with the request code it was
 * made with.
 */
public interface CallbackResponseListener {
    void callbackResponseReceived(int requestCode, Activity activity, JSONObject responseObj, List<Address> currentAddress, boolean isAddressNull) throws JSONException;
}
