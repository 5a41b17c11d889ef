package netease.permission.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils {

    private FileUtils() {
    }

    public static File toFile(String filePath) {
        return StringUtils.isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * True when the folder exists afterwards.
     */
    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * True when the file exists afterwards; creates its folders first.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds. True when nothing is left at the path.
     */
    public static boolean deleteFile(String filePath) {
        File file = toFile(filePath);
        if (file == null) return false;
        if (file.isDirectory() && !deleteAllInDir(filePath)) return false;
        return !file.exists() || file.delete();
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static boolean deleteAllInDir(String dirPath) {
        File dir = toFile(dirPath);
        if (dir == null) return false;
        File[] files = dir.listFiles();
        if (files == null) return !dir.exists() || dir.isDirectory();
        for (File file : files) {
            if (!deleteFile(file.getPath())) return false;
        }
        return true;
    }

    /**
     * The folder and fileName are joined as is, so the folder must end with a separator. Any
     * failure returns "", which looks the same as an empty file.
     */
    public static String readFile(Context context, String folder, String fileName) {
        InputStream inputStream = null;
        try {
            File file = new File(folder+fileName);
            inputStream = new FileInputStream(file);
            return readStream(inputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            CloseUtils.closeIOQuietly(inputStream);
        }
    }

    public static String readStream(InputStream is) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        StringBuffer sb = new StringBuffer("");
        // Every line gets "\n" appended, so "\r\n" becomes "\n" and a final newline is added even
        // if the file had none. It decodes with the default charset.
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }
}
