/*
 * Searches for places around a coordinate through the Places nearby search web service and turns
 * the reply into a list of string maps. getNearbyPlaces builds the URL and sends it with this
 * object as the listener under request code 38. callbackResponseReceived accepts only that code,
 * parses the reply with NearbyPlaceJSONParser, keeps the list in places and passes it to the
 * NearbyPlacesCallBack. That callback must be set before the reply is handled.
 */
package itc.google.api;

import android.app.Activity;
import android.location.Address;
import android.net.Uri;

import itc.booking.mars.BookingApplication;
import itc.booking.mars.CallbackResponseListener;
import itc.booking.mars.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NearbyPlaces implements CallbackResponseListener {
    List<HashMap<String,String>> places = new ArrayList<HashMap<String,String>>();
    private NearbyPlacesCallBack _placesCallBack;
    String key="";

    public NearbyPlaces(String key){
        this.key=key;
    }
    public List<HashMap<String,String>> getNearbyPlaces(double lat, double lng, int radius, String type, String rankby)
    {


        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").
                authority("maps.googleapis.com")
                .appendPath("maps")
                .appendPath("api")
                .appendPath("place")
                .appendPath("nearbysearch")
                .appendPath("json")
                .appendQueryParameter("location", lat+","+lng)
                .appendQueryParameter("types", type)
                .appendQueryParameter("rankby", rankby)
                .appendQueryParameter("key", key);
        // The service refuses a radius when the places are ranked by distance.
        if(!"distance".equals(rankby))
            builder.appendQueryParameter("radius", String.valueOf(radius));

        String url = builder.build().toString();

        HttpVolleyRequests _httpVolley = new HttpVolleyRequests(BookingApplication.callerContext, this);

        _httpVolley.createRequestForPost(url, 38, BookingApplication.callerContext, new HashMap<String, String>(), false,3);

        // Returns the list held at the time of the call, which starts empty. A reply replaces the
        // field with a new list instead of filling this one, so fresh results arrive only through
        // onPlacesFound.
        return places;
    }


    public void setNearbyPlacesCallBack(NearbyPlacesCallBack callBack)
    {
        _placesCallBack= callBack;
    }
    public interface NearbyPlacesCallBack
    {
        public  void onPlacesFound(List<HashMap<String,String>> places) ;


    }


    @Override
    public void callbackResponseReceived(int requestCode, Activity activity, JSONObject responseObj, List<Address> currentAddress, boolean isAddressNull) {
        // Replies carrying any other request code are ignored.
        if(requestCode==38) {
            NearbyPlaceJSONParser parser = new NearbyPlaceJSONParser();
            places = parser.parse(responseObj);
            _placesCallBack.onPlacesFound(places);


        }

    }
}
