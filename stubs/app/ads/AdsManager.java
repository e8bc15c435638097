// Stand-in for the ad service's set-up: no ad network is reached here, so it only notes the call.
package app.ads;

import android.content.Context;
import android.util.Log;

public final class AdsManager {
    public static void init(Context context, String appId) {
        Log.i("AdsManager", "ads stand-in: " + appId);
    }
}
