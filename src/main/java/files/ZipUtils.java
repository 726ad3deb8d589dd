/*
 * zip walks the folder recursively through addFolder and writes one entry per regular file. Entry
 * names are the path below the root joined by '/', so directories exist only as name prefixes and
 * empty ones are not stored. unzip reverses this, creating folders as needed, and both directions
 * stream bytes through the shared copy loop.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip with paths relative to the folder, and unpacks one into a folder.
 */
public final class ZipUtils {

    public static void zip(File dir, File zipFile) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addFolder(out, dir, "");
        }
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
        // listFiles returns null for a path that is not a readable directory; it is then skipped,
        // so zipping such a dir gives an empty archive.
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                // Example: dir/a/b.png is stored as "a/b.png".
                addFolder(out, file, name + "/");
            } else {
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Entries that would land outside dir are refused.
     */
    public static void unzip(File zipFile, File dir) throws IOException {
        // Canonical paths resolve ".." and links, so an entry such as "../x" ends outside root and
        // throws. The trailing separator stops a sibling such as "out2" from passing the prefix
        // test for "out".
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parents are made here because a file entry can come without its own
                    // directory entry.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // Reading the ZipInputStream stops at the end of the current entry.
                        // Closing out leaves the zip stream open for the next entry.
                        copy(in, out);
                    }
                }
                in.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
