package belrofen.impossibletrainingss.Utils;

import android.content.Context;

/**
 * The network check some screens call; the same check as Helper.isConnected.
 */
public class CheckInternetConnectivity {

    /**
     * A null context gives false, as in Helper.isConnected.
     */
    public static boolean isConnectedToNetwork(Context context) {
        return Helper.isConnected(context);
    }
}
