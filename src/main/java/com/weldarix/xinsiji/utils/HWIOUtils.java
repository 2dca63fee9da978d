/*
 * Closes streams quietly and checks whether a file exists, creating its directory first if needed.
 */
package com.weldarix.xinsiji.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class HWIOUtils {

    public static boolean close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HWLogUtils.e(e);
            }
        }
        // Returns true even when close fails; the IOException is only logged.
        return true;
    }

    static boolean check(String fileName, String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        return file.exists();
    }

}
