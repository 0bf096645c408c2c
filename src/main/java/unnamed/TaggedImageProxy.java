/*
 * Wraps a camera image together with the integer tag from its tag bundle, and closing it closes
 * the wrapped image.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

public final class TaggedImageProxy implements ManagedImage {

    public final int tagId;
    public final androidx.camera.core.d0 imageProxy;

    @Override
    public void close() {
        imageProxy.close();
    }

    /**
     * Throws IllegalArgumentException when the bundle or tag is null or the tag is not an Integer;
     * the fields are set only after all three checks pass.
     */
    public TaggedImageProxy(androidx.camera.core.d0 image) {
        TagBundle tagBundle = image.H();
        if (tagBundle == null) {
            throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        }
        Object tag = tagBundle.getTag();
        if (tag == null) {
            throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        } else if (!(tag instanceof Integer)) {
            throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        } else {
            tagId = (Integer) tag;
            imageProxy = image;
        }
    }

}
