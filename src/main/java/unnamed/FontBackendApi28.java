package unnamed;

/** The font backend for API 28 and later. */
public class FontBackendApi28 extends FontBackend {
}
