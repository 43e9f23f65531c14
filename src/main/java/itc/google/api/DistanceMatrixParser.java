package itc.google.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shortest travel time, in seconds, from a Distance Matrix response: the least
 * duration.value over every row's elements whose status is OK.
 */
public class DistanceMatrixParser {

    /** Returns 0 when no element is OK, the response's status isn't OK, or it can't be read */
    public int parse(JSONObject jObject){
        int minDuration=Integer.MAX_VALUE;
        try {
            if(!jObject.getString("status").equals("OK")){
                return 0;
            }
            JSONArray rows = jObject.getJSONArray("rows");
            for(int r=0; r<rows.length(); r++){
                JSONArray elements = rows.getJSONObject(r).getJSONArray("elements");
                for(int e=0; e<elements.length(); e++){
                    JSONObject element = elements.getJSONObject(e);
                    if(element.getString("status").equals("OK")){
                        minDuration = Math.min(minDuration, element.getJSONObject("duration").getInt("value"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        return minDuration==Integer.MAX_VALUE ? 0 : minDuration;
    }
}
