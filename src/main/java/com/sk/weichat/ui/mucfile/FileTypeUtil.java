/*
 * Maps a file extension to a kind number by its position in KINDS. The first list that contains
 * the extension gives its index plus one; no match gives one past the last list.
 */
package com.sk.weichat.ui.mucfile;

import java.util.Arrays;
import java.util.List;

/**
 * A file's kind by its lower-case extension: 1 image, 2 audio, 3 video, 4 document, 5 archive,
 * 6 anything else (also no extension).
 */
public class FileTypeUtil {
    private static final List<List<String>> KINDS = Arrays.asList(
            Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp"),
            Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg"),
            Arrays.asList("mp4", "3gp", "avi", "mov", "mkv", "flv", "rmvb", "wmv"),
            Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"),
            Arrays.asList("zip", "rar", "7z"));

    public static int getFileType(String extension) {
        for (int i = 0; i < KINDS.size(); i++) {
            // Matching is exact and case-sensitive: "mp4" gives 3, while "MP4" or null gives 6.
            if (KINDS.get(i).contains(extension)) {
                return i + 1;
            }
        }
        return KINDS.size() + 1;
    }

    public static int getType(String extension) {
        return getFileType(extension);
    }
}
