package itc.booking.mars;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests through the app's one Volley queue and hands each JSON response to the listener.
 * Where the system property maps.api.url is set, requests to the Maps web services go to that
 * address instead, e.g. http://127.0.0.1:8123.
 */
public class HttpVolleyRequests {
    private static final String TAG = "HttpVolleyRequests";
    private static final String MAPS_API_URL = "https://maps.googleapis.com";

    private static RequestQueue requestQueue;

    private Context context;
    private CallbackResponseListener listener;

    public HttpVolleyRequests(Context context, CallbackResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * POSTs params to url. The response reaches the listener with requestCode and activity, on the
     * main thread; an error, or a body that isn't JSON, is only logged. shouldCache lets Volley
     * cache the response, and retries is how many times it tries again.
     */
    public void createRequestForPost(String url, final int requestCode, final Activity activity, final HashMap<String, String> params, boolean shouldCache, int retries) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.callbackResponseReceived(requestCode, activity, new JSONObject(response), null, true);
                } catch (JSONException e) {
                    Log.e(TAG, "Response to request " + requestCode + " could not be read", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Request " + requestCode + " failed", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String mapsApiUrl = System.getProperty("maps.api.url");
                    if (mapsApiUrl != null && originalUrl.startsWith(MAPS_API_URL)) {
                        return mapsApiUrl + originalUrl.substring(MAPS_API_URL.length());
                    }
                    return originalUrl;
                }
            }));
        }
        return requestQueue;
    }
}
