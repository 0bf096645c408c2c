/*
 * Stand-in for the Flutter embedding's BinaryMessenger (the engine is not part of this tree).
 * It carries method calls by channel name: a Dart-side call reaches the handler set for
 * that name, and a call from Java reaches the Dart-side listener.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null clears) the handler that receives calls on this channel name. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the Dart side: delivered to the channel's handler, its reply to result. */
    void send(String channel, MethodCall call, MethodChannel.Result result);

    /** A call from Java to the Dart side. */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result result);
}
