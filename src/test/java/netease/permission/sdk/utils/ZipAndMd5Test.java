/*
 * Checks the MD5 helpers against the standard digest of "abc" and against a zip built in a
 * temporary folder, where three helpers must agree with hashing its bytes. Also unzips a zip whose
 * entries try to leave the target folder, then empties that folder.
 */
package netease.permission.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import netease.permission.sdk.dialog.callback.ListenerUtils;
import netease.permission.sdk.utils.digest.FileMd5;
import netease.permission.sdk.utils.encrypt.MD5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The skin's MD5 and unzip utilities on a real zip. */
public class ZipAndMd5Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfTextAndOfAZipFile() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.md5("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.md5Upper("abc"));

        File zip = zip(tmp.newFile("skin.zip"), "skin/color.txt", "pe_1 #123456\n");
        String md5 = MD5Utils.md5(Files.readAllBytes(zip.toPath()));
        assertEquals(md5, MD5Utils.getFileMD5ToHexString(zip));
        assertEquals(md5, FileMd5.getMd5Hex(zip));
        // A file that does not exist gives null, not a digest.
        assertEquals(null, MD5Utils.getFileMD5ToHexString(new File(tmp.getRoot(), "missing.zip")));
    }

    @Test
    public void unzipKeepsEveryEntryInsideItsFolder() throws Exception {
        // The entries "..", "../escaped.txt" and "skin/../../escaped2.txt" point outside dest. The
        // asserts below check that none was written above it.
        File zip = zip(tmp.newFile("skin.zip"), "..", "out", "skin/color.txt", "pe_1 #123456\n", "skin/img/a.png", "png",
                "../escaped.txt", "out", "skin/../../escaped2.txt", "out");
        File dest = tmp.newFolder("unzipped");
        final List<String> finished = new ArrayList<>();
        // The static listener is cleared first, so this test's listener is the only one recording.
        ListenerUtils.finishDecompressListener = null;
        ListenerUtils.getInstance().setFinishDecompressListener((ok, name) -> finished.add(ok + " " + name));

        ZipUtils.unzipFiltered(zip.getPath(), dest.getPath(), "skin", true);

        assertEquals("pe_1 #123456\n", new String(Files.readAllBytes(new File(dest, "skin/color.txt").toPath()),
                StandardCharsets.UTF_8));
        assertTrue(new File(dest, "skin/img/a.png").isFile());
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        assertFalse(new File(tmp.getRoot(), "escaped2.txt").exists());
        // Exactly one finish callback arrives, with success and the folder name skin.
        assertEquals("[true skin]", finished.toString());

        // A changed skin clears the old folder's contents and keeps the folder.
        assertTrue(FileUtils.deleteAllInDir(dest.getPath()));
        assertTrue(dest.isDirectory());
        // The folder survives and is empty.
        assertEquals(0, dest.list().length);
    }

    /**
     * Arguments alternate entry name and entry text. An odd count makes the last namesAndTexts[i +
     * 1] go out of bounds.
     */
    private static File zip(File file, String... namesAndTexts) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }
}
