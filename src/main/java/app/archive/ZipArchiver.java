package app.archive;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiver {
    private static final int DEFAULT_COMPRESSION = 8;

    /**
     * Writes a file or a whole directory tree into the archive at target and returns target
     * unchanged.
     */
    public static String zipPath(String sourceDirectory, String target) throws Exception {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;

        File sourceFile = new File(sourceDirectory);
        // A missing path is neither a file nor a directory, so it is rejected before target is
        // created.
        if (!sourceFile.isFile() && !sourceFile.isDirectory()) {
            throw new Exception("not found");
        }

        try {
            fileOutputStream = new FileOutputStream(target);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            // Deflate levels run from 0 to 9.
            zipOutputStream.setLevel(DEFAULT_COMPRESSION);
            addFileToZip(sourceFile, zipOutputStream);

            // finish() writes the central directory; without it the archive cannot be read.
            zipOutputStream.finish();

        } finally {
            // Closing the zip stream also closes the streams it wraps.
            if (zipOutputStream != null) {
                zipOutputStream.close();
            }
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }

        return target;
    }

    private static void addFileToZip(File source, ZipOutputStream out) throws IOException {
        if (source.isDirectory()) {
            // Directories named .metadata, in any letter case and at any depth, are left out.
            if (source.getName().equalsIgnoreCase(".metadata")) {
                return;
            }
            File[] files = source.listFiles();
            for (File file : files) {
                addFileToZip(file, out);
            }
        } else {
            BufferedInputStream in = null;
            try {
                byte[] data = new byte[2048];
                int count;
                String path = source.getPath();
                Log.d(ZipLogTags.TAG, path);
                // The entry is named after the last path segment only
                StringTokenizer tokenizer = new StringTokenizer(path, "/");
                // Keeps only the last segment, so "/sdcard/logs/a.txt" becomes entry "a.txt". Two
                // same-named files from different folders then collide, and putNextEntry throws
                // ZipException.
                int depth = tokenizer.countTokens();
                String entryName = tokenizer.toString();
                while (depth != 0) {
                    depth -= 1;
                    entryName = tokenizer.nextToken();
                }

                in = new BufferedInputStream(new FileInputStream(source));
                ZipEntry entry = new ZipEntry(entryName);
                entry.setTime(source.lastModified());
                out.putNextEntry(entry);
                // read may return fewer than 2048 bytes, so only count bytes are written.
                while ((count = in.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                out.closeEntry();
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
