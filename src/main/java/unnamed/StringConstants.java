/*
 * Holds a table of four strings that is filled once when the class loads. getStrings returns that
 * same array rather than a copy, and Companion.getStrings forwards to it.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

public final class StringConstants {
	public static final Companion Companion = new Companion();
	public static final String[] stringTable = {
		Hb3d0e95d._se_v1("").intern(),
		Hb3d0e95d._se_v1("").intern(),
		Hb3d0e95d._se_v1("").intern(),
		Hb3d0e95d._se_v1("").intern()
	};

	public static final String[] getStrings() {
		return stringTable;
	}

	public static final class Companion {
		public Companion() {
		}

		public final String[] getStrings() {
			return StringConstants.getStrings();
		}
	}
}
