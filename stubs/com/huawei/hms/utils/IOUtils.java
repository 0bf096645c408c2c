// Stand-in for the HMS base library's IOUtils (not served by any registry here).
package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // closing is best effort
            }
        }
    }
}
