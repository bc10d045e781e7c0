package ash360.smart.man;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdsClass {
    private static AdsClass ourInstance = new AdsClass();

    public static AdsClass getInstance() {
        return ourInstance;
    }

    /**
     * True when the device has a connected network, so an ad can be requested.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
