/*
 * Asks the Distance Matrix web service about travel between origins and destinations, and hands
 * one integer to a DistanceMatrixCallBack. DistanceMatrixParser produces that integer from the
 * JSON reply. getShortestDuration builds and sends the request with this object as the response
 * listener. callbackResponseReceived parses the reply, stores the number in minDuration and
 * forwards it. setDistanceMatrixCallBack must be called before a reply is handled, because the
 * callback field is used without a null check.
 */
package itc.google.api;

import android.app.Activity;
import android.location.Address;
import android.net.Uri;

import itc.booking.mars.BookingApplication;
import itc.booking.mars.CallbackResponseListener;
import itc.booking.mars.HttpVolleyRequests;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DistanceMatrix implements CallbackResponseListener {
    /**
     * Holds the last value handed to the callback, and stays 0 until a reply has been parsed.
     */
    int minDuration=0;
    String key="";

    private DistanceMatrixCallBack _distanceMatrixCallBack;
    public DistanceMatrix(String key){

        this.key=key;
    }
    public void getShortestDuration(String origins,String dest) {


        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").
                authority("maps.googleapis.com")
                .appendPath("maps")
                .appendPath("api")
                .appendPath("distancematrix")
                .appendPath("json")
                .appendQueryParameter("units", "imperial")
                .appendQueryParameter("origins", origins)
                .appendQueryParameter("destinations", dest)
                .appendQueryParameter("key", key);

        String url = builder.build().toString();

        HttpVolleyRequests _httpVolley = new HttpVolleyRequests(BookingApplication.callerContext, this);

        _httpVolley.createRequestForPost(url, 40, BookingApplication.callerContext, new HashMap<String, String>(), false,3);


    }


    public void setDistanceMatrixCallBack(DistanceMatrixCallBack callBack) {
        _distanceMatrixCallBack = callBack;
    }

    public interface DistanceMatrixCallBack {
        void onShortestDurationCalculated(int minDurationSec);
    }


    @Override
    public void callbackResponseReceived(int requestCode, Activity activity, JSONObject responseObj, List<Address> currentAddress, boolean isAddressNull) {

        DistanceMatrixParser distanceMatrixParser =new DistanceMatrixParser();

        // The request code is not checked here, so any reply delivered to this listener is parsed
        // as a distance matrix.
        minDuration=distanceMatrixParser.parse(responseObj);

        _distanceMatrixCallBack.onShortestDurationCalculated( minDuration);


    }
}
