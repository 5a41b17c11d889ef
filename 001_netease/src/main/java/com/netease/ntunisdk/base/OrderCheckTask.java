/*
 * Validates a payment order and passes it to the SDK instance that should check it. Repeated,
 * empty or invalid order ids end early through sdkBase.checkOrderDone, with an error reason set on
 * the order. Otherwise the task resolves a pay channel. For web payments it also temporarily
 * replaces the USERINFO_* and GAME_UID props in the shared SdkMgr with values from the order's QR
 * code JSON. It then calls checkOrder on the matching channel's SdkBase and writes the saved props
 * back, so the channel's check sees the QR code values while later readers see the originals.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCheckTask implements Runnable {

    final OrderInfo orderInfo;
    final SdkBase sdkBase;

    OrderCheckTask(SdkBase sdkBase, OrderInfo orderInfo) {
        this.sdkBase = sdkBase;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        // The duplicate test runs before the empty-id test, so an id is recorded in orderTimeMap
        // with the current time (yyyyMMddHHmmss, China locale) only the first time it is seen. A
        // second task for the same id stops here with a reason but no status change.
        if (sdkBase.orderTimeMap.containsKey(orderInfo.getOrderId())) {
            UniSdkUtils.e("UniSDK Base", "repeated orderId");
            orderInfo.setOrderErrReason("repeated orderId");

            sdkBase.checkOrderDone(orderInfo);
            return;
        } else {
            sdkBase.orderTimeMap.put(orderInfo.getOrderId(), new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        }

        // Empty and invalid ids both get status 8 and an error reason, and go to checkOrderDone
        // instead of checkOrder.
        if (TextUtils.isEmpty(orderInfo.getOrderId())) {
            orderInfo.setOrderStatus(8);
            orderInfo.setOrderErrReason("\u8BA2\u5355\u53F7\u4E3A\u7A7A");

            sdkBase.checkOrderDone(orderInfo);
            return;
        } else if (!sdkBase.isValidOrderId(orderInfo.getOrderId())) {
            orderInfo.setOrderStatus(8);
            orderInfo.setOrderErrReason("\u8BA2\u5355\u53F7\u8D85\u957F");

            sdkBase.checkOrderDone(orderInfo);
            return;
        }

        // The order's current channel wins. Failing that, its order channel is used, replaced by
        // sdkBase.mobilePayChannel when useMobilePayChannel() is true and the channel is g_10086
        // or mm_10086. Failing both, the login channel is used.
        String payChannel = orderInfo.getCurOrderChannel();

        if (TextUtils.isEmpty(payChannel))
        {
            payChannel = orderInfo.getOrderChannel();
            if(sdkBase.useMobilePayChannel() && (payChannel.equals("g_10086") || payChannel.equals("mm_10086"))){
                payChannel = sdkBase.mobilePayChannel;
            }
        }

        if (TextUtils.isEmpty(payChannel)) {
            payChannel = sdkBase.getChannel();
            UniSdkUtils.w("UniSDK Base", "payChannel is null, use login channel: " + payChannel);
        }

        // The current values are saved here so they can be restored after checkOrder, whether or
        // not the QR code branch below overwrites them.
        String tmpStrHostId = SdkMgr.getInst().getPropStr("USERINFO_HOSTID");
        String tmpStrHostName = SdkMgr.getInst().getPropStr("USERINFO_HOSTNAME");
        String tmpStrBalance = SdkMgr.getInst().getPropStr("USERINFO_BALANCE");
        String tmpStrOrg = SdkMgr.getInst().getPropStr("USERINFO_ORG");
        String tmpStrUid = SdkMgr.getInst().getPropStr("USERINFO_UID");
        String tmpStrName = SdkMgr.getInst().getPropStr("USERINFO_NAME");
        String tmpStrVip = SdkMgr.getInst().getPropStr("USERINFO_VIP");
        String tmpStrGrade = SdkMgr.getInst().getPropStr("USERINFO_GRADE");
        String tmpStrGameUid = SdkMgr.getInst().getPropStr("GAME_UID");
        String qrCodeParams = orderInfo.getQrCodeParams();
        // Only web payments with QR code params override the props. optString yields an empty
        // string for a missing key, so absent fields replace the saved value with an empty string,
        // except host name, which becomes nil.
        if (orderInfo.isWebPayment() && !TextUtils.isEmpty(qrCodeParams)) {
            UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
            try {
                JSONObject jsonQrCode = new JSONObject(qrCodeParams);
                String userInfoHostId = jsonQrCode.optString("USERINFO_HOSTID");
                String userInfoHostName = jsonQrCode.optString("USERINFO_HOSTNAME");
                String userInfoBalance = jsonQrCode.optString("USERINFO_BALANCE");
                String userInfoOrg = jsonQrCode.optString("USERINFO_ORG");
                String userInfoUid = jsonQrCode.optString("USERINFO_UID");
                String userInfoName = jsonQrCode.optString("USERINFO_NAME");
                String userInfoVip = jsonQrCode.optString("USERINFO_VIP");
                String userInfoGrade = jsonQrCode.optString("USERINFO_GRADE");
                String gameUid = jsonQrCode.optString("GAME_UID");
                SdkMgr.getInst().setPropStr("USERINFO_HOSTID", userInfoHostId);
                if (!TextUtils.isEmpty(userInfoHostName)) {
                    SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", userInfoHostName);
                } else {
                    SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", "nil");
                }
                SdkMgr.getInst().setPropStr("USERINFO_BALANCE", userInfoBalance);
                SdkMgr.getInst().setPropStr("USERINFO_ORG", userInfoOrg);
                SdkMgr.getInst().setPropStr("USERINFO_UID", userInfoUid);
                SdkMgr.getInst().setPropStr("USERINFO_NAME", userInfoName);
                SdkMgr.getInst().setPropStr("USERINFO_VIP", userInfoVip);
                SdkMgr.getInst().setPropStr("USERINFO_GRADE", userInfoGrade);
                SdkMgr.getInst().setPropStr("GAME_UID", gameUid);
            } catch (JSONException e1) {
                e1.printStackTrace();
                UniSdkUtils.d("UniSDK Base", "数据qrCodeParams json解析错误");
            }
        }



        UniSdkUtils.i("UniSDK Base", "try ntCheckOrder, pid=" + orderInfo.getProductId() + ", payChannel=" + payChannel + ", orderId=" + orderInfo.getOrderId());
        sdkBase.checkOrderTime = System.currentTimeMillis();

        // Example: with login channel A and payChannel B having no entry in sdkInstMap, a warning
        // is logged and the login channel's own checkOrder handles the order.
        if (payChannel.equals(sdkBase.getChannel())) {
            sdkBase.checkOrder(orderInfo);
        } else {
            SdkBase sdkInst = sdkBase.sdkInstMap.get(payChannel);
            if (sdkInst == null) {
                UniSdkUtils.w("UniSDK Base", "orderChannel SdkBase is null, use login channel: " + sdkBase.getChannel());
                sdkBase.checkOrder(orderInfo);
            } else {
                sdkInst.checkOrder(orderInfo);
            }
        }


        // Restores the values saved before the QR code branch, undoing its overrides for later
        // readers of these props.
        SdkMgr.getInst().setPropStr("USERINFO_HOSTID", tmpStrHostId);
        SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", tmpStrHostName);
        SdkMgr.getInst().setPropStr("USERINFO_BALANCE", tmpStrBalance);
        SdkMgr.getInst().setPropStr("USERINFO_ORG", tmpStrOrg);
        SdkMgr.getInst().setPropStr("USERINFO_UID", tmpStrUid);
        SdkMgr.getInst().setPropStr("USERINFO_NAME", tmpStrName);
        SdkMgr.getInst().setPropStr("USERINFO_VIP", tmpStrVip);
        SdkMgr.getInst().setPropStr("USERINFO_GRADE", tmpStrGrade);
        SdkMgr.getInst().setPropStr("GAME_UID", tmpStrGameUid);
    }

}
