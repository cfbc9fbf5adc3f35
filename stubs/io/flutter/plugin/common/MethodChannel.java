// Stand-in for the Flutter engine's plug-in API (io.flutter): a named channel whose handler the
// messenger keeps; invokeMethod delivers a call to it as the engine would.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Delivers a call to the handler on this channel; notImplemented when there is none. */
    public void invokeMethod(String method, Object arguments, Result result) {
        // Calls this side's own handler; Flutter's invokeMethod sends the call to the Dart side.
        Object handler = messenger.getHandler(name);
        if (handler instanceof MethodCallHandler) {
            ((MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Lacks Flutter's error method.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
