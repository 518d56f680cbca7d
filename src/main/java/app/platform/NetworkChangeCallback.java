/*
 * Default-network callback of MainActivity: a network coming back posts UiAction kind 13 (normal
 * cache mode, the page told it is online, a pending update check); a lost network posts the
 * network-state sync.
 */
package app.platform;

import android.net.ConnectivityManager;
import android.net.Network;

import xyz.torrato.aloai.MainActivity;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkChangeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        activity.mainHandler.post(new UiAction(activity, 13));
    }

    @Override
    public void onLost(Network network) {
        activity.mainHandler.post(new UiAction(activity, 14));
    }
}
