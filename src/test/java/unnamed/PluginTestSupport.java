/*
 * Recorder turns each MethodChannel.Result callback into one entry appended to a list the caller
 * owns, so a test can make a plugin call and then assert on the answers in order. Success, error
 * and notImplemented each leave a distinct kind of entry in that one list.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/** Collects what a method call answers. */
final class PluginTestSupport {
    private PluginTestSupport() {
    }

    static final class Recorder implements MethodChannel.Result {
        /**
         * The caller's own list is stored, not a copy, so the test reads answers from the list it
         * passed in.
         */
        private final List<Object> answers;

        Recorder(List<Object> answers) {
            this.answers = answers;
        }

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Only the code is kept; message and details are dropped, so assertions compare
            // against error: followed by the code.
            answers.add("error:" + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    }
}
