/*
 * Extracts ZIP archive entries into a destination directory and copies Android asset files to
 * disk. unzipFiltered and unzipPaths turn string paths into files and delegate to unzipFiles.
 * unzipFiles walks the entries, drops names containing "../", optionally keeps only names
 * containing a substring, and hands each remaining entry to extractEntry. extractEntry checks that
 * the canonical target path stays inside the destination, creates the file or directory, and
 * streams the bytes. Every accepted target is collected into the returned list, and a creation
 * failure ends the walk early without sending the completion notice through ListenerUtils.
 */
package netease.permission.sdk.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import netease.permission.sdk.dialog.callback.ListenerUtils;

public final class ZipUtils {

    private final static String TAG = "ZipUtils";

    private ZipUtils() {
    }

    /**
     * Return the files in zip.
     *
     * @param zipFile   ZIP 文件
     * @param destDir   解压后的目标文件夹
     * @param nameFilter 条目名需包含的字符串，为空时解压全部条目
     * @param outPath   输出路径
     * @param notifyFinished 为 true 时通知解压完成
     * @return 解压后的列表
     */
    public static List<File> unzipFiles(final File zipFile,
                                        final File destDir,
                                        final String nameFilter,
                                        final String outPath,
                                        final boolean notifyFinished) throws IOException {
        // A null archive or destination yields null rather than an empty list. An unreadable
        // archive makes the ZipFile constructor below throw before the try, so there is nothing to
        // close in that case.
        if (zipFile == null || destDir == null) return null;
        List<File> files = new ArrayList<>();
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(zipFile);
        try {
            Enumeration<?> entries = zip.entries();
            boolean sub;
            ZipEntry entry;
            String entryName;
            // Any entry name containing nameFilter is extracted; a blank nameFilter (per
            // StringUtils.isSpace) extracts every entry.
            if (StringUtils.isSpace(nameFilter)) {
                while (entries.hasMoreElements()) {
                    entry = ((ZipEntry) entries.nextElement());
                    entryName = entry.getName();
                    // Names containing "../" are logged and skipped before any file is built. For
                    // example, "a/../../b" is dropped here, and extractEntry also checks the
                    // resolved canonical path of each remaining entry.
                    boolean isDangerous = entryName.contains("../");
                    if (isDangerous) {
                        Logger.debug(TAG, "entryName: %s is dangerous!", new Object[]{entryName});
                        continue;
                    }
                    // A false result means a file or directory could not be created. The walk
                    // stops, the partial list is returned, and the completion notice below is
                    // skipped.
                    if (!extractEntry(destDir, files, zip, entry, entryName)) {
                        return files;
                    }
                }
            } else {
                while (entries.hasMoreElements()) {
                    entry = ((ZipEntry) entries.nextElement());
                    entryName = entry.getName();
                    boolean isDangerous = entryName.contains("../");
                    if (isDangerous) {
                        Logger.debug(TAG, "entryName: %s is dangerous!", new Object[]{entryName});
                        continue;
                    }
                    // The filter matches anywhere in the full entry name, so the filter "res"
                    // keeps both "lib/res.txt" and "res/x.png".
                    sub = entryName.contains(nameFilter);
                    if (!sub) {
                        continue;
                    }

                    if (!extractEntry(destDir, files, zip, entry, entryName)) {
                        return files;
                    }
                }
            }
            // notifyFinished reports completion for outPath, and only when
            // every entry was handled without a creation failure.
            if (notifyFinished) {
                ListenerUtils.getInstance().finishDeCompress(true, outPath);
            }
            return files;
        } finally {
            // Closes the archive on every exit path, including the early returns and thrown
            // exceptions.
            CloseUtils.closeIOQuietly(zip);
        }
    }

    public static List<File> unzipPaths(final String zipFilePath,
                                        final String destDirPath,
                                        final String nameFilter,
                                        final String outPath,
                                        final boolean notifyFinished) throws IOException {
        // If either path converts to a null File, unzipFiles returns null instead of throwing.
        return unzipFiles(FileUtils.toFile(zipFilePath), FileUtils.toFile(destDirPath), nameFilter, outPath, notifyFinished);
    }

    public static List<File> unzipFiltered(final String zipFilePath,
                                           final String destDirPath,
                                           final String outPath,
                                           final boolean notifyFinished) throws IOException {
        // Passing a null nameFilter extracts every entry; only the path-escape checks filter anything.
        return unzipPaths(zipFilePath, destDirPath, null, outPath, notifyFinished);
    }

    public static void copyAsset(final Context context,
                                 final String desFilePath,
                                 final String assetFilePath) throws IOException {
        // Only the destination path is checked here. A missing asset makes AssetManager.open throw
        // IOException before any output file is created.
        if (desFilePath == null) {
            throw new IOException("file path is null");
        }
        InputStream in = context.getAssets().open(assetFilePath);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(desFilePath);
            byte[] bytes = new byte[1024];
            int lenght;
            // Copies the asset in 1024-byte chunks until read stops returning data.
            // FileOutputStream truncates any existing file at desFilePath first.
            while ((lenght = in.read(bytes)) > 0) {
                fout.write(bytes, 0, lenght);
            }
            fout.flush();
        } finally {
            CloseUtils.closeIOQuietly(in, fout);
        }
        Logger.debug("复制资源结束");
    }

    private static boolean extractEntry(final File destDir,
                                        final List<File> files,
                                        final ZipFile zip,
                                        final ZipEntry entry,
                                        final String entryName) throws IOException {
        File entryFile = new File(destDir, entryName);
        String destPath = destDir.getCanonicalPath();
        String entryPath = entryFile.getCanonicalPath();
        // Canonical paths resolve ".." and symlinks before comparison. Appending the separator
        // stops "/data/out" from accepting "/data/output/x". Returning true skips the entry but
        // lets the walk continue.
        if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
            Logger.debug(TAG, "entryName: %s is dangerous!", new Object[]{entryName});
            return true;
        }
        // The entry is added before it is created, so after a failure the returned list ends with
        // the entry that failed.
        files.add(entryFile);
        if (entry.isDirectory()) {
            // For a directory entry, whether the directory could be created or already exists
            // becomes the return value.
            return FileUtils.createOrExistsDir(entryFile);
        } else {
            // Entry data is streamed in 8192-byte chunks, replacing any existing content. An
            // IOException from reading or writing propagates to unzipFiles after both streams are
            // closed.
            if (!FileUtils.createOrExistsFile(entryFile)) return false;
            InputStream in = null;
            BufferedOutputStream out = null;
            try {
                in = new BufferedInputStream(zip.getInputStream(entry));
                out = new BufferedOutputStream(new FileOutputStream(entryFile));
                byte buffer[] = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                CloseUtils.closeIOQuietly(in, out);
            }
        }
        return true;
    }

}
