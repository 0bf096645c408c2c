package androidx.camera.core;

import unnamed.TagBundle;

/** Stand-in for the minified CameraX ImageProxy (AAR only, not served): close() and its tag bundle H(). */
public interface d0 extends AutoCloseable {

    @Override
    void close();

    TagBundle H();
}
