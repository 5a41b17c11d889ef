/*
 * Serves Twitch streaming push addresses to the game through extendFunc. A getTwitchRtmp or
 * getTwitchRmtp call first opens a sign-in activity when no auth code is held. The activity's
 * result supplies the auth code and stream key. Work then moves to a worker-thread handler, which
 * fetches the ingest server list from the Twitch API. It fills each server's URL template with the
 * stream key and answers through extendFuncCall with a chosen URL and the full list. init must run
 * before extendFunc, because it creates the handler that every later step posts to.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkTwitch extends SdkBase {

    private static final String TAG= "SdkTwitch";

    private static final String VER= "20180827";

    private static final String CHANNEL= "twitch";

    private Handler mWorkerHandler;
    private static final int CODE_GET_SERVER_LIST= 1;
    private static final int CODE_REPORT_SERVER_LIST= 2;

    private static final String METHOD_GET_RTMP= "getTwitchRtmp";
    private static final String METHOD_GET_RMTP= "getTwitchRmtp";

    private JSONObject mExtendJsonObj;
    /**
     * Taking the modulo keeps the request code at or below 65534, so it fits in the 16 bits
     * startActivityForResult accepts.
     */
    private static final int REQ_CODE_AUTH= Math.abs(TAG.hashCode()) % 65535;
    private boolean mHasPushUrl= false;
    private String mAuthCode;
    private String mStreamKey;

    public SdkTwitch(Context ctx){
        super(ctx);

        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public void init(OnFinishInitListener initListener) {
        UniSdkUtils.d(TAG, "init...");

        // The handler runs on the shared worker thread's looper, so the network fetch and the
        // report that follows run one after the other, off the caller's thread.
        mWorkerHandler= new TwitchHandler(HandlerThreadUtil.getWorkerThread().getLooper(), this);

        if(null!=initListener) initListener.finishInit(0);
    }

    @Override
    public void login() {
        // Login does not sign in to Twitch. It sets fixed UIN and SESSION values and marks the
        // user as logged in, so getLoginUid and getLoginSession return these values from then on.
        setPropStr("UIN", "SdkCcMomentUid");
        setPropStr("SESSION", "SdkCcMomentSession");
        setPropInt("LOGIN_STAT", 1);

        loginDone(0);
    }

    @Override
    public void logout() {
    }

    @Override
    public String getLoginSession() {
        return hasLogin()?getPropStr("SESSION"):"not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin()?getPropStr("UIN"):"";
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
    }

    @Override
    public void openManager(){
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void extendFunc(String paramJson) {
        UniSdkUtils.i(TAG, "extendFunc: "+paramJson);
        try {
            // The parsed request is kept and later becomes the reply object, so a new call
            // replaces the object that a pending reply will be written into.
            mExtendJsonObj= new JSONObject(paramJson);
            String methodId= mExtendJsonObj.optString("methodId");
            // Both method IDs are accepted, and case is ignored. Any other methodId is dropped
            // with no reply.
            if(METHOD_GET_RTMP.equalsIgnoreCase(methodId) || METHOD_GET_RMTP.equalsIgnoreCase(methodId)){
                // A fetch is queued whenever a URL was already obtained or an auth code is held.
                // Sign-in is shown only when there is no URL and no auth code.
                if(!mHasPushUrl) {
                    if (TextUtils.isEmpty(mAuthCode)) {
                        showAuthWebview();
                    }else mWorkerHandler.sendEmptyMessage(CODE_GET_SERVER_LIST);
                }else mWorkerHandler.sendEmptyMessage(CODE_GET_SERVER_LIST);
            }
        } catch (Exception e) {
            // A malformed paramJson ends here with no reply to the caller. The same happens when
            // showAuthWebview's cast of the context to Activity fails.
            e.printStackTrace();
        }
    }

    private void extendFuncFail(){
        extendFuncCallDone(false, null, null);
    }

    private void extendFuncCallDone(boolean success, String pushUrl, JSONArray pushUrls){
        UniSdkUtils.i(TAG, "extendFuncCallDone: "+success);
        try{
            // The reply is the caller's own JSON plus "result". On success it also carries "url"
            // and "urls", and the same values are published as SdkMgr properties.
            mExtendJsonObj.put("result", success);
            if(!TextUtils.isEmpty(pushUrl)){
                mExtendJsonObj.put("url", pushUrl);
                SdkMgr.getInst().setPropStr("TWITCH_STREAM_URL", pushUrl);
                // mHasPushUrl is set only when a URL was actually returned, which is what lets later
                // calls skip sign-in.
                mHasPushUrl= true;
            }
            if(null!=pushUrls && !(0==pushUrls.length())){
                mExtendJsonObj.put("urls", pushUrls);
                SdkMgr.getInst().setPropStr("TWITCH_STREAM_URLS", pushUrls.toString());
                mHasPushUrl= true;
            }
            extendFuncCall(mExtendJsonObj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showAuthWebview(){
        // Clearing both values first means a cancelled or failed sign-in leaves no stale code
        // behind, so the next call prompts again.
        mAuthCode= null;
        mStreamKey= null;
        String clientID= getPropStr("APPID");
        // APPID serves as the Twitch Client-ID. Without it, sign-in cannot start, and the caller
        // gets result false at once.
        if(TextUtils.isEmpty(clientID)){
            UniSdkUtils.e(TAG, "not valid Client-ID: "+clientID);
            extendFuncFail();
        }else{
            Intent intent= new Intent(myCtx, NtTwitchAuthActivity.class);
            intent.putExtra("appid", clientID);
            intent.putExtra("apiUrl", getApiUrl());

              ((Activity) myCtx).startActivityForResult(intent, REQ_CODE_AUTH);
        }
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent intent) {
        UniSdkUtils.i(TAG, "sdkOnActivityResult: "+requestCode+"/"+resultCode+"/"+intent);
        if(REQ_CODE_AUTH==requestCode){
            if(Activity.RESULT_OK==resultCode){
                // The stream key is stored for reportServerList to insert into each server's URL
                // template. The auth code becomes the OAuth header in getServerInfo.
                mStreamKey= intent.getStringExtra("streamKey");
                mAuthCode= intent.getStringExtra("authCode");
                mWorkerHandler.sendEmptyMessage(CODE_GET_SERVER_LIST);
            }else{
                // Any non-OK result, such as the user backing out, answers the pending call with
                // result false.
                extendFuncFail();
            }
        }
    }

    private void getServerInfo(String url, Handler handler, int code){
        Map<String, String> headers= new HashMap<>();
        headers.put("Accept", "application/vnd.twitchtv.v5+json");
        // The header is built from the stored auth code at call time, so a fetch made after a new
        // sign-in uses the new code.
        headers.put("Authorization", "OAuth "+mAuthCode);
        headers.put("Client-ID", getPropStr("APPID"));
        headers.put("Content-Type", "application/json");
        try{
            // This call blocks on the network, which is why it is only reached from the worker
            // handler.
            String resp = doHttpGet(url, headers);
            UniSdkUtils.i(TAG, "resp: "+resp);
            // Non-200 bodies are parsed too. Such a body has no "ingests" array, so
            // reportServerList reports failure. Unparsable text throws and fails here instead.
            Message msg= Message.obtain(handler, code, new JSONObject(resp));
            // The parsed response is posted back to the same worker handler under the given code,
            // where handleMessage routes it to reportServerList.
            msg.sendToTarget();
        }catch (Exception e){
            e.printStackTrace();
            extendFuncFail();
        }
    }

    private void getServerList(){
        getServerInfo(getApiUrl()+"kraken/ingests", mWorkerHandler, CODE_REPORT_SERVER_LIST);
    }

    /** The Twitch API's address: the channel's TWITCH_API_URL setting, else Twitch's own. */
    private String getApiUrl(){
        String url= getPropStr("TWITCH_API_URL");
        return TextUtils.isEmpty(url)? "https://api.twitch.tv/": url;
    }

    private void reportServerList(JSONObject jsonObject){
        UniSdkUtils.i(TAG, "reportServerList: "+jsonObject);
        if(null==jsonObject){
            UniSdkUtils.e(TAG, "no ingests list");
            extendFuncFail();
        }else{
            JSONArray jsonArray= jsonObject.optJSONArray("ingests");
            if(null==jsonArray || 0==jsonArray.length()){
                UniSdkUtils.e(TAG, "no ingests list");
                extendFuncFail();
            }else{
                String defaultServerUrl= null;
                for(int i= 0;i!=jsonArray.length();++i){
                    JSONObject server= jsonArray.optJSONObject(i);
                    String url= server.optString("url_template");
                    url= url.replace("{stream_key}", mStreamKey).replace(" ", "").trim();
                    // When more than one entry is flagged default, the last one wins.
                    if(server.optBoolean("default")) defaultServerUrl= url;
                    try{
                        server.remove("url_template");
                        server.put("url", url);
                    }catch (Exception e){
                    }
                }
                // When no entry is flagged default, the first server's filled-in URL is used.
                if(null==defaultServerUrl && jsonArray.length()>0){
                    defaultServerUrl= jsonArray.optJSONObject(0).optString("url");
                }

                extendFuncCallDone(true, defaultServerUrl, jsonArray);

            }
        }
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    private static String doHttpGet(String httpUrl, Map<String, String> headers) throws IOException {
        UniSdkUtils.i(TAG, "doHttpGet: "+httpUrl+" / "+headers.keySet());
        URL url= new URL(httpUrl);
        HttpsURLConnection conn= (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("GET");

        Iterator<Map.Entry<String, String>> it= headers.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> entry= it.next();
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        UniSdkUtils.i(TAG, ""+conn.getRequestProperties().keySet());

        conn.connect();
        int code= conn.getResponseCode();
        UniSdkUtils.i(TAG, "doHttpGet: "+code+" / "+conn.getResponseMessage());
        // The body is read for every status code: the error stream for non-200 responses and the
        // normal stream for 200. The caller tells success from the parsed content, not from the
        // code.
        boolean suc= HttpsURLConnection.HTTP_OK==code;
        try {
            return suc? readFromStream(conn.getInputStream()): readFromStream(conn.getErrorStream());
        } finally {
            // Disconnecting in finally releases the connection even when reading the body throws.
            conn.disconnect();
        }
    }

    private static String readFromStream(InputStream inputStream) throws IOException {
        InputStreamReader in = new InputStreamReader(inputStream, "utf-8");
        BufferedReader bufferedReader = new BufferedReader(in);
        String line;
        StringBuilder strBuffer = new StringBuilder();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator. This is harmless for the JSON bodies read
                // here, but it changes any text that relies on newlines.
                strBuffer.append(line);
            }
        } finally {
            in.close();
        }
        return strBuffer.toString();
    }

    private static class TwitchHandler extends Handler{
        /**
         * A weak reference means a message still queued on the worker thread does not keep the SDK
         * instance alive. If the instance is gone, the message is dropped with no reply.
         */
        private WeakReference<SdkTwitch> mRef;

        TwitchHandler(Looper looper, SdkTwitch inst){
            super(looper);
            mRef= new WeakReference<>(inst);
        }

        @Override
        public void handleMessage(Message msg) {
            SdkTwitch inst= mRef.get();
            if(null==inst){
                UniSdkUtils.e(TAG, "null ref.");
                return;
            }
            switch (msg.what){
                case CODE_GET_SERVER_LIST:
                    inst.getServerList();
                    break;

                case CODE_REPORT_SERVER_LIST:
                    JSONObject jsonObject= (JSONObject) msg.obj;
                    inst.reportServerList(jsonObject);
                    break;
            }
        }
    }

}
