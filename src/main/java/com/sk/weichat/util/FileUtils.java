/*
 * Tells whether anything exists at a path on the file system.
 */
package com.sk.weichat.util;

import java.io.File;

public class FileUtils {

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
