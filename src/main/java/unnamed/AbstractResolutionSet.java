/*
 * Declares three sizes, for preview, video and capture, that each subclass supplies as
 * android.util.Size.
 */
package unnamed;

import android.util.Size;

public abstract class AbstractResolutionSet {
    public abstract Size previewSize();

    public abstract Size videoSize();

    public abstract Size captureSize();
}
