/*
 * Keeps the application context in a static field from onCreate on, so code that holds no activity
 * can still reach resources and system services.
 */
package mirora.videodownloaderforinstagram;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    /**
     * The application context, set when the application is created, for code that has no view or
     * activity at hand.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
