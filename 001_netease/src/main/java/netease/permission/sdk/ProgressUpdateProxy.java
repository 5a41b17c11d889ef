/*
 * Shared entry point that builds a progress dialog from a type code and forwards progress values
 * to ListenerUtils. genProgress picks the dialog class and calls its init with the given data. The
 * one-argument update calls begin first, so the listener's begin runs before the first update.
 */
package netease.permission.sdk;

import android.content.Context;

import netease.permission.sdk.dialog.callback.ListenerUtils;
import netease.permission.sdk.dialog.progress.CycleProgressDialog;
import netease.permission.sdk.dialog.progress.IconProgressDialog;
import netease.permission.sdk.dialog.progress.TextProgressDialog;

public class ProgressUpdateProxy {
	
	
	public static final int PROGRESS_ICON = 0;
	public static final int PROGRESS_TEXT = 1;
	public static final int PROGRESS_CYCLE = 2;
	
	/**
	 * This is only ever set to true in this class, so ListenerUtils.begin runs at most once
	 * through this shared instance.
	 */
	boolean isBegin = false;
	
	private static  ProgressUpdateProxy instance = new  ProgressUpdateProxy();
	
	public static ProgressUpdateProxy getInstance(){
		return instance;
	}
	
	private  ProgressUpdateProxy(){
		
	}
	
	/**
	 * This returns null for any type other than the three constants, so callers must check the
	 * result.
	 */
	public ProgressbarApi genProgress(Context mCtx,int type,ProgressData progressData){
		ProgressbarApi dialog = null;
		switch (type) {
		case PROGRESS_ICON:
			dialog = new IconProgressDialog(mCtx);
			dialog.init(progressData);
			break;
		case PROGRESS_TEXT:
			dialog = new TextProgressDialog(mCtx);
			dialog.init(progressData);
			break;
		case PROGRESS_CYCLE:
			dialog = new CycleProgressDialog(mCtx);
			dialog.init(progressData);
			break;

		}
		return dialog;
	}
	
	public void begin(){
		if(!isBegin){
			ListenerUtils.getInstance().begin();
			isBegin = true;
		}
	}
	
	public void update(int progress){
		begin();
		ListenerUtils.getInstance().update(progress);
	}
	

	/**
	 * Unlike update(int), this does not call begin first.
	 */
	public void update(int updateType,int progress,int num){
		ListenerUtils.getInstance().update(updateType, progress, num);
	}
}
