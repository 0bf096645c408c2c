package unnamed;

/** Where AudioFocusManager reports its events; handed in by whoever creates it. */
public interface AnalyticsLogger {
    void debug(String tag, String message);
}
