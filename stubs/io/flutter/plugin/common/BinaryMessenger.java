// Stand-in for the Flutter engine's plug-in API (io.flutter). The engine's messenger carries
// encoded messages between Dart and the platform; here it keeps each channel's handler by name, so
// that a host can reach the handlers that the plug-ins set.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A concrete class here; Flutter's BinaryMessenger is an interface.
 */
public class BinaryMessenger {
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();

    void setHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The method-call or stream handler set on the channel of that name, or null. */
    public Object getHandler(String channel) {
        return handlers.get(channel);
    }
}
