package unnamed;

/** Receives the outcome of a FontLoader load. */
public interface ResultCallback {
    void onResult(FontLoader.Result2 result);
}
