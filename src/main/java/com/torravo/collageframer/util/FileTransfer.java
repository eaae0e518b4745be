/*
 * Network and archive file helpers: downloadFile streams a URL into a side file and renames it
 * into place, and unzipFile writes each archive entry under the archive's folder. Both use copy
 * and FileUtil.ensureDirectory.
 */
package com.torravo.collageframer.util;

import com.torravo.collageframer.StickerConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a file over HTTP and unzips an archive next to itself.
 */
public class FileTransfer {

    /**
     * Downloads into the target's name plus downloadingSuffix and renames it to the target once
     * complete. Any failure throws and leaves the target as it was.
     */
    public static final void downloadFile(File target, String url) throws IOException {
        // Creates the target's folder first, so the part file can be opened there.
        FileUtil.ensureDirectory(target.getParentFile());
        File partFile = new File(target.getPath() + StickerConstants.downloadingSuffix);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, even another 2xx such as 204, throws with the code in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            try {
                copy(in, out);
            } finally {
                // Both streams are closed even when copy throws, and the connection is
                // disconnected after that.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // The rename only happens after a complete copy, so a reader never sees a half-written
        // target.
        if (!partFile.renameTo(target)) {
            throw new IOException("rename failed: " + target);
        }
    }

    /**
     * Extracts the archive's files into its own folder and returns their paths.
     */
    public static final List<String> unzipFile(File zip) throws IOException {
        List<String> paths = new ArrayList<String>();
        File folder = zip.getParentFile();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            // getNextEntry positions the stream at the entry's data, and copy reads until that
            // entry ends, so the same stream serves each file in turn.
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                File file = new File(folder, entry.getName());
                // Entry names can include folders, so each file's parent is created before
                // writing.
                FileUtil.ensureDirectory(file.getParentFile());
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                paths.add(file.getPath());
            }
        } finally {
            in.close();
        }
        return paths;
    }

    private static final void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end, and only the count actually read is written.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
