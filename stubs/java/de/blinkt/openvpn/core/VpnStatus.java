package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OpenVPN library's status: each new connection level is told to every state
 * listener, and the VPN service's log is kept.
 */
public class VpnStatus {
    private static final List<StateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<LogItem> LOG = new ArrayList<>();

    public interface StateListener {
        void updateState(ConnectionStatus level);
    }

    /** A log entry: a string resource with its arguments, or a message. */
    public static class LogItem {
        public final int resourceId;
        public final Object[] args;
        public final String message;

        LogItem(int resourceId, Object[] args, String message) {
            this.resourceId = resourceId;
            this.args = args;
            this.message = message;
        }
    }

    public static void addStateListener(StateListener listener) {
        // A new listener is not told the current level here; the library tells it at once.
        LISTENERS.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        LISTENERS.remove(listener);
    }

    public static void updateState(ConnectionStatus newLevel) {
        for (StateListener listener : LISTENERS) {
            listener.updateState(newLevel);
        }
    }

    public static synchronized void logInfo(int resourceId, Object... args) {
        LOG.add(new LogItem(resourceId, args, null));
    }

    public static synchronized void logError(String message) {
        LOG.add(new LogItem(0, new Object[0], message));
    }

    public static synchronized List<LogItem> getLog() {
        return new ArrayList<>(LOG);
    }
}
