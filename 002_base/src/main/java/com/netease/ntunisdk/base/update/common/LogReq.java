/*
 * Queues patch-update log events in shared preferences and uploads them by HTTP POST on a
 * background HandlerThread after a random delay. append stores each JSON record under an indexed
 * key and increments "log_cnt"; when the queue was empty it also sets the due "time" and schedules
 * the timer. pickup arms a single LOG_WHAT message only while "time" is non-zero, and executeTask,
 * run from LOG_CALLBACK, sends entries from "loged_cnt" up to "log_cnt". sent advances "loged_cnt"
 * after each success and clears the counters and "time" once all are sent. init must run before
 * any append, since it creates the handler, the Random and the log-time file.
 */
package com.netease.ntunisdk.base.update.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReq
{
    private static final String TAG = "LogReq";
    private static final String SP_NAME = "unisdk_updatelog_info";
    private static final String PATCH_LOG_URL = "https://patch-log.example/event";

    /**
     * Default upper bound for the random first-send delay and the wait before retrying a failed
     * batch: 600000 ms.
     */
    private static final int MAX_RANDOM_TIME_MILSEC = 1000 * 60 * 10;    ///< 10min
    /**
     * Values written as "step" in each record.
     */
    public static final class Event {
        public static final String MATCHED_PATCH = "match_patch_info";
        public static final String DOWNLOADED_PATCH = "download_patch_success";
        public static final String PRELOADED_PATCH = "preload_patch_success";
        public static final String VERIFIED_PATCH = "verify_patch_success";
        public static final String MOVED_PATCH = "move_patch_success";
        public static final String APPLIED_PATCH = "apply_patch_success";
    }

    private static final int LOG_WHAT = 123;
    /**
     * Lives in the app's external files dir; if it exists and holds an integer, that integer
     * replaces the default maximum delay.
     */
    private static File sLogtimeFile;
    /**
     * Maximum random delay, read lazily on the first new batch; 0 means not read yet.
     */
    private static int sMilSecDelay=0;
    private static Random sRandom;

    private static Handler sGlobalTimerHandler;
    private static final Handler.Callback LOG_CALLBACK = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOG_WHAT:
                    // Exceptions are caught here: a failed batch logs an error and is tried again
                    // MAX_RANDOM_TIME_MILSEC later, as its "time" stays set.
                    try { executeTask(); } catch (Exception e) { e.printStackTrace(); UniSdkUtils.e(TAG, "executeTask failed!"); pickup(MAX_RANDOM_TIME_MILSEC); }
                    break;
            }
            return true;
        }
    };

    /**
     * pickup(1000) resumes a queue left over from an earlier run about one second after init; when
     * "time" is 0 nothing is scheduled.
     */
    public static void init(Context ctx){
        UniSp.initSp(ctx, SP_NAME);
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        sGlobalTimerHandler = new Handler(thread.getLooper(), LOG_CALLBACK);
        sRandom = new Random(System.currentTimeMillis());
        sLogtimeFile = new File(ctx.getExternalFilesDir(null), "unipatch_logtime");
        pickup(1000);
    }
    
    private static void executeTask() throws Exception {
        long mark = UniSp.getSpLong(SP_NAME, "time", 0);
        UniSdkUtils.d(TAG, "markTime in timer task = " + mark);
        // A "time" of 0 means the queue is empty.
        if (0 == mark) {
            UniSdkUtils.d(TAG, "markTime=0");
            return;
        }
        // For example, a mark 5000 ms in the future gives a delta of 5000, and the task is
        // rescheduled for that delay instead of sending.
        long delta = mark - System.currentTimeMillis();              // 相差毫秒

        if (delta > 0) {   /// 没到时间
            pickup(delta);
            return;
        }

        // Starting at "loged_cnt" keeps entries confirmed in an earlier run from being sent again.
        int idx = UniSp.getSpInt(SP_NAME, "loged_cnt", 0);
        // The count is read again per entry, so an entry appended during the batch is sent too.
        for (int i = idx; i < UniSp.getSpInt(SP_NAME, "log_cnt", 0); i++) {
            String data = UniSp.getSpString(SP_NAME, i + "data", null);
            if (TextUtils.isEmpty(data))
                continue;
            boolean ok = false;
            // Up to five attempts per entry; an exception counts as a failed attempt.
            for (int j = 0; !ok && j < 5; j++)
                try { ok = send(data); } catch (Exception e) { }
            // Throwing stops the batch and leaves the later entries and "time" in place for the
            // retry in LOG_CALLBACK.
            if (!ok)
                throw new Exception("send log failed!");
        }
    }

    /**
     * The stored URL replaces the default target for all later sends.
     */
    public static void resetUrl(String url) {
        UniSp.setSpString(SP_NAME, "check_url", url, true);
    }

    /**
     * Removing pending messages first keeps at most one LOG_WHAT queued, so each call restarts the
     * delay instead of adding another timer.
     */
    private static void pickup(long milSecDelay) {
        long mark = UniSp.getSpLong(SP_NAME, "time", 0);
        UniSdkUtils.d(TAG, "markTime in pickup = " + mark);
        if (0 == mark) {
            UniSdkUtils.d(TAG, "markTime=0");
            return;
        }
        sGlobalTimerHandler.removeMessages(LOG_WHAT);
        sGlobalTimerHandler.sendEmptyMessageDelayed(LOG_WHAT, milSecDelay);
    }

    /**
     * Synchronized with sent, so counter updates from caller threads and the handler thread do not
     * interleave.
     */
    private synchronized static void append(String data) {
        UniSdkUtils.d(TAG, "append: " + data);
        long mark = UniSp.getSpLong(SP_NAME, "time", 0);
        boolean bNew = (0 == mark);
        long randMilSec = 0;
        if (bNew) {
            if(0 == sMilSecDelay)
                sMilSecDelay = readExternalLogtime();
            // The delay falls in 1 to sMilSecDelay ms; for example, nextInt returning 41999 gives
            // a send due 42000 ms from now.
            randMilSec = sRandom.nextInt(sMilSecDelay) + 1;
            mark = System.currentTimeMillis() + randMilSec;
            UniSp.setSpLong(SP_NAME, "time", mark, true);
        }

        int nCnt = UniSp.getSpInt(SP_NAME, "log_cnt", 0);
        // The key is the index followed by "data", so the third entry is stored as "2data".
        UniSp.setSpString(SP_NAME, nCnt + "data", data, false);
        UniSp.setSpInt(SP_NAME, "log_cnt", ++nCnt, true);

        // Only the entry that starts an empty queue schedules the timer; later entries wait for
        // the timer already set.
        if (bNew) pickup(randMilSec);
    }

    /**
     * Returns true only when the response body parses as JSON with "suc" equal to 1; it then
     * advances the queue through sent. A body that is not JSON throws.
     */
    private static boolean send(String data) throws Exception {        
        /* url replaceable via resetUrl */
        String urlstr = UniSp.getSpString(SP_NAME, "check_url", PATCH_LOG_URL);
        UniSdkUtils.d(TAG, "send< " + data + " > TO " + urlstr);
        URL url = new URL(urlstr);
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);

        StringBuilder builder = new StringBuilder();
        try {
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
            os.close();
            con.connect();

            int resp = con.getResponseCode();
            UniSdkUtils.i(TAG, "resp: " + resp);
            InputStream is = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            for (String line=reader.readLine(); null!=line; line=reader.readLine())
                builder.append(line).append('\n');
            reader.close();
            is.close();
        } finally {
            con.disconnect();
        }
        UniSdkUtils.i(TAG, "resp: " + builder.toString());

        JSONObject obj = new JSONObject(builder.toString());
        boolean ok = (1 == obj.optInt("suc"));
        if (ok) sent();
        return ok;
    }

    /**
     * For example, with log_cnt 3 and loged_cnt 1, 2 is stored; the next success makes 3, which is
     * at least 3, so both counters and "time" are reset to 0.
     */
    private synchronized static void sent() {
        int cnt = UniSp.getSpInt(SP_NAME, "log_cnt", 0);
        int idx = UniSp.getSpInt(SP_NAME, "loged_cnt", 0);
        ++idx;
        if (idx >= cnt) {
            UniSp.setSpInt(SP_NAME, "log_cnt", 0, false);
            UniSp.setSpLong(SP_NAME, "time", 0, false);
            idx = 0;
        }
        UniSp.setSpInt(SP_NAME, "loged_cnt", idx, true);
    }

    /**
     * The key event_name_url is set once the record is queued, so the same triple is ignored on
     * later calls, even after the queue empties.
     */
    public static void append(String appInfoSPName, String event, String name, String downloadUrl) {
        String key = event + '_' + name + '_' + downloadUrl;
        int val = UniSp.getSpInt(SP_NAME, key, 0);
        if (0 != val) {
            UniSdkUtils.w(TAG, key + " log already append before");
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("platform", "ad");
            data.put("step", event);
            data.put("name", name);
            data.put("download_url", downloadUrl);
            data.put("game_id", UniSp.getSpString(appInfoSPName, "game_id", ""));
            data.put("app_ver", UniSp.getSpInt(appInfoSPName, "app_ver", 0));
            data.put("package_name", UniSp.getSpString(appInfoSPName, "package_name", ""));
            data.put("udid", UniSp.getSpString(appInfoSPName, "udid", ""));
            data.put("mac", UniSp.getSpString(appInfoSPName, "mac", ""));
            data.put("sdk", UniSp.getSpString(appInfoSPName, "sdk", ""));
            data.put("sdk_version", UniSp.getSpString(appInfoSPName, "sdk_version", ""));
            data.put("channel", UniSp.getSpString(appInfoSPName, "channel", ""));
            data.put("extras", UniSp.getSpString(appInfoSPName, "extras", ""));
        } catch (JSONException e) {
            // On a JSONException the record is still queued with whatever fields were already
            // added.
            UniSdkUtils.w(TAG, "" + e);
        }
        LogReq.append(data.toString());
        UniSp.setSpInt(SP_NAME, key, 1, true);
    }

    /**
     * Returns MAX_RANDOM_TIME_MILSEC when the file is missing or its content does not parse as an
     * integer.
     */
    private static int readExternalLogtime () {
        int result = MAX_RANDOM_TIME_MILSEC;
        if (!sLogtimeFile.exists()) {
            return result;
        }
        String filePath = sLogtimeFile.getPath();
        try {
            result = Integer.parseInt(FileUtil.readFile(filePath, "UTF-8"));
        } catch (Exception e) {
            UniSdkUtils.w(TAG, "readExternalLogtime exception: " + e);
        }
        UniSdkUtils.d(TAG, "readExternalLogtime:, path=" + filePath + ", result=" + result);
        return result;
    }
}
