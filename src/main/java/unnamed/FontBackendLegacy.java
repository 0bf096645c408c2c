package unnamed;

/** The font backend for older APIs. */
public class FontBackendLegacy extends FontBackend {
}
