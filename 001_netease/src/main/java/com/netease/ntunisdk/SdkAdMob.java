/*
 * Bridges a game and Google's Mobile Ads SDK for two kinds of ad: rewarded video and interstitial.
 * A game request to load an ad first creates a reward order through AdvGas. Only when that order
 * comes back with an order id is the ad loaded on the main thread and stored in mAdSet under its
 * ad unit id. A later show request takes that entry out of mAdSet and records the show time and
 * goods. The SDK listener events are sent back to the game as JSON through extendFuncCall. An
 * order is confirmed at most once, through the static sConfirmedOrder set: on reward for video,
 * and on open for interstitials.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkAdMob extends SdkBase {

    private static final String TAG = "SdkAdMob";
    private static final String CHANNEL = "admob";
    private static final String VER = "15.0.1";
    /**
     * Both type strings are matched with equalsIgnoreCase everywhere, so callers may send
     * "RewardedVideo" or "INTERSTITIAL". They are also stored in AdUnit.type.
     */
    private static final String TYPE_AD_REWARDING_VIDEO = "rewardedVideo";
    private static final String TYPE_AD_INTERSTITIAL = "interstitial";

    /**
     * Holds ads that have been loaded but not yet shown, keyed by ad unit id. It is created in
     * init, so extendFunc must not run before init. A second load with the same id replaces the
     * earlier entry, and a successful show removes it, so each load can be shown at most once.
     */
    private HashMap<String, AdUnit> mAdSet;
    /**
     * Bound to the main looper in init. It is used to run ad loading and game callbacks on the
     * main thread whatever thread the order result or listener arrives on.
     */
    private Handler mMainHandler;

    /**
     * Gate checked before any other parsing in extendFunc. The check is exact-case HashSet
     * membership, so "LoadAd" is dropped here even though later branches compare ignoring case.
     */
    private static HashSet<String> sMethodSet = new HashSet<>();

    static {
        sMethodSet.add("loadAd");
        sMethodSet.add("showAd");
    }

    private static final String METHOD_LOAD_AD = "loadAd";
    private static final String METHOD_SHOW_AD = "showAd";

    /**
     * Sets two base-class features with the same literal keys used by the platform layer; the
     * class handles ads only, so login, logout and pay hooks below are empty.
     */
    public SdkAdMob(Context ctx) {
        super(ctx);
        setFeature("INNER_MODE_SECOND_CHANNEL",true);

        setFeature("INNER_MODE_NO_PAY",true);
    }

    @Override
    public void init(OnFinishInitListener onFinishInitListener) {
        UniSdkUtils.i(TAG, "init");


        // 初始化广告集合
        mAdSet = new HashMap<>();

        // 数据打点初始化
        AdvDrpf.init();

        // A missing or empty APPID skips MobileAds.initialize but does not stop the rest of init.
        // The handler and ad map are still created, and finishInit then reports code 1 instead of
        // 0.
        String appid = getPropStr("APPID");
        UniSdkUtils.i(TAG, "admob appid=" + appid);
        if (!TextUtils.isEmpty(appid)) {
            MobileAds.initialize(myCtx,appid);
        }

        InitAdUtils.initAsync(myCtx);

        mMainHandler = new Handler(Looper.getMainLooper());

        // Result code is 0 when APPID was present and 1 when it was empty; no other value is
        // reported.
        if (null != onFinishInitListener) {
            onFinishInitListener.finishInit(TextUtils.isEmpty(appid)?1:0);
        }
    }

    @Override
    public void extendFunc(String param) {
        UniSdkUtils.i(TAG, "extendFunc: " + param);
        try {
            JSONObject jfParam = new JSONObject(param);

            String methodId = jfParam.optString("methodId");
            final String type = jfParam.optString("type");
            String chl = jfParam.optString("channel");

            if (!sMethodSet.contains(methodId)) {
                return;
            }

            // The request must name this channel ("admob", compared ignoring case). An empty or
            // different channel only logs an error and does nothing else.
            if (!TextUtils.isEmpty(chl) && getChannel().equalsIgnoreCase(chl) ) {

                final String adUnitId = jfParam.optString("adUnitId");

                if (!TextUtils.isEmpty(adUnitId)) {
                    // When the request has no "userip", the local address from IpUtils is used.
                    // This value is captured for the later confirm call.
                    final String userip = jfParam.optString("userip", IpUtils.getLocalIpAddress(myCtx));

                    if (TYPE_AD_REWARDING_VIDEO.equalsIgnoreCase(type) || TYPE_AD_INTERSTITIAL.equalsIgnoreCase(type)) {
                        if (METHOD_LOAD_AD.equalsIgnoreCase(methodId)) {
                            // Declared final and assigned exactly once on every branch so the
                            // anonymous callback can capture it. It stays null when the key is
                            // absent, is not an array, or is an empty array.
                            final String[] innerPassTestDeviceIds;
                            if (jfParam.has("testDeviceIds")) {
                                JSONArray testDeviceIds = jfParam.optJSONArray("testDeviceIds");

                                if (null != testDeviceIds && testDeviceIds.length() > 0) {
                                    String[] testDeviceIdsArray = new String[testDeviceIds.length()];

                                    // optString turns non-string elements into their string form
                                    // and gives "" for missing ones. Empty strings are skipped
                                    // later when the ad request is built.
                                    for (int i = 0; i != testDeviceIds.length(); ++i) {
                                        testDeviceIdsArray[i] = testDeviceIds.optString(i);
                                    }

                                    innerPassTestDeviceIds = testDeviceIdsArray;
                                } else {
                                    innerPassTestDeviceIds = null;
                                }

                            } else {
                                innerPassTestDeviceIds = null;
                            }

                            // GDPR 模式
                            final boolean npa = jfParam.optBoolean("npa", false);
                            // 更新一次
                            GdprUtils.set(myCtx, !npa);

                            // 先创建广告订单, 成功后再加载广告
                            AdvGas.createAdvReward(new AdvGas.CreateParamUnit() {
                                // The param unit getters query SdkMgr each time they are called
                                // instead of capturing values now. The account id falls back to -1
                                // and the host id to 0 when the property is absent.
                                @Override
                                public String getAdvId() {
                                    return adUnitId;
                                }

                                @Override
                                public String getReqUrl() {
                                    return getJfReqUrl("create_adv_rw");
                                }

                                @Override
                                public int getAid() {
                                    return SdkMgr.getInst().getPropInt("USERINFO_AID",-1);
                                }

                                @Override
                                public String getUserName() {
                                    return SdkMgr.getInst().getPropStr("FULL_UIN");
                                }

                                @Override
                                public int getHostId() {
                                    return SdkMgr.getInst().getPropInt("USERINFO_HOSTID", 0);
                                }

                                @Override
                                public String getRoleId() {
                                    return SdkMgr.getInst().getPropStr("USERINFO_UID");
                                }

                                @Override
                                public String getAdvChannel() {
                                    return CHANNEL;
                                }
                            }, new AdvGas.AdvGasCallback() {
                                @Override
                                public void onResult(AdvGas.AdvGasCallbackResult callbackResult, String callbackData) {
                                    // Only a SUC result carrying a non-empty "orderid" leads to
                                    // loading an ad. Every other outcome falls through to a single
                                    // failure callback to the game.
                                    UniSdkUtils.i(TAG, "onResult:" + callbackResult + "/" + callbackData);

                                    try {
                                        JSONObject callbackDataJf;
                                        try {
                                            // A body that does not parse is treated as an empty
                                            // object, so orderId becomes "" and a SUC result still
                                            // ends up in the failure path.
                                            callbackDataJf = new JSONObject(callbackData);
                                        } catch (JSONException e) {
                                            // 返回数据不是合法 JSON
                                            callbackDataJf = new JSONObject();
                                        }

                                        String orderId = callbackDataJf.optString("orderid");

                                        // The error code encodes the enum position, for example a
                                        // result with ordinal 3 gives -103. The message is the
                                        // enum constant name unless it is overwritten below.
                                        int errCode = -100 - callbackResult.ordinal();
                                        String errMessage = callbackResult.name();

                                        switch (callbackResult) {
                                            case SUC:
                                            {
                                                if (!TextUtils.isEmpty(orderId)) {
                                                    // Loading is deferred to the main looper through
                                                    // mMainHandler, which keeps ad creation and mAdSet
                                                    // updates on one thread.
                                                    mMainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            newAdToLoad(adUnitId, type, orderId, userip, innerPassTestDeviceIds, npa);
                                                        }
                                                    });

                                                    // 数据打点
                                                    AdvDrpf.adDrpf(methodId,"ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId, "order_id", orderId);

                                                    // The return skips the shared failure callback
                                                    // below, so a successful order produces the load
                                                    // events from the ad listener instead.
                                                    return;
                                                } else {
                                                    // The code stays at -100 minus the SUC ordinal, but
                                                    // the message becomes FAIL_INVALID_ORDERID so the
                                                    // game can tell this case from a transport failure.
                                                    errMessage = "FAIL_INVALID_ORDERID";
                                                }
                                            }
                                            break;
                                        }

                                        // This failure is reported with a null ad and no order id,
                                        // so the JSON carries no adUnitId or isLoaded fields. The
                                        // method name is mapped to "onAdFailedToLoad" for both ad
                                        // types.
                                        onAdMobAdCallback("onRewardedVideoAdFailedToLoad", null, null, type, adUnitId, errCode, errMessage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (METHOD_SHOW_AD.equalsIgnoreCase(methodId)) {

                            // Defaults are the literal string "null" for goods id and 1 for goods
                            // count. They are stored on the AdUnit and sent later in the confirm
                            // request.
                            String goodsId = jfParam.optString("goodsId", "null");
                            int goodsCnt = jfParam.optInt("goodsCount", 1);
                            String gameId = SdkMgr.getInst().getPropStr("JF_GAMEID");

                            // Test mode needs both the onlyForTest flag and one of three game ids
                            // ("g0", "demo", "dm0"); otherwise the real show path is used even
                            // when the flag is set.
                            boolean isOnlyForTest = jfParam.optBoolean("onlyForTest", false)
                                    && ("g0".equals(gameId) || "demo".equals(gameId) || "dm0".equals(gameId));
                            boolean result;

                            if (isOnlyForTest) {
                                showAdForTest(adUnitId, goodsId, goodsCnt);
                                result = true;
                            } else {
                                result = showAd(adUnitId, goodsId, goodsCnt);
                            }


                            // The original request is echoed back synchronously with a boolean
                            // "result" added. In test mode "result" is always true, even when
                            // nothing was found to fire.
                            jfParam.putOpt("result", result);

                            // 回调
                            extendFuncCall(jfParam.toString());

                            if (result) {
                                // 数据打点(仅成功时)
                                AdvDrpf.adDrpf(methodId, "ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId, "rw_goodsid", goodsId, "rw_goodscount", goodsCnt);
                            }
                        }
                    }
                } else {
                    UniSdkUtils.e(TAG, "invalid ad adUnitId");
                }
            } else {
                UniSdkUtils.e(TAG, "invalid ad channel");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins the configured base URL with a method name, adding a slash only when one is missing.
     * For example "host/api" and "host/api/" both give "host/api/create_adv_rw".
     */
    private String getJfReqUrl(String methodId) {
        String jfReqHost = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");

        StringBuilder builder = new StringBuilder(jfReqHost);
        if (!jfReqHost.endsWith("/")) {
            builder.append("/");
        }
        builder.append(methodId);

        return builder.toString();
    }

    /**
     * The confirm param unit reads show time, finish time, order id and goods from the AdUnit
     * passed in, so those fields must be set before this is called.
     */
    private void confirmAdv(final String adUnitId, final AdUnit adUnit, final String userip) {
        AdvGas.confirmAdvReward(new AdvGas.ConfirmParamUnit() {
            @Override
            public String getAdvId() {
                return adUnitId;
            }

            @Override
            public int getClickTime() {
                // The show time is in epoch seconds; it stays 0 if the ad was never marked shown.
                return adUnit.showTime;
            }

            @Override
            public int getFinishTime() {
                return adUnit.finishTime;
            }

            @Override
            public String getLoginChannel() {
                return SdkMgr.getInst().getChannel();
            }

            @Override
            public String getAppChannel() {
                return SdkMgr.getInst().getAppChannel();
            }

            @Override
            public String getUdid() {
                return SdkMgr.getInst().getUdid();
            }

            @Override
            public String getUserIp() {
                return userip;
            }

            @Override
            public String getOrderId() {
                return adUnit.orderId;
            }

            @Override
            public String getReqUrl() {
                return getJfReqUrl("confirm_adv_rw");
            }

            @Override
            public String getGoodsId() {
                return adUnit.goodsId;
            }

            @Override
            public int getGoodsCount() {
                return adUnit.goodsCnt;
            }

            @Override
            public String getAdvChannel() {
                return CHANNEL;
            }
        }, new AdvGas.AdvGasCallback() {

            // The confirm outcome is not passed to the game and causes no retry; the order id is
            // already recorded in sConfirmedOrder by the caller.
            public void onResult(AdvGas.AdvGasCallbackResult callbackResult, String callbackData) {
                UniSdkUtils.i(TAG, "onResult:" + callbackResult + "/" + callbackData);
                // 确认结果只记录日志
            }
        });
    }

    /**
     * Any type other than the two known ones only logs an error, so nothing is loaded or stored
     * and the game gets no callback.
     */
    private void newAdToLoad(String adUnitId, String type, String orderId,
                             String userip, String[] testDeviceIds, boolean npa) {
        if (TYPE_AD_INTERSTITIAL.equalsIgnoreCase(type)) {
            newInterstitialAdToLoad(adUnitId, orderId, userip, testDeviceIds, npa);
        } else if (TYPE_AD_REWARDING_VIDEO.equalsIgnoreCase(type)) {
            newRewardedVideoAdToLoad(adUnitId, orderId, userip, testDeviceIds, npa);
        } else {
            UniSdkUtils.e(TAG, "type not set.");
        }
    }

    private void newInterstitialAdToLoad(final String adUnitId, final String orderId, final String userip, String[] testDeviceIds, boolean npa) {
        final InterstitialAd interstitialAd = new InterstitialAd(myCtx);
        interstitialAd.setAdUnitId(adUnitId);
        // The AdUnit is created before the listener so the onAdOpened handler can pass this same
        // object to the confirm step.
        final AdUnit adUnit = new AdUnit(interstitialAd, orderId);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                UniSdkUtils.i(TAG, "onAdClosed: " + getAdString(interstitialAd));

                onAdMobAdCallback("onAdClosed", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                UniSdkUtils.w(TAG, "onAdFailedToLoad: " + getAdString(interstitialAd));


                onAdMobAdCallback("onAdFailedToLoad", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId, errorCode, "");
            }

            @Override
            public void onAdLeftApplication() {
                UniSdkUtils.i(TAG, "onAdLeftApplication: " + getAdString(interstitialAd));

                onAdMobAdCallback("onAdLeftApplication", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId);
            }

            @Override
            public void onAdOpened() {
                UniSdkUtils.i(TAG, "onAdOpened: " + getAdString(interstitialAd));

                onAdMobAdCallback("onAdOpened", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId);

                // Interstitials have no reward event, so the order is confirmed when the ad opens.
                // The open follows a successful show, so showTime is already set.
                toConfirmAction(adUnitId, adUnit, userip);
            }

            @Override
            public void onAdLoaded() {
                UniSdkUtils.i(TAG, "onAdLoaded: " + getAdString(interstitialAd));

                onAdMobAdCallback("onAdLoaded", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId);
            }

            @Override
            public void onAdClicked() {
                UniSdkUtils.i(TAG, "onAdClicked: " + getAdString(interstitialAd));

                onAdMobAdCallback("onAdClicked", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId);
            }

            @Override
            public void onAdImpression() {
                UniSdkUtils.i(TAG, "onAdImpression: " + getAdString(interstitialAd));

                onAdMobAdCallback("onAdImpression", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId);
            }
        });

        // Test device ids and the npa extras are added identically in both loaders. Empty id
        // strings are skipped so they are not registered as devices.
        AdRequest.Builder builder = new AdRequest.Builder();

        if (testDeviceIds != null && testDeviceIds.length > 0) {
            for(String testDevId : testDeviceIds) {
                if (!TextUtils.isEmpty(testDevId)) {
                    builder.addTestDevice(testDevId);
                }
            }
        }

        // personalized 个性化
        if (npa) {
            // disabling-ad-personalization
            Bundle bundle = new Bundle();
            // With npa set, the string "1" under key "npa" in the AdMobAdapter extras bundle asks
            // for non-personalized ads; the same flag also went to GdprUtils earlier.
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }

        interstitialAd.loadAd(builder.build());

        // The entry is stored right after loadAd starts, before any load result. showAd later
        // checks isLoaded, so an entry that has not finished loading returns false.
        mAdSet.put(adUnitId, adUnit);
    }

    private void newRewardedVideoAdToLoad(final String adUnitId, final String orderId, final String userip, String[] testDeviceIds, boolean npa) {
        // Mobile Ads hands out one shared rewarded video object per context. Each load therefore
        // sets a fresh listener, and that listener captures the current order id and AdUnit.
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(myCtx);
        final AdUnit adUnit = new AdUnit(rewardedVideoAd, orderId);

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                UniSdkUtils.i(TAG, "onRewardedVideoAdLoaded: " + getAdString(rewardedVideoAd));

                onAdMobAdCallback("onRewardedVideoAdLoaded", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                UniSdkUtils.i(TAG, "onRewardedVideoAdOpened: " + getAdString(rewardedVideoAd));

                onAdMobAdCallback("onRewardedVideoAdOpened", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId);
            }

            @Override
            public void onRewardedVideoStarted() {
                UniSdkUtils.i(TAG, "onRewardedVideoStarted: " + getAdString(rewardedVideoAd));

                onAdMobAdCallback("onRewardedVideoStarted", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                UniSdkUtils.i(TAG, "onRewardedVideoAdClosed: " + getAdString(rewardedVideoAd));

                onAdMobAdCallback("onRewardedVideoAdClosed", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId);

                // AdColony 适配器在关闭时也确认订单
                if (null != rewardedVideoAd && null != rewardedVideoAd.getMediationAdapterClassName()
                        && rewardedVideoAd.getMediationAdapterClassName().endsWith("AdColonyAdapter")) {
                    // This confirms on close only when the mediation adapter class name ends with
                    // "AdColonyAdapter". If onRewarded also fires, the sConfirmedOrder check keeps
                    // the order from being confirmed twice.
                    toConfirmAction(adUnitId, adUnit, userip);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                UniSdkUtils.i(TAG, "onRewarded: " + getAdString(rewardedVideoAd));

                onAdMobAdCallback("onRewarded", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId);

                // The usual confirm point for rewarded video. The test path reaches it too, by
                // calling this listener directly.
                toConfirmAction(adUnitId, adUnit, userip);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                UniSdkUtils.i(TAG, "onRewardedVideoAdLeftApplication: " + getAdString(rewardedVideoAd));

                onAdMobAdCallback("onRewardedVideoAdLeftApplication", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                UniSdkUtils.w(TAG, "onRewardedVideoAdFailedToLoad: " + getAdString(rewardedVideoAd));

                onAdMobAdCallback("onRewardedVideoAdFailedToLoad", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, errorCode, "");
            }

            @Override
            public void onRewardedVideoCompleted() {
                UniSdkUtils.w(TAG, "onRewardedVideoCompleted: " + getAdString(rewardedVideoAd));

                onAdMobAdCallback("onRewardedVideoCompleted", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId);
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();

        if (testDeviceIds != null && testDeviceIds.length > 0) {
            for(String testDevId : testDeviceIds) {
                if (!TextUtils.isEmpty(testDevId)) {
                    builder.addTestDevice(testDevId);
                }
            }
        }

        // personalized 个性化
        if (npa) {
            // disabling-ad-personalization
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }

        // The rewarded loader takes the ad unit id on the load call itself. The interstitial, by
        // contrast, gets it through setAdUnitId.
        rewardedVideoAd.loadAd(adUnitId, builder.build());

        mAdSet.put(adUnitId, adUnit);
    }

    /**
     * Confirms each order at most once for the whole process, through the static sConfirmedOrder
     * set. An AdUnit with an empty order id is never confirmed.
     */
    private void toConfirmAction(String adUnitId, AdUnit adUnit, String userip) {

        if (!TextUtils.isEmpty(adUnit.orderId)) {
            if (!sConfirmedOrder.contains(adUnit.orderId)) {
                // The finish time is stamped before confirmAdv builds its request, so
                // getFinishTime in the param unit sees the real value instead of 0.
                adUnit.markFinishTime();

                confirmAdv(adUnitId, adUnit, userip);

                // The order id is added only after confirmAdv returns. A second event arriving for
                // the same order is then ignored.
                sConfirmedOrder.add(adUnit.orderId);
            }
        }
    }

    /**
     * Fires the reward flow without showing anything, and only for rewarded video entries.
     * Interstitial entries and unknown ids return quietly, with no callback of their own.
     */
    private void showAdForTest(String adUnitId, String goodsId, int goodsCnt) {
        UniSdkUtils.w(TAG, "onlyForTest");
        if (!mAdSet.containsKey(adUnitId)) {
            return;
        }

        final AdUnit adUnit = mAdSet.get(adUnitId);

        RewardedVideoAd adUnitRw = adUnit.rvAd;

        // Do NOT add onlyForTest interstitial AD callback
        if (null == adUnitRw) {
            return;
        }

        adUnit.markShowTime();
        adUnit.goodsId = goodsId;
        adUnit.goodsCnt = goodsCnt;
        // The entry is removed as in showAd, so a test reward can be triggered only once for each
        // load.
        mAdSet.remove(adUnitId);

        // A null RewardItem goes to the listener, which does not read it. The call runs the normal
        // onRewarded path: a game callback, then a confirm with the goods just stored.
        adUnitRw.getRewardedVideoAdListener().onRewarded(null);
    }

    /**
     * Returns false when the id was never loaded, was already shown, or is not loaded yet. Only
     * after show() is called are the show time and goods recorded and the entry removed.
     */
    private boolean showAd(String adUnitId, String goodsId, int goodsCnt) {

        if (!mAdSet.containsKey(adUnitId)) {
            return false;
        }

        final AdUnit adUnit = mAdSet.get(adUnitId);

        if (adUnit.type.equalsIgnoreCase(TYPE_AD_INTERSTITIAL)) {
            InterstitialAd interstitialAd = adUnit.iAd;

            if (null != interstitialAd && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                return false;
            }

        } else if (adUnit.type.equalsIgnoreCase(TYPE_AD_REWARDING_VIDEO)) {

            RewardedVideoAd rewardedVideoAd = adUnit.rvAd;
            if (null != rewardedVideoAd && rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            } else {
                return false;
            }
        } else {
            UniSdkUtils.e(TAG, "show ad error. type incorrect??!!");
            return false;
        }

        // This bookkeeping runs after show() returns and before any listener callback that reaches
        // toConfirmAction. The confirm request then carries these goods and this show time.
        adUnit.markShowTime();
        adUnit.goodsId = goodsId;
        adUnit.goodsCnt = goodsCnt;
        mAdSet.remove(adUnitId);

        return true;
    }

    /**
     * -999 is the "no error" value; the full overload leaves errorCode out of the JSON when it
     * sees it.
     */
    private void onAdMobAdCallback(String methodId, String orderId, final Object ad, String type, String adUnitId) {
        onAdMobAdCallback(methodId, orderId, ad, type, adUnitId, -999, "");
    }

    private void onAdMobAdCallback(String methodId, String orderId, final Object ad, String type, String adUnitId, int errCode, String errMessage) {

        // These defaults mean a null ad is reported as not loaded and with an empty adapter name.
        boolean isAdLoaded = false;
        String adapter = "";

        boolean bTypeInterstitial = type.equalsIgnoreCase(TYPE_AD_INTERSTITIAL);
        RewardedVideoAd rewardedAd = null;
        InterstitialAd interstitialAd = null;

        // The ad is cast by the type string, so callers must pass an InterstitialAd with the
        // interstitial type and a RewardedVideoAd with the rewarded type.
        if (bTypeInterstitial) {
            interstitialAd = (InterstitialAd) ad;
        } else if (type.equalsIgnoreCase(TYPE_AD_REWARDING_VIDEO)) {
            rewardedAd = (RewardedVideoAd) ad;
        } else {
            UniSdkUtils.e(TAG, "error happened(1)");
            return;
        }

        try {
            final JSONObject jfCallback = new JSONObject();

            jfCallback.putOpt("channel", getChannel());
            jfCallback.putOpt("type", type);

            if (!TextUtils.isEmpty(methodId)) {
                jfCallback.putOpt("methodId", getCallbackMethodId(methodId));
            }

            if (!TextUtils.isEmpty(orderId)) {
                jfCallback.putOpt("orderId", orderId);
            }

            if (null != ad) {
                jfCallback.putOpt("adUnitId", adUnitId);

                // Reached only for a non-null ad, so the cast variable matching bTypeInterstitial
                // is non-null here.
                isAdLoaded = bTypeInterstitial ? interstitialAd.isLoaded() : rewardedAd.isLoaded();
                jfCallback.putOpt("isLoaded", isAdLoaded );

                try {
                    // Reading the adapter name is wrapped in its own catch, so a failure there
                    // still lets the rest of the callback be sent.
                    adapter = bTypeInterstitial ? interstitialAd.getMediationAdapterClassName() : rewardedAd.getMediationAdapterClassName();
                    jfCallback.putOpt("adapter", adapter);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // For example, a listener error code of 3 is included. The plain overload's -999 is
            // left out, but the AdvGas codes such as -100 are kept.
            if (-999 != errCode) {
                jfCallback.putOpt("errorCode", errCode);
            }

            if (!TextUtils.isEmpty(errMessage)) {
                jfCallback.putOpt("errorMessage", errMessage);
            }

            // The game callback is posted to the main looper, while the tracking call below runs
            // on the current thread. Tracking may therefore run before the game sees the event.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    extendFuncCall(jfCallback.toString());
                }
            });

            // Tracking uses the mapped method name from the JSON. If methodId was empty, that key
            // was never set and optString returns "".
            AdvDrpf.adDrpf(jfCallback.optString("methodId"),
                    "ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId,
                    "is_loaded", null != ad && isAdLoaded,
                    "adapter", adapter,
                    "error_code", errCode,
                    "error_message", errMessage,
                    "order_id", orderId
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames rewarded video events to the generic names that interstitial events already use, so
     * the game can handle both types the same way. For example "onRewarded" becomes
     * "onAdRewarded". "onRewardedVideoCompleted" and every interstitial name pass through
     * unchanged.
     */
    private static String getCallbackMethodId(String methodId) {
        String ret = "";

        if (TextUtils.isEmpty(methodId)) {
            return ret;
        }

        if (methodId.equalsIgnoreCase("onRewarded")) {
            ret = "onAdRewarded";
        } else if (methodId.equalsIgnoreCase("onRewardedVideoAdLoaded")) {
            ret = "onAdLoaded";
        } else if (methodId.equalsIgnoreCase("onRewardedVideoAdOpened")) {
            ret = "onAdOpened";
        } else if (methodId.equalsIgnoreCase("onRewardedVideoStarted")) {
            ret = "onVideoStarted";
        } else if (methodId.equalsIgnoreCase("onRewardedVideoAdClosed")) {
            ret = "onAdClosed";
        } else if (methodId.equalsIgnoreCase("onRewardedVideoAdLeftApplication")) {
            ret = "onAdLeftApplication";
        } else if (methodId.equalsIgnoreCase("onRewardedVideoAdFailedToLoad")) {
            ret = "onAdFailedToLoad";
        } else {
            ret = methodId;
        }

        return ret;
    }

    /**
     * Per-load record of one ad, carrying its order and the data the confirm call needs. Exactly
     * one of rvAd or iAd is set, and type tells which.
     */
    private static final class AdUnit {
        RewardedVideoAd rvAd;
        InterstitialAd iAd;
        String orderId;

        int showTime;
        int finishTime;
        String goodsId;
        int goodsCnt;
        String type;

        AdUnit(RewardedVideoAd ad, String orderId) {
            this.rvAd = ad;
            this.orderId = orderId;
            this.type = TYPE_AD_REWARDING_VIDEO;
        }

        AdUnit(InterstitialAd ad, String orderId) {
            this.iAd = ad;
            this.orderId = orderId;
            this.type = TYPE_AD_INTERSTITIAL;
        }

        void markShowTime() {
            // Epoch seconds cast to int; for example 1,700,000,000,123 ms becomes 1700000000.
            showTime = (int) (System.currentTimeMillis() / 1000L);
        }

        void markFinishTime() {
            finishTime = (int) (System.currentTimeMillis() / 1000L);
        }

        @Override
        public String toString() {
            return "AdUnit{" +
                    "rvAd=" + rvAd +
                    ", iAd=" + iAd +
                    ", orderId='" + orderId + '\'' +
                    ", showTime=" + showTime +
                    ", finishTime=" + finishTime +
                    ", goodsId='" + goodsId + '\'' +
                    ", goodsCnt=" + goodsCnt +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Log helper that appends the loaded state, for example "<ad>(true)"; a null ad gives "".
     */
    private static String getAdString(RewardedVideoAd ad) {
        if(ad == null) {
            return "";
        } else {
            return ad + "(" + ad.isLoaded() + ")";
        }
    }

    private static String getAdString(InterstitialAd ad) {
        if(ad == null) {
            return "";
        } else {
            return ad + "(" + ad.isLoaded() + ")";
        }
    }

    @Override
    protected String getUniSDKVersion() {
        // Appends a fixed "(2)" suffix to the SDK version, giving "15.0.1(2)".
        return String.format("%s(2)", getSDKVersion());
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getChannel() {
        // The same "admob" value is checked against incoming requests, sent in every callback, and
        // passed as the ad channel to AdvGas.
        return CHANNEL;
    }

    @Override
    public String getLoginUid() {
        // This channel has no login, so the login id and session are always null.
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    /**
     * Static, so its contents are shared by every instance and last for the whole process. Entries
     * are only added in toConfirmAction; the shown code never removes them.
     */
    private static HashSet<String> sConfirmedOrder = new HashSet<>();

}
