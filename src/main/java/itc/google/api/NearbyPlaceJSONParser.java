package itc.google.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a Places Nearby Search response into one map per place, keyed place_id, place_name,
 * vicinity, lat and lng.
 */
public class NearbyPlaceJSONParser {

        /** Receives a JSONObject and returns a list */
        public List<HashMap<String,String>> parse(JSONObject jObject){

            JSONArray jPlaces = new JSONArray();
            try {
                /** Retrieves all the elements in the 'results' array */
                jPlaces = jObject.getJSONArray("results");
            } catch (JSONException e) {
                // A missing "results" array is only logged, and the empty array is passed on.
                e.printStackTrace();
            }
            /** Invoking getPlaces with the array of json object
             * where each json object represent a place
             */
            return getPlaces(jPlaces);
        }

        /**
         * Places keep the order of the response array.
         */
        private List<HashMap<String, String>> getPlaces(JSONArray jPlaces){
            int placesCount = jPlaces.length();
            List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> place = null;

            /** Taking each place, parses and adds to list object */
            for(int i=0; i<placesCount;i++){
                try {
                    /** Call getPlace with place JSON object to parse the place */
                    place = getPlace((JSONObject)jPlaces.get(i));
                    // getPlace catches its own parse errors, so an element that fails still adds a
                    // map, possibly an empty one.
                    placesList.add(place);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return placesList;
        }

        /** Parsing the Place JSON object */
        private HashMap<String, String> getPlace(JSONObject jPlace){

            HashMap<String, String> place = new HashMap<String, String>();
            // Used when a field is absent or JSON null: "0" for the id and "-NA-" for name and
            // vicinity.
            String placeIDdefaultValue="0";
            String placeNamedefaultValue="-NA-";
            String vicinitydefaultValue="-NA-";

            String placeId;
            String placeName;
            String vicinity;
            String latitude;
            String longitude;
            try {
                // Extracting Place place_id, if available
                if(!jPlace.isNull("place_id")){
                    placeId = jPlace.getString("place_id");
                }else{
                    placeId = placeIDdefaultValue;
                }

                // Extracting place name, if available
                if(!jPlace.isNull("name")){
                    placeName = jPlace.getString("name");
                }else{
                    placeName = placeNamedefaultValue;
                }

                // Extracting Place Vicinity, if available
                if(!jPlace.isNull("vicinity")){
                    vicinity = jPlace.getString("vicinity");
                }else{
                    vicinity = vicinitydefaultValue;
                }


                // lat and lng have no default. If geometry or location is missing, the exception
                // is caught below before any put runs, so the map comes back empty.
                latitude = jPlace.getJSONObject("geometry").getJSONObject("location").getString("lat");
                longitude = jPlace.getJSONObject("geometry").getJSONObject("location").getString("lng");

                // The puts run only after every field has been read, so a returned map is either
                // complete or empty.
                place.put("place_id", placeId);
                place.put("place_name", placeName);
                place.put("vicinity", vicinity);
                place.put("lat", latitude);
                place.put("lng",longitude);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return place;
        }
    }
