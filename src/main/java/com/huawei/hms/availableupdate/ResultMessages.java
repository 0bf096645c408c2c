/*
 * Maps update result codes to fixed message strings for logging or display.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.Hb3d0e95d;

public final class ResultMessages {
    public static String getErrorMessage(int i) {
        // Eleven known codes each get their own message. Any other code gets a generic prefix
        // followed by the number, so 1234 becomes that prefix plus "1234".
        return i != 1000 ? i != 2000 ? i != 2100 ? i != 2101 ? i != 1201 ? i != 1202 ? i != 1203 ? i != 2201 ? i != 2202 ? i != 2203 ? i != 2204 ? Hb3d0e95d._se_v1("").intern() + i : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern();
    }
}
