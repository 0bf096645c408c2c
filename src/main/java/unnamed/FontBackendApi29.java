package unnamed;

/** The font backend for API 29 and later. */
public class FontBackendApi29 extends FontBackend {
}
