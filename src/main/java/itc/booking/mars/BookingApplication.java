package itc.booking.mars;

import android.app.Activity;
import android.app.Application;

/**
 * The app's Application class. callerContext is the Activity that makes a Maps call: the caller
 * sets it to itself before it calls, and it is the Context of the request and the Activity handed
 * back with the response.
 */
public class BookingApplication extends Application {
    public static Activity callerContext;
}
