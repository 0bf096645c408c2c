package unnamed;

/** The same array helpers as ArrayUtils, under the name some callers use. */
public class ListUtils extends ArrayUtils {
}
