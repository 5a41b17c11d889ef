/*
 * A single shared instance that must get init first, since init sets the upload folder that every
 * write lands in. startHuntingCrash installs a Hunter as the default uncaught-exception handler at
 * most once, and the Hunter passes each crash on to the handler it replaced. A crash is written as
 * <id>.crash, with the params as key=value lines above the stack trace. The Java-crash hook and
 * then the pre-post hook run, and the last_crash mark is written last; the next init deletes that
 * mark to set isLastTimeCrash.
 */
package com.netease.androidcrashhandler;

import android.content.Context;
import android.util.Log;

import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the crash-reporting SDK (its server can't be had here): a small working replacement
 * that keeps the report params, catches Java crashes, writes each report and the files handed to it
 * into its upload folder (where the real SDK would queue them for the server), and remembers a
 * caught crash so that the next run's isLastTimeCrash() is true.
 */
public class NTCrashHunterKit {

    private static final String TAG = "NTCrashHunterKit";
    private static final String CRASH_MARK = "last_crash";
    private static final NTCrashHunterKit instance = new NTCrashHunterKit();

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> soParams = new LinkedHashMap<>();
    private File uploadDir;
    private boolean lastTimeCrash;
    private String url;
    private JavaCrashCallBack javaCrashCallBack;
    private IPrePostCallBack prePostCallBack;

    public static NTCrashHunterKit sharedKit() {
        return instance;
    }

    /** Opens the upload folder and reads, once, whether the last run ended in a caught crash. */
    public void init(Context context) {
        uploadDir = new File(context.getFilesDir(), "crashhunter");
        uploadDir.mkdirs();
        File mark = new File(uploadDir, CRASH_MARK);
        lastTimeCrash = mark.delete();
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setSoParam(String key, String value) {
        soParams.put(key, value);
    }

    /** The params that the next report carries. */
    public Map<String, String> getParams() {
        return new LinkedHashMap<>(params);
    }

    public void setJavaCrashCallBack(JavaCrashCallBack callBack) {
        javaCrashCallBack = callBack;
    }

    public void setIPrePostCallBack(IPrePostCallBack callBack) {
        prePostCallBack = callBack;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUploadFileDir() {
        return uploadDir.getPath();
    }

    public boolean isLastTimeCrash() {
        return lastTimeCrash;
    }

    public void startHuntingCrash() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Hunter) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Hunter(previous));
        Log.i(TAG, "hunting crashes, reports for " + url + " in " + uploadDir);
    }

    /** Writes each file into the upload folder under its name. */
    public void addFiles(ArrayList<NTAssociatedFile> files) {
        for (NTAssociatedFile file : files) {
            write(file, new File(uploadDir, file.getName()));
        }
    }

    public NTAssociatedFile initWithFile(String name, String content, String path) {
        return new NTAssociatedFile(path, content, name);
    }

    /** Queues the file as a report of the given type: <upload folder>/<type>/<name>. */
    public void postFile(NTAssociatedFile file, String extra, String type) {
        File dir = new File(uploadDir, type);
        dir.mkdirs();
        write(file, new File(dir, file.getName()));
    }

    private void write(NTAssociatedFile file, File dst) {
        try {
            InputStream in = file.getContent() != null
                    ? new java.io.ByteArrayInputStream(file.getContent().getBytes(StandardCharsets.UTF_8))
                    : new FileInputStream(file.getPath());
            try (InputStream src = in; OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = src.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "can't write " + dst + ": " + e);
        }
    }

    private void report(Throwable ex) {
        String id = AndroidCrashHandler.getInstance().newCrashIdentity();
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        for (Map.Entry<String, String> p : params.entrySet()) {
            out.println(p.getKey() + "=" + p.getValue());
        }
        ex.printStackTrace(out);
        out.flush();
        write(new NTAssociatedFile(null, text.toString(), id + ".crash"), new File(uploadDir, id + ".crash"));
        if (javaCrashCallBack != null) {
            javaCrashCallBack.crashCallBack(ex);
        }
        if (prePostCallBack != null) {
            prePostCallBack.prePostHandle();
        }
        write(new NTAssociatedFile(null, id, CRASH_MARK), new File(uploadDir, CRASH_MARK));
    }

    private final class Hunter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Hunter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            report(ex);
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
