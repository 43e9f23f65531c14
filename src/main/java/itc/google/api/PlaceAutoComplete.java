/*
 * Wraps two Places web service calls that share one listener and one callback: query autocomplete
 * for typed text near a point, and place details for a chosen place id. Each request is sent with
 * this object as the listener, tagged 39 for predictions and 41 for details, and
 * callbackResponseReceived routes the reply by that code. Predictions go through
 * PlaceAutoCompleteJSONParser to onAutoCompletePredictionsResult, and details are turned into an
 * android Address by fromJson and passed to onPlaceDetailResult. setAutoCompleteCallBack must run
 * before any reply is handled.
 */
package itc.google.api;

import android.app.Activity;
import android.location.Address;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import itc.booking.mars.BookingApplication;
import itc.booking.mars.CallbackResponseListener;
import itc.booking.mars.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAutoComplete implements CallbackResponseListener {

    /**
     * Holds the latest filtered prediction list, and each predictions reply replaces it.
     */
    List<HashMap<String,String>> places = new ArrayList<HashMap<String,String>>();
    private PlaceAutoCompleteCallBack _AutoCompleteCallBack;
    String key="";

    public PlaceAutoComplete(String key){


        this.key=key;
    }

    /**
     * Predictions are biased to a 500 m radius around latLng, which must not be null.
     */
    public void getAutocompletePredictions(String placesearchstr, LatLng latLng){
        // appendQueryParameter percent-encodes the typed text, so spaces and commas in it do not
        // break the URL.
        Uri.Builder builder = new Uri.Builder();


        builder.scheme("https").
                authority("maps.googleapis.com")
                .appendPath("maps")
                .appendPath("api")
                .appendPath("place")
                .appendPath("queryautocomplete")
                .appendPath("json")
                .appendQueryParameter("input", placesearchstr)
                .appendQueryParameter("location", latLng.latitude+","+latLng.longitude)
                .appendQueryParameter("radius", "500")
                .appendQueryParameter("key", key);

        String url = builder.build().toString();

        HttpVolleyRequests _httpVolley = new HttpVolleyRequests(BookingApplication.callerContext, this);

        _httpVolley.createRequestForPost(url, 39, BookingApplication.callerContext, new HashMap<String, String>(), false,3);


    }


    /**
     * The reply comes back with request code 41 and is handled by fromJson.
     */
    public void getPlaceDetail(String placeID){
        Uri.Builder builder = new Uri.Builder();


        builder.scheme("https").
                authority("maps.googleapis.com")
                .appendPath("maps")
                .appendPath("api")
                .appendPath("place")
                .appendPath("details")
                .appendPath("json")
                .appendQueryParameter("placeid", placeID)

                .appendQueryParameter("key", key);

        String url = builder.build().toString();

        HttpVolleyRequests _httpVolley = new HttpVolleyRequests(BookingApplication.callerContext, this);

        _httpVolley.createRequestForPost(url, 41, BookingApplication.callerContext, new HashMap<String, String>(), false,3);


    }

    public void setAutoCompleteCallBack(PlaceAutoCompleteCallBack callBack)
    {
        _AutoCompleteCallBack= callBack;
    }
    public interface PlaceAutoCompleteCallBack
    {
         void onAutoCompletePredictionsResult(List<HashMap<String,String>> places) ;
         /**
          * Receives null when the details status is not OK.
          */
         void onPlaceDetailResult(Address address) throws JSONException;


    }


    @Override
    public void callbackResponseReceived(int requestCode, Activity activity, JSONObject responseObj, List<Address> currentAddress, boolean isAddressNull) throws JSONException {


        if(requestCode==39) {
            PlaceAutoCompleteJSONParser parser = new PlaceAutoCompleteJSONParser();
            places = parser.parse(responseObj);
            _AutoCompleteCallBack.onAutoCompletePredictionsResult(places);


        } else {
            // Codes other than 39 and 41 are ignored.
            if(requestCode==41) {
                fromJson(responseObj);
            }
        }
    }



    /**
     * Builds an Address from a place details reply. The address components are scanned in order
     * through an else-if chain, so each component fills at most one field. Most fields keep the
     * first value found, while locality takes the last. A missing status ends the method with no
     * callback, and a status other than OK (compared ignoring case) reports null.
     */
    private void fromJson(JSONObject jsonObject) {

        String  route = "", postal_code="", neighborhood="", streetNumber="", sublocality="",country="";

        Address currAddress= new Address(Locale.US);
        String subAdminArea="", adminArea="", locality="";
        boolean establishmentFlag=false;
        try {
            if (jsonObject.getString("status").equalsIgnoreCase("OK")) {

                try {


                    JSONArray addrComponentResultsArray = jsonObject.getJSONObject("result").getJSONArray("address_components");
                    for (int a = 0; a < addrComponentResultsArray.length(); a++) {

                        JSONObject addrComponentResultsObj = addrComponentResultsArray.getJSONObject(a);

                        // types is read as the JSON text of its array, for example
                        // ["street_number"], so each test is a substring match. contains("street")
                        // is true for street_number and street_address alike. contains("locality")
                        // also matches sublocality, which sends a second sublocality component to
                        // the locality branch once sublocality is filled.
                        if (addrComponentResultsObj.has("types")){
                            if(addrComponentResultsObj.getString("types").contains("street")){
                                establishmentFlag=true;
                            }
                            // administrative_area_level_2 fills locality only while locality is
                            // empty, and otherwise falls through to subAdminArea. country takes
                            // short_name, and every other field takes long_name.
                            if (addrComponentResultsObj.getString("types").contains("street_number"))
                                streetNumber = addrComponentResultsObj.getString("long_name");
                            else if (streetNumber.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("premise"))
                                streetNumber = addrComponentResultsObj.getString("long_name");
                            else if ( route.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("route"))
                                route = addrComponentResultsObj.getString("long_name");
                            else if (neighborhood.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("neighborhood"))
                                neighborhood = addrComponentResultsObj.getString("long_name");
                            else if (sublocality.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("sublocality"))
                                sublocality = addrComponentResultsObj.getString("long_name");
                            else if ( addrComponentResultsObj.getString("types").contains("locality"))
                                locality = addrComponentResultsObj.getString("long_name");
                            else if (locality.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("administrative_area_level_2"))
                                locality = addrComponentResultsObj.getString("long_name");
                            else if (postal_code.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("postal_code"))
                                postal_code = addrComponentResultsObj.getString("long_name");
                            else if (country.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("country"))
                                country = addrComponentResultsObj.getString("short_name");
                            else if (adminArea.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("administrative_area_level_1"))
                                adminArea = addrComponentResultsObj.getString("long_name");
                            else if (subAdminArea.equalsIgnoreCase("") && addrComponentResultsObj.getString("types").contains("administrative_area_level_2"))
                                subAdminArea = addrComponentResultsObj.getString("long_name");


                        }
                    }

                    String formatted_address=jsonObject.getJSONObject("result").getString("formatted_address");



                    // The pattern needs leading digits, spaces, an uppercase letter and at least
                    // one more character. So "12 Main St, Springfield" passes and gives the line
                    // "12 Main St". "Central Park, New York, NY", with no street component, fails
                    // and gives "Central Park, New York, NY - Central Park".
                    if(!establishmentFlag && !formatted_address.matches("^[0-9]+[ ]+[A-Z].+$")) {
                        currAddress.setAddressLine(0, formatted_address + " - " + formatted_address.split(",")[0]);
                    } else {
                        currAddress.setAddressLine(0, formatted_address.split(",")[0]);
                    }

                    // Coordinates are taken from the result's geometry, not from the point used to
                    // bias predictions.
                    double lat=Double.parseDouble(jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getString("lat"));
                    double lng = Double.parseDouble(jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getString("lng"));

                    currAddress.setSubLocality(sublocality);
                    currAddress.setAdminArea(adminArea);
                    currAddress.setLocality(locality);
                    currAddress.setCountryCode(country);
                    currAddress.setPostalCode(postal_code);
                    currAddress.setSubAdminArea(subAdminArea);
                    currAddress.setLongitude(lng);
                    currAddress.setLatitude(lat);


                    _AutoCompleteCallBack.onPlaceDetailResult( currAddress);



                }catch(JSONException jx){
                    // A JSON error here, such as a missing result or address_components, is only
                    // logged, and the callback is not called.
                    jx.printStackTrace();
                }
            }else{
                _AutoCompleteCallBack.onPlaceDetailResult( null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
