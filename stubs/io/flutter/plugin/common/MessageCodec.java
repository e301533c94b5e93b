// Stand-in for Flutter's engine (host program): values cross channels as plain Java values.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
