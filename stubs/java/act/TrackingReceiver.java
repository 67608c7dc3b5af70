package act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for the install-tracking SDK's receiver: it keeps the referrer it was handed, and
 * init marks the SDK as started; no tracking service is reached.
 */
public class TrackingReceiver extends BroadcastReceiver {
    private static final String PREFS = "tracking_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs(context).edit().putString("referrer", intent.getStringExtra("referrer")).apply();
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("initialized", true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
