/*
 * Turns a query autocomplete reply into a list of string maps, one per prediction, keeping only
 * predictions that look like a specific address or establishment. parse pulls the predictions
 * array, getPlaces walks it and filters it, and getPlace flattens each prediction into fixed keys
 * with defaults. A missing predictions array or a failing prediction is logged or skipped rather
 * than thrown. The returned list may therefore be empty, but it is a new list each time.
 */
package itc.google.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAutoCompleteJSONParser {
    public List<HashMap<String,String>> parse(JSONObject jObject){

        // Starts empty, so a reply without predictions yields an empty list.
        JSONArray jPlaces = new JSONArray();
        try {
            /** Retrieves all the elements in the 'predictions' array */
            jPlaces = jObject.getJSONArray("predictions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /** Invoking getPlaces with the array of json object
         * where each json object represent a place
         */
        return getPlaces(jPlaces);
    }

    private List<HashMap<String, String>> getPlaces(JSONArray jPlaces) {
        int placesCount = jPlaces.length();
        List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> place = null;

        /** Taking each place, parses and adds to list object */
        for (int i = 0; i < placesCount; i++) {
            try {
                /** Call getPlace with place JSON object to parse the place */
                place = getPlace((JSONObject) jPlaces.get(i));

                // Any exception here drops the prediction silently. A map left empty by a failed
                // getPlace has no types, so get returns null and the test throws.
                try{
                    // types holds the array's JSON text, so these are substring tests. A
                    // prediction stays if its types mention establishment, premise or
                    // street_address, or if its main text starts like a street address. For
                    // example, "10 High Street" with types ["geocode"] is kept by the pattern
                    // alone.
                    if(place.get("types").contains("establishment") || place.get("types").contains("premise") || place.get("types").contains("street_address") ||  place.get("main_text").matches("^[0-9]+[ ]+[A-Z].+$")) {
                        placesList.add(place);
                    }
                }catch (Exception e){

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return placesList;
    }


    /**
     * Parsing the Place JSON object
     */
    private HashMap<String, String> getPlace(JSONObject jPlace) {

        // Keys are put only after every field has been read, so any JSON error leaves the map
        // empty.
        HashMap<String, String> place = new HashMap<String, String>();
        String placeIDdefaultValue = "0";
        String typesDefaultValue = "";
        String mainTextDefaultValue = "";
        String secondaryTextDefaultValue = "";
        String matchingTextlengthDefaultValue = "0";
        String matchingOffsetDefaultValue = "0";
        String placeId;
        try {


            // Extracting Place place_id, if available
            if (!jPlace.isNull("place_id")) {
                placeId = jPlace.getString("place_id");
            } else {
                placeId = placeIDdefaultValue;
            }

            if (!jPlace.isNull("types")) {
                typesDefaultValue = jPlace.getString("types");
            }
            if(!jPlace.isNull("structured_formatting")) {
                    if ((!jPlace.getJSONObject("structured_formatting").isNull("main_text")))
                        mainTextDefaultValue = jPlace.getJSONObject("structured_formatting").getString("main_text");

                    if ((!jPlace.getJSONObject("structured_formatting").isNull("secondary_text")))
                        secondaryTextDefaultValue = jPlace.getJSONObject("structured_formatting").getString("secondary_text");
                    if ((!jPlace.getJSONObject("structured_formatting").isNull("main_text_matched_substrings"))) {
                            // Only the first matched substring is kept. An empty
                            // main_text_matched_substrings array makes getJSONObject(0) throw,
                            // which leaves the map empty and so filters the prediction out.
                            matchingTextlengthDefaultValue = jPlace.getJSONObject("structured_formatting").getJSONArray("main_text_matched_substrings").getJSONObject(0).getString("length");
                    }
                    if ((!jPlace.getJSONObject("structured_formatting").isNull("main_text_matched_substrings"))) {
                            matchingOffsetDefaultValue = jPlace.getJSONObject("structured_formatting").getJSONArray("main_text_matched_substrings").getJSONObject(0).getString("offset");
                    }
            }


            place.put("place_id", placeId);
            place.put("types", typesDefaultValue);
            place.put("main_text", mainTextDefaultValue);
            place.put("secondary_text", secondaryTextDefaultValue);
            place.put("matchingTextLength", matchingTextlengthDefaultValue);
            place.put("matching_offset", matchingOffsetDefaultValue);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }
}
