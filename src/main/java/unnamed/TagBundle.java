package unnamed;

/** The tag that a camera image carries. */
public interface TagBundle {
    Object getTag();
}
