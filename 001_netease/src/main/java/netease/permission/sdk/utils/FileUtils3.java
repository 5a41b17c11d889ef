package netease.permission.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils3 {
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
