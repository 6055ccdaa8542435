/*
 * Unpacks a zip archive into a folder. Entries are read in archive order through one shared
 * buffer. Directory entries become folders, and file entries are streamed to files at the same
 * relative path, overwriting any file already there.
 */
package com.fenritec.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipAdapter {

    /** Extracts every entry of zipPath under destDir (created if missing); throws on any failure. */
    public static void unzipFile(String zipPath, String destDir) throws IOException {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + destDir);
        // try-with-resources closes the archive even when an entry fails; files written before the
        // failure remain on disk.
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here too, because a file entry may come before its
                // directory entry, or have none at all.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
                }
            }
        }
    }
}
