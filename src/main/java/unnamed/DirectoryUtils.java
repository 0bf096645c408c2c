/*
 * Creates the missing parent directories of a file path so it can be written. A path with no
 * parent directory fails the null check rather than being resolved against the current directory.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.File;

public final class DirectoryUtils extends Object {
	public static final void ensureParentDirs(final String path) {
		Preconditions.checkParameterNotNull(path, Hb3d0e95d._se_v1("").intern());
		File file = new File(path);
		File parentFile = file.getParentFile();
		Preconditions.checkNotNull(parentFile);
		if (!parentFile.exists()) {
			File parent = file.getParentFile();
			Preconditions.checkNotNull(parent);
			parent.mkdirs();
		}
	}
}
