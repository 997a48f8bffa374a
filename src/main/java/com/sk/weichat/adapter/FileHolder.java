/*
 * Wraps one File in a public, mutable field set by the constructor.
 */
package com.sk.weichat.adapter;

import java.io.File;

public class FileHolder {

    public File file;

    public FileHolder(File file) {
        this.file = file;
    }
}
