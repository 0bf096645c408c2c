package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** Where a finished CommandTask reports its outcome. */
public interface ResultReporter {
    void reportExitCode(MethodChannel.Result result, int exitCode);

    void reportError(MethodChannel.Result result, String errorCode, String errorMessage);
}
