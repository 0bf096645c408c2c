package unnamed;

/** The same log facade as Logger, under the name some callers use. */
public class LogUtil extends Logger {
}
