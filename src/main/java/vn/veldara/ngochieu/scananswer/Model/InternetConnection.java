package vn.veldara.ngochieu.scananswer.Model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

/**
 * Reports whether Android currently lists an active network.
 */
public class InternetConnection {
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // requireNonNull throws NullPointerException if the system returns no ConnectivityManager.
        NetworkInfo networkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        // Any non-null active NetworkInfo counts as a connection.
        return networkInfo != null;
    }
}
