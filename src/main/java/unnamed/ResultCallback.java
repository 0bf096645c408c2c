package unnamed;

/** Receives the outcome of a FontLoader load. */
public interface ResultCallback {
    void onResult(FontLoader.TypefaceResult result);
}
