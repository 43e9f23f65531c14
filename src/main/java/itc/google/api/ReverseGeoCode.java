/*
 * Converts a coordinate into an android Address through the Geocoding web service.
 * performReverseGeoCode records the point in lat and lng and sends the request with this object as
 * the listener under code 42. callbackResponseReceived passes the results array to fromJson only
 * for that code and a status of exactly OK, and fromJson builds one Address and hands it to the
 * ReverseGeoCodeCallBack. For any other reply, or an exception while handling it, the reply is
 * logged or ignored and the callback is not called. The callback must be set before a reply
 * arrives.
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeoCode implements CallbackResponseListener {

    List<Address> currAddressList;
    String key="";

    private ReverseGeoCodeCallBack _onReverseGeoCodeCompleted;

    private String REVERSE_GEOCODING_URL ="https://maps.googleapis.com/maps/api/geocode/json?latlng=";

    /**
     * Kept from the latest performReverseGeoCode call and copied onto the Address, so the Address
     * carries the requested point, not the geocoded one.
     */
    private double lat, lng;



    public ReverseGeoCode(String key)
    {
        this.key=key;

        currAddressList=new ArrayList<>();

    }

    public void performReverseGeoCode(double lat, double lng ){
        this.lat = lat;
        this.lng = lng;




        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").
                authority("maps.googleapis.com")
                .appendPath("maps")
                .appendPath("api")
                .appendPath("geocode")
                .appendPath("json")
                .appendQueryParameter("latlng", lat+","+lng)
                .appendQueryParameter("key", key);

        String url = builder.build().toString();

        HttpVolleyRequests _httpVolley = new HttpVolleyRequests(BookingApplication.callerContext, this);

        _httpVolley.createRequestForPost(url, 42, BookingApplication.callerContext, new HashMap<String, String>(), false,3);

    }


    public void setReverseGeoCodeCallBack(ReverseGeoCodeCallBack callBack)
    {
        _onReverseGeoCodeCompleted= callBack;
    }
    public interface ReverseGeoCodeCallBack
    {
        void onReverseGeoCodeCompleted(Address address);


    }

    /**
     * Every field comes from the address components, and each type is tested on its own with an
     * exact, case-insensitive match, so one component can fill several fields through its
     * different types. Most fields keep their first value, while streetNumber from street_number
     * and locality from locality take the last match.
     */
    public  void fromJson(JSONArray jsonArray) {
        String route="", postal_code="", neighborhood="", streetNumber="", sublocality="",country="";

        Address currAddress= new Address(Locale.US);
        String subAdminArea="", adminArea="", locality="";
        int arrayLength = jsonArray.length();
        // Each result is wrapped in its own try, so a result that fails is logged and the next one
        // is tried.
        for (int i=0; i<arrayLength; i++) {
            try {

                JSONObject jsonObj = jsonArray.getJSONObject(i);

                for(int k=0;k<jsonObj.length();k++){

                    JSONArray addrComponentResultsArray=jsonObj.getJSONArray("address_components");
                    for(int a = 0; a < addrComponentResultsArray.length(); a++) {

                        // Components are always read from the first result at index a, while the
                        // loop bound comes from result i. The k loop repeats this once per key of
                        // result i, and later passes meet fields already set, so only the
                        // overwriting branches change anything.
                        JSONObject addrComponentResultsObj = jsonArray.getJSONObject(0).getJSONArray("address_components").getJSONObject(a);

                        if (addrComponentResultsObj.has("types")){
                            JSONArray typesArray=addrComponentResultsObj.getJSONArray("types");
                            for(int t=0;t<typesArray.length();t++) {
                                String type = typesArray.getString(t);
                                if (type.equalsIgnoreCase("street_number"))
                                    streetNumber = addrComponentResultsObj.getString("long_name");
                                else if (streetNumber.equalsIgnoreCase("") && type.equalsIgnoreCase("premise"))
                                    streetNumber = addrComponentResultsObj.getString("long_name");
                                else if ( route.equalsIgnoreCase("") && type.equalsIgnoreCase("route"))
                                    route = addrComponentResultsObj.getString("long_name");
                                else if (neighborhood.equalsIgnoreCase("") && type.equalsIgnoreCase("neighborhood"))
                                    neighborhood = addrComponentResultsObj.getString("long_name");
                                else if (sublocality.equalsIgnoreCase("") && type.equalsIgnoreCase("sublocality"))
                                    sublocality = addrComponentResultsObj.getString("long_name");
                                else if ( type.equalsIgnoreCase("locality"))
                                    locality = addrComponentResultsObj.getString("long_name");
                                else if (locality.equalsIgnoreCase("") && type.equalsIgnoreCase("administrative_area_level_2"))
                                    locality = addrComponentResultsObj.getString("long_name");
                                else if (postal_code.equalsIgnoreCase("") && type.equalsIgnoreCase("postal_code"))
                                    postal_code = addrComponentResultsObj.getString("long_name");
                                else if (country.equalsIgnoreCase("") && type.equalsIgnoreCase("country"))
                                    country = addrComponentResultsObj.getString("short_name");
                                else if (adminArea.equalsIgnoreCase("") && type.equalsIgnoreCase("administrative_area_level_1"))
                                    adminArea = addrComponentResultsObj.getString("long_name");
                                else if (subAdminArea.equalsIgnoreCase("") && type.equalsIgnoreCase("administrative_area_level_2"))
                                    subAdminArea = addrComponentResultsObj.getString("long_name");
                            }


                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The address line is the street number before any comma, then neighborhood or
        // sublocality, route, locality, admin area, postal code and country. For example, street
        // number 12, no neighborhood, sublocality Eastside, route Main St, locality Springfield,
        // admin area IL, postal code 62701 and country US give "12 Eastside Main St, Springfield
        // IL 62701, US".
        if(neighborhood.equalsIgnoreCase("")){
            // With no neighborhood and a sublocality equal to route, including both empty, no
            // address line is set.
            if(sublocality.equalsIgnoreCase(route)){

            }else{
                currAddress.setAddressLine(0, streetNumber.split(",")[0] + " " +sublocality + " " + route + ", " + locality + " " + adminArea + " " + postal_code + ", " + country );
            }
        }else{
            // A neighborhood equal to route is replaced by sublocality, so the same name is not
            // printed twice.
            if(neighborhood.equalsIgnoreCase(route)){
                currAddress.setAddressLine(0, streetNumber.split(",")[0] + " " +sublocality + " " + route + ", " + locality + " " + adminArea + " " + postal_code + ", " + country );
            }else{
                currAddress.setAddressLine(0, streetNumber.split(",")[0] + " " +neighborhood + " " + route + ", " + locality + " " + adminArea + " " + postal_code + ", " + country );
            }
        }

        currAddress.setSubLocality(sublocality);
        currAddress.setAdminArea(adminArea);
        currAddress.setLocality(locality);
        currAddress.setCountryCode(country);
        currAddress.setPostalCode(postal_code);
        currAddress.setSubAdminArea(subAdminArea);
        currAddress.setLatitude(lat);
        currAddress.setLongitude(lng);


        _onReverseGeoCodeCompleted.onReverseGeoCodeCompleted(currAddress);
    }






    @Override
    public void callbackResponseReceived(int requestCode, Activity activity, JSONObject responseObj, List<Address> currentAddress, boolean isAddressNull) {

        try {

            if (requestCode == 42) {
                if (responseObj != null && responseObj.has("status")) {
                    // The status is compared case-sensitively here, and results are handed on only
                    // for OK.
                    if (responseObj.get("status").equals("OK")) {
                        fromJson(responseObj.getJSONArray("results"));
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
}
