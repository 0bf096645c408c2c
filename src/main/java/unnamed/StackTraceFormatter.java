/*
 * Renders a single stack-trace element as text, optionally with its header and extra information.
 */
package unnamed;

public interface StackTraceFormatter {
    String getHeader(StackTraceElement element);

    String format(StackTraceElement element, boolean includeHeader, boolean includeAdditionalInfo);

    String getExtraInfo(StackTraceElement element);
}
