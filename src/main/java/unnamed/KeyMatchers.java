/*
 * Each method tests a key for exact, case-sensitive equality against fixed strings. isReservedKey
 * and isSpecialKey accept five each, isOrdinaryKey rejects two, and isTerminator and
 * isNotTerminator test one each. A null key throws NullPointerException because equals is called
 * on the key.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

public final class KeyMatchers extends Object {
	public static boolean isReservedKey(final String key) {
		return key.equals(Hb3d0e95d._se_v1("").intern())
				|| key.equals(Hb3d0e95d._se_v1("").intern())
				|| key.equals(Hb3d0e95d._se_v1("").intern())
				|| key.equals(Hb3d0e95d._se_v1("").intern())
				|| key.equals(Hb3d0e95d._se_v1("").intern());
	}

	public static boolean isOrdinaryKey(final String key) {
		return !key.equals(Hb3d0e95d._se_v1("").intern()) &&
				!key.equals(Hb3d0e95d._se_v1("").intern());
	}

	public static boolean isNotTerminator(final String key) {
		return !key.equals(Hb3d0e95d._se_v1("").intern());
	}

	public static boolean isTerminator(final String key) {
		return key.equals(Hb3d0e95d._se_v1("").intern());
	}

	public static boolean isSpecialKey(final String key) {
		return key.equals(Hb3d0e95d._se_v1("").intern())
				|| key.equals(Hb3d0e95d._se_v1("").intern())
				|| key.equals(Hb3d0e95d._se_v1("").intern())
				|| key.equals(Hb3d0e95d._se_v1("").intern())
				|| key.equals(Hb3d0e95d._se_v1("").intern());
	}
}
