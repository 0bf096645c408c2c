package unnamed;

/** The same checks as Preconditions, under the name some callers use. */
public class Checks extends Preconditions {
}
