package unnamed;

/** The font backend for API 26 and later. */
public class FontBackendApi26 extends FontBackend {
}
