/*
 * Switches page fragments inside one container of the host activity, and hands external pages to
 * the system as VIEW intents. initPages fills the page table from a PageConfig. navigate,
 * navigateById and showHome look pages up in that table and either open a URL or call
 * showFragment. showFragment records the page it shows as current. After release clears the
 * activity reference, showFragment returns without doing anything.
 */
package com.netease.mpay.oversea.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.locale.titles.PageTitles;
import com.netease.mpay.oversea.core.AppContext;
import com.netease.mpay.oversea.config.model.PageConfig;
import com.netease.mpay.oversea.ui.TransmissionData;
import com.netease.mpay.oversea.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PageNavigator {
    private Activity activity;
    private int containerId;
    private PageInfo currentPage;
    private Fragment currentFragment;

    /**
     * Every page registered by initPages, plus any page passed to showFragment, keyed by id;
     * navigateById, showHome and getPage read from it.
     */
    private HashMap<String, PageInfo> pageInfos;
    /**
     * initPages replaces this with the config's own list; navigation here never reads it.
     */
    private ArrayList<String> pageOrder;

    public PageNavigator(Activity activity) {
        this(activity, R.id.netease_mpay_oversea__uc_content);
    }

    public PageInfo getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns true only when a fragment switch was requested; null and external pages both return
     * false, even when the URL opened.
     */
    public boolean navigate(PageInfo pageInfo) {
        if(pageInfo == null) {
            return false;
        }else if(pageInfo.isExternal()){
            openUrl(pageInfo.getUrl());
            return false;
        }else {
            showFragment(pageInfo);
            return true;
        }
    }

    public synchronized void showFragment(PageInfo pageInfo) {
        // Showing the current page id again does nothing, so repeated taps don't rebuild the page;
        // a released navigator (null activity) also stops here.
        if(pageInfo == null || (currentPage != null && currentPage.id.equals(pageInfo.id)) || activity == null) {
            return;
        }

        // Open dialogs are closed before the page changes.
        DialogHelper.dismissDialog(activity);

        FragmentTransaction transaction = ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction();

        PageFragment fragment = new PageFragment
				.PageFragmentBuilder()
				.setNavigator(this)
				.setPageInfo(pageInfo)
				.build(activity);
        // The old fragment is removed in the same transaction, so only one page fills the
        // container.
        if(currentFragment != null && currentFragment != fragment) {
            transaction.remove(currentFragment);
        }
        if(fragment.isAdded()) {
            // commitAllowingStateLoss lets the switch run even after the activity saved its state;
            // the change may then be missing after a restore.
            transaction.show(fragment).commitAllowingStateLoss();
            fragment.onShow();
        }else {
            // The container id is passed through AppContext.resolveId before use.
            transaction.add(AppContext.getInstance().resolveId(containerId), fragment);
            transaction.commitAllowingStateLoss();
        }

        // Storing the page here lets navigateById reach a page that was shown directly, even if
        // initPages never registered it.
        pageInfos.put(pageInfo.id, pageInfo);
        currentFragment = fragment;
        currentPage = pageInfo;

    }

    public Fragment getCurrentFragment() { return currentFragment; }
    public HashMap<String, PageInfo> getPageInfos() { return pageInfos; }
    public ArrayList<String> getPageOrder(){ return pageOrder; }

    public void release() {
        currentFragment = null;
        activity = null;
    }

    public PageNavigator(Activity activity, int containerId) {
        this.activity = activity;
        pageInfos = new HashMap<>();
        pageOrder = new ArrayList<>();
        this.containerId = containerId;
    }

    private synchronized void openUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        try {
            // A failure to start (for example, no app handles the URI) is swallowed.
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public boolean navigateById(String pageId) {
        PageInfo pageInfo = pageInfos.get(pageId);
        if(pageInfo == null) {
            // Unknown ids fall back to the "home" entry; if that is missing too, navigate gets
            // null and returns false.
            pageInfo = pageInfos.get("home");
        }
        return navigate(pageInfo);
    }

    public void showHome() {
        PageInfo homePageInfo = pageInfos.get(PageInfo.HOME_ID);
        if(homePageInfo != null) {
            showFragment(homePageInfo);
        }
    }

    /**
     * A null config leaves the current state untouched; a repeated spec id overwrites the earlier
     * entry.
     */
    public void initPages(PageConfig pageConfig, TransmissionData.LoginData loginData) {

        if(pageConfig == null) {
            return;
        }

        for(PageSpec spec : pageConfig.pages) {
            pageInfos.put(spec.id, new PageInfo(PageTitles.getTitle(spec.id), spec, loginData));
        }
        pageOrder = pageConfig.order;
    }

    public PageInfo getPage(String id) {
        return pageInfos.get(id);
    }

}
