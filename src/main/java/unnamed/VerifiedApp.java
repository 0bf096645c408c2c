/*
 * Immutable record of one verified package: its name, its priority and the integer results of the
 * checks it passed, all set once in the constructor.
 */
package unnamed;

/** An app that passed PackageSignatureChecker, with its priority and match results. */
public final class VerifiedApp {

    public final String packageName;
    public final int priority;
    public final int overrideFlag;
    public final int channelMatch;
    public final int requiredFound;
    public final int conditionResult;

    /**
     * Stores each argument unchanged, with no range or null checks, so a null packageName is kept
     * as is.
     */
    public VerifiedApp(String packageName, int priority, int overrideFlag, int channelMatch, int requiredFound,
            int conditionResult) {
        this.packageName = packageName;
        this.priority = priority;
        this.overrideFlag = overrideFlag;
        this.channelMatch = channelMatch;
        this.requiredFound = requiredFound;
        this.conditionResult = conditionResult;
    }
}
