package app.vpn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.util.Base64;

import app.profile.VpnProfile;
import app.util.StringDecoder;

import dev.top.secret.app.R;

import java.io.ObjectInputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Vector;

@SuppressWarnings("deprecation")
public abstract class BaseVpnService extends VpnService
        implements StatusReporter.Listener, Handler.Callback, IInterface {

    public static final String ACTION_START = StringDecoder.decode("",
            "");
    public static final String ACTION_STOP = StringDecoder.decode("",
            "");
    public static final String LOCAL_ROUTE = StringDecoder.decode("", "");
    public static final String SESSION_KEY = StringDecoder.decode("", "");
    public static final String MESSAGE_KEY = StringDecoder.decode("", "");
    public final Vector<String> errors = new Vector<>();

    public final RouteSet ipv4Routes = new RouteSet();

    public final RouteSet ipv6Routes = new RouteSet();

    public final Object lock = new Object();

    public VpnProfile config;

    public int state;

    public VpnClient client;

    public ProxyInfo proxyInfo;

    public ConnectivityManager connectivityManager;

    public final IBinder binder = new ServiceBinder() {
    };

    public ConnectivityManager.NetworkCallback networkCallback;

    public Thread thread = null;
    public String profileName = null;
    public ConnectionProfile profile = null;
    public String remoteAddress = null;

    public boolean stopping = false;
    public HandlerThread workerThread;
    public Handler workerHandler;

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onStateChanged(String state, String message, int resId, ReportLevel reportLevel, Intent data) {
        if (thread == null) {
            return;
        }

        if (reportLevel != ReportLevel.CONNECTING) {
            if (reportLevel == ReportLevel.CONNECTED) {
                onConnected();
                return;
            }
        } else {
            onConnecting();
        }
        onStateAction(reportLevel, data);
    }

    @Override
    public void onLogLine(String s) {
    }

    public void addRouteEntry(String route, boolean local) {
        String[] parts = route.split(StringDecoder.decode("", ""));
        try {
            Inet6Address address = (Inet6Address) InetAddress.getAllByName(parts[0])[0];
            int prefix = Integer.parseInt(parts[1]);
            ipv6Routes.entries.add(new RouteSet.RouteEntry(address, prefix, local));
        } catch (UnknownHostException e) {
            StatusReporter.logException(e);
        }
    }

    public void sendToClient(String message) {
        if (client != null) {
            String encodedMessage = Base64.encodeToString(message.getBytes(Charset.forName(StringDecoder.decode("", ""))), Base64.DEFAULT);
            OpenVpn3Client vpnClient = (OpenVpn3Client) client;
            vpnClient.handler.post(new ClientCommandTask(vpnClient, encodedMessage));
        }
    }

    public final void stopVpn() {
        synchronized (lock) {
            thread = null;
        }

        final SharedPreferences.Editor editor = StringDecoder.getPreferences(this).edit();
        editor.putString(VpnConstants.PROFILE_KEY, null);
        editor.apply();

        if (!stopping) {
            stopForeground(false);
            stopSelf();
            synchronized (StatusReporter.class) {
                StatusReporter.listeners.remove(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stop the VPN if the service is being destroyed
        synchronized (lock) {
            if (thread != null) {
                ((OpenVpn3Client) client).shutdown(true);
            }
        }
        synchronized (StatusReporter.class) {
            StatusReporter.listeners.remove(this);
        }
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        workerThread.quitSafely();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int serviceId) {
        synchronized (StatusReporter.class) {
            if (!StatusReporter.listeners.contains(this)) {
                StatusReporter.listeners.add(this);
                // Replay the last known state to the newly registered listener
                String lastState = StatusReporter.lastState;
                if (lastState != null) {
                    onStateChanged(lastState, StatusReporter.lastMessage, StatusReporter.lastResId,
                            StatusReporter.lastLevel, StatusReporter.lastIntent);
                }
            }
        }

        if (intent != null && ACTION_START.equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            return START_REDELIVER_INTENT;
        }

        VpnProfile loadedConfig;
        try (ObjectInputStream inputStream = new ObjectInputStream(
                openFileInput(StringDecoder.decode("", "")))) {
            loadedConfig = (VpnProfile) inputStream.readObject();
            loadedConfig.upgrade();
        } catch (Exception ignored) {
            loadedConfig = null;
        }
        config = loadedConfig;

        StatusReporter.logInfo(R.string.building_configration);

        StatusReporter.updateState(StringDecoder.decode("", ""), "", R.string.building_configration, ReportLevel.STARTING);

        onStateAction(ReportLevel.STARTING, null);
        workerHandler.post(new VpnStartTask(this));

        return START_STICKY;
    }


    @Override
    public boolean handleMessage(Message message) {
        Runnable callback = message.getCallback();
        if (callback != null) {
            callback.run();
            return true;
        }
        return false;
    }

    /**
     * Apply the routes from the given route set to the given VpnService.Builder
     */
    public final void applyRoutes(VpnService.Builder builder, RouteSet routes) {
        for (RouteSet.RouteEntry route : routes.getRoutes(true)) {
            try {
                builder.addRoute(route.toIpPrefix());
            } catch (UnknownHostException | IllegalArgumentException e) {
                StatusReporter.logWarning(getString(R.string.route_rejected) + route + " " + e.getLocalizedMessage());
            }
        }

        for (RouteSet.RouteEntry route : routes.getRoutes(false)) {
            try {
                builder.excludeRoute(route.toIpPrefix());
            } catch (UnknownHostException | IllegalArgumentException e) {
                StatusReporter.logWarning(getString(R.string.route_rejected) + route + " " + e.getLocalizedMessage());
            }
        }

    }

    /**
     * Check if the given route is a local route
     */
    public final boolean isLocalRoute(String route) {
        return route != null
                && (route.startsWith(StringDecoder.decode("", "")) || StringDecoder.decode("", "").equals(route) || LOCAL_ROUTE.equals(route));
    }

    public abstract void onConnecting();

    public abstract void onConnected();

    public abstract void onStateAction(ReportLevel reportLevel, Intent data);

    public void addRouteFromSpec(String route, String action) {
        addRouteEntry(route, isLocalRoute(action));
    }


    @Override
    public IBinder onBind(Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(ACTION_START)) {
            return binder;
        } else {
            return super.onBind(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        workerThread = new HandlerThread(StringDecoder.decode("",
                ""));
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper());

        connectivityManager = (ConnectivityManager) getSystemService(StringDecoder.decode("", ""));
        // Register a NetworkCallback to receive network change events
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                VpnClient client = BaseVpnService.this.client;
                if (client != null) {
                    ((OpenVpn3Client) client).resume();
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                VpnClient client = BaseVpnService.this.client;
                if (client != null) {
                    OpenVpn3Client vpnClient = (OpenVpn3Client) client;
                    vpnClient.handler.post(new PauseTask(vpnClient, VpnClient.PauseReason.NO_NETWORK));
                }
            }
        };
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);

    }

    @Override
    public void onRevoke() {
        StatusReporter.logError(R.string.permission_revoked);
        ((OpenVpn3Client) client).shutdown(false);
        stopVpn();
    }
}
