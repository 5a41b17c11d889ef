package com.netease.ntunisdk;

import android.os.Handler;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad orders with the GAS server: an order is created before an ad loads ("create_adv_rw") and
 * confirmed once the ad has been watched ("confirm_adv_rw"). Each request is a form POST to the
 * unit's request URL, sent from the shared worker thread; the callback hears the outcome there,
 * with the server's answer (JSON, "code" 0 on success) or the failure's message.
 */
public class AdvGas {

    private static final String TAG = "AdvGas";
    private static final int TIMEOUT_MS = 10000;

    /** The order that an ad load asks for. */
    public interface CreateParamUnit {
        String getAdvId();

        String getReqUrl();

        int getAid();

        String getUserName();

        int getHostId();

        String getRoleId();

        String getAdvChannel();
    }

    /** The watched ad that confirms an order. Times are seconds since the epoch. */
    public interface ConfirmParamUnit {
        String getAdvId();

        int getClickTime();

        int getFinishTime();

        String getLoginChannel();

        String getAppChannel();

        String getUdid();

        String getUserIp();

        String getOrderId();

        String getReqUrl();

        String getGoodsId();

        int getGoodsCount();

        String getAdvChannel();
    }

    public interface AdvGasCallback {
        void onResult(AdvGasCallbackResult callbackResult, String callbackData);
    }

    public enum AdvGasCallbackResult {
        /** The server answered with code 0. */
        SUC,
        /** The server could not be reached or answered with an HTTP error. */
        FAIL_NETWORK,
        /** The server answered, refusing the request. */
        FAIL_SERVER
    }

    public static void createAdvReward(CreateParamUnit unit, AdvGasCallback callback) {
        String body = form("advid", unit.getAdvId(), "aid", unit.getAid(), "username", unit.getUserName(),
                "hostid", unit.getHostId(), "roleid", unit.getRoleId(), "adv_channel", unit.getAdvChannel());
        post(unit.getReqUrl(), body, callback);
    }

    public static void confirmAdvReward(ConfirmParamUnit unit, AdvGasCallback callback) {
        String body = form("advid", unit.getAdvId(), "orderid", unit.getOrderId(),
                "click_time", unit.getClickTime(), "finish_time", unit.getFinishTime(),
                "login_channel", unit.getLoginChannel(), "app_channel", unit.getAppChannel(),
                "udid", unit.getUdid(), "userip", unit.getUserIp(), "goodsid", unit.getGoodsId(),
                "goodscount", unit.getGoodsCount(), "adv_channel", unit.getAdvChannel());
        post(unit.getReqUrl(), body, callback);
    }

    /** Encodes name/value pairs as a form body; a null value is sent empty. */
    private static String form(Object... pairs) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                        .append(pairs[i + 1] == null ? "" : URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    private static void post(final String reqUrl, final String body, final AdvGasCallback callback) {
        new Handler(HandlerThreadUtil.getWorkerThread().getLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdvGasCallbackResult result;
                String data;
                HttpURLConnection conn = null;
                try {
                    UniSdkUtils.i(TAG, "post " + reqUrl + " " + body);
                    conn = (HttpURLConnection) new URL(reqUrl).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        result = AdvGasCallbackResult.FAIL_NETWORK;
                        data = "HTTP " + status;
                    } else {
                        data = read(conn.getInputStream());
                        result = isSuccess(data) ? AdvGasCallbackResult.SUC : AdvGasCallbackResult.FAIL_SERVER;
                    }
                } catch (Exception e) {
                    result = AdvGasCallbackResult.FAIL_NETWORK;
                    data = String.valueOf(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                callback.onResult(result, data);
            }
        });
    }

    private static boolean isSuccess(String answer) {
        try {
            return new JSONObject(answer).optInt("code", -1) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
