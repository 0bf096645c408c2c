package unnamed;

/** A throwable that keeps its cause and whether it owns that cause. */
public class ChainedThrowable extends RuntimeException {

    public final boolean ownsCause;

    public ChainedThrowable(Throwable cause, boolean ownsCause) {
        super(cause);
        this.ownsCause = ownsCause;
    }
}
