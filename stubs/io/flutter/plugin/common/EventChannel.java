// Stand-in for the Flutter engine's plug-in API (io.flutter): a named event stream whose handler
// the messenger keeps; listen and cancel reach it as the engine would for a Dart listener.
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** A Dart listener subscribes: the handler gets the sink that receives the events. */
    public void listen(Object arguments, EventSink events) {
        Object handler = messenger.getHandler(name);
        if (handler instanceof StreamHandler) {
            ((StreamHandler) handler).onListen(arguments, events);
        }
    }

    /** The Dart listener cancels its subscription: the handler stops sending events. */
    public void cancel(Object arguments) {
        Object handler = messenger.getHandler(name);
        if (handler instanceof StreamHandler) {
            ((StreamHandler) handler).onCancel(arguments);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Only success; Flutter's EventSink also has error and endOfStream.
     */
    public interface EventSink {
        void success(Object event);
    }
}
