/*
 * Turns the downloaded resource package into an unpacked folder and tells the update listener how
 * it went. checkZipFile finds both paths, rejects a missing package, clears the target folder,
 * then unpacks. Every failure along the way becomes an IOException, so one catch reports them all
 * as ZIP_ERROR with the exception's message.
 */
package com.valnovik.component.h5updatelib.util;

import android.content.Context;
import android.text.TextUtils;

import com.valnovik.component.h5updatelib.H5FilePath;
import com.valnovik.component.h5updatelib.H5UpdateError;
import com.valnovik.component.h5updatelib.bean.UpdateInfo;
import com.valnovik.component.h5updatelib.listener.UpdateListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs a downloaded resource package: unzips the stored download into the version folder
 * (H5FilePath.getUnzipResrouceLocalStoragePath) and reports to the listener.
 */
public class ZipUtils {

    /**
     * On success the listener gets setUnZipConplete(zip path, unzip folder); on any failure
     * setError(ZIP_ERROR, reason). The folder is emptied first so no file of a failed earlier
     * attempt stays.
     */
    public static void checkZipFile(Context context, UpdateInfo updateInfo, UpdateListener listener) {
        String zipPath = UpdateInfoUtils.getDownloadFilePath(context);
        String unzipPath = H5FilePath.getUnzipResrouceLocalStoragePath(context);
        try {
            // A null updateInfo is treated like a missing package.
            if (updateInfo == null || TextUtils.isEmpty(zipPath) || !new File(zipPath).isFile()) {
                throw new IOException("resource package not found: " + zipPath);
            }
            File unzipDir = new File(unzipPath);
            // deleteDir removes the folder itself as well; unzip recreates it through mkdirs as
            // entries are written, so a package with no entries leaves no folder behind.
            deleteDir(unzipDir);
            unzip(new File(zipPath), unzipDir);
        } catch (IOException e) {
            if (listener != null) {
                listener.setError(H5UpdateError.ZIP_ERROR, e.getMessage());
            }
            return;
        }
        if (listener != null) {
            listener.setUnZipConplete(zipPath, unzipPath);
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The trailing separator keeps a sibling such as "v1-old" from passing the prefix test for
        // the folder "v1".
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entries come in the package's order, and a file may come before its directory
                // entry, so parents are also made for each file below.
                File out = new File(dir, entry.getName());
                // An entry naming a place outside the folder ("../x") makes the package invalid.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("invalid entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns no more bytes; both streams close
                    // even when a write throws.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Depth-first: children go before their parent, since a non-empty directory cannot be deleted.
     * On a plain file listFiles gives null and only the file is removed; a missing path does
     * nothing.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
