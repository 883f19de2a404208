package belrofen.impossibletrainingss.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers: the network check, the logout after an "expired" reply, and the server dates
 * turned into the text the screens show.
 */
public class Helper {

    // Server dates: timestamps (created_at, ...) and a workout's date.
    private static final String SERVER_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    /**
     * Both server patterns are parsed with Locale.US and without leniency.
     */
    private static final String SERVER_DATE = "yyyy-MM-dd";

    private static final String SHOWN_DATE = "dd/MM/yyyy";
    private static final String SHOWN_DATE_TIME = "dd/MM/yyyy HH:mm";

    /**
     * True when the active network is connected; false for a null context.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // With no active network this is null, which gives false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tells the server to log out, then ends the local session and opens the login screen without
     * waiting for the reply.
     */
    public static void logoutAPI(Context context) {
        if (context == null) {
            return;
        }
        SessionManagement sessionManagement = new SessionManagement(context);
        try {
            // The request runs in the background, and its reply or error is only logged.
            AndroidNetworking.get(Constants.LOGOUT_ENDPOINT)
                    .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                    .setTag("LogoutUser")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("LogoutRes", response);
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("LogoutRes", "" + anError.getErrorBody());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Authorization header was read before this line, so the queued request still carries
        // the token even though the session is cleared here.
        sessionManagement.logoutUser();
    }

    /**
     * Ends the local session and opens the login screen.
     */
    public static void logoutAdapterAPI(Context context) {
        // This ends the session only on the device; the server is not called.
        if (context == null) {
            return;
        }
        new SessionManagement(context).logoutUser();
    }

    /**
     * A server timestamp as "dd/MM/yyyy HH:mm" (a date without a time as "dd/MM/yyyy"); the input
     * unchanged when it does not parse.
     */
    public static String parseDateToddMMyyyy(String time) {
        // The timestamp pattern is tried first. DateFormat.parse ignores trailing text, so the
        // date-only pattern would also accept a full timestamp and drop its time.
        Date date = parse(time, SERVER_TIMESTAMP);
        if (date != null) {
            return new SimpleDateFormat(SHOWN_DATE_TIME, Locale.US).format(date);
        }
        date = parse(time, SERVER_DATE);
        if (date != null) {
            return new SimpleDateFormat(SHOWN_DATE, Locale.US).format(date);
        }
        // Unparsable input comes back as it was, and null stays null.
        return time;
    }

    /**
     * A server date (or timestamp) as "dd/MM/yyyy"; the input unchanged when it does not parse.
     */
    public static String parseDateToddMMyyyyNew(String time) {
        Date date = parse(time, SERVER_TIMESTAMP);
        if (date == null) {
            date = parse(time, SERVER_DATE);
        }
        if (date != null) {
            return new SimpleDateFormat(SHOWN_DATE, Locale.US).format(date);
        }
        return time;
    }

    private static Date parse(String time, String pattern) {
        // A null input returns null, so callers get null back unchanged.
        if (time == null) {
            return null;
        }
        // A fresh format is made on each call because SimpleDateFormat is not thread-safe, so none
        // is shared.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // over.
        format.setLenient(false);
        try {
            return format.parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
