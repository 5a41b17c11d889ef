/*
 * Hosts the native game engine in a NativeActivity and connects it to the platform. onCreate runs
 * the startup in a fixed order: it reads the engine's SharedPreferences, sets up the
 * crash-reporting kit, creates the NeoXView and InputView, starts the channel and social SDK
 * objects, and attaches the layout, telephony and audio listeners. After that, each lifecycle
 * callback is passed on to the channel object and then to the PluginManager. Most other methods
 * are helpers that read device state or drive UI on the UI thread, and several report back through
 * NativeInterface callbacks. Two preference files are shared across methods: neox_config holds
 * boolean flags and the stored screen size, and neox_notif tracks scheduled notification ids.
 */
package com.netease.neox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.DeviceInfo;
import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.pushclient.PushManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Client extends NativeActivity {
	/**
	 * getScreenOrientation combines these values bitwise: REVERSE_MASK is ORed onto the base
	 * value, so a reversed portrait screen reports 1 | 2 = 3 and a reversed landscape screen
	 * reports 0 | 2 = 2.
	 */
	public static final int LANDSCAPE =0;
	public static final int PORTRAIT = 1;
	public static final int REVERSE_MASK = 2;

	/**
	 * The same id is used when onCreate creates the notification channel and when scheduleNotice
	 * builds a notification on API 26 and later, so the two must stay equal or notifications would
	 * target a channel that was never created.
	 */
	public static final String NOTIFICATION_DEFAULT_CHANNEL = "h45na_default_channel";

	/**
	 * Cache filled on the first getUDID call; it stays null only when both the settings id and the
	 * interface hardware address are unavailable.
	 */
	private String m_udid = null;

    private NeoXView m_view = null;

    /**
     * neox_config holds the engine's boolean switches, the NeoXRoot override and the
     * RealWidth/RealHeight pair; neox_notif holds the notice id counter and the comma-separated
     * PendingIDs list that the notification methods read and rewrite.
     */
    private SharedPreferences m_neox_config;
    private SharedPreferences m_neox_notif;
    /**
     * Set in onCreate from the NeoXRoot preference, falling back to the neox_root string resource;
     * crash-log paths, video lookup and the recording test file are all built under it.
     */
    private String m_neox_root = null;

    /**
     * Last root view size seen by the global layout listener; a change in either value is reported
     * as a window resize instead of being treated as a keyboard event.
     */
    private int m_root_view_height = 0;
    private int m_root_view_width = 0;

    private RingerModeReceiver m_ringermode_receiver = null; 
    
    private AudioVolumeContentObserver m_audiovolume_observer = null;
    /**
     * Lets the layout listener send NativeOnVirtualKeyboardHidden only on the shown-to-hidden
     * transition, not on every layout pass without a keyboard.
     */
    private boolean m_is_vkb_shown = false;

    private InputView m_input_view = null;
    
    /**
     * The handler and runnable are built in onCreate. EnableProfile posts or removes the runnable,
     * and m_profile_have_runnable keeps it from being queued twice.
     */
    Handler m_profile_info_timerHandler = null;
    Runnable m_profile_info_timerRunnable = null;
    boolean m_profile_have_runnable = false;
    
    NeoXLocationManager m_location_mgr = null;
	private NeoXWebView m_web_view = null;
	SafetyNetService m_safety_net_service = null;
    
    /**
     * Crash-report parameters: onCreate pushes the defaults into the crash kit, and setDumpGame,
     * setDumpBasicInfo and setDumpUserDesc overwrite them later.
     */
    private String m_dump_game = "h45na";
    private String m_dump_appkey = "";
    private String m_dump_game_version = "unknown";
    private String m_dump_basicinfo =null;
    private String m_dump_userdesc =null;
    private int m_current_orient = Configuration.ORIENTATION_LANDSCAPE;
    private int m_current_rotation=0 ;

    /**
     * Network type last reported to the native side; it is -1 while no mobile data connection is
     * up.
     */
    private int m_current_network_type;

    private MovieView m_movie_view = null;
    
    private ClipboardManager m_clipboard = null;
    
    private String m_gmbridge_uid = null;

    /**
     * Looks up a string resource of this package by name; getIdentifier returns 0 when no such
     * resource exists.
     */
    private int getStringId(String name){
    	Resources resources = getResources();
    	return resources.getIdentifier(name, "string", getPackageName());
    }
    
    /**
     * Same lookup for drawables; used for the notification icon and the message box icon.
     */
    private int getDrawableId(String name){
    	Resources resources = getResources();
    	return resources.getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * Set in onCreate when obb_md5.txt in the assets has more than one line; until then
     * getPatchObbFilePath returns an empty string.
     */
    private boolean m_has_patch_obb = false;
    
    /**
     * Builds the expected main expansion file path from the installed versionCode; for example,
     * version 120 of package a.b gives <external>/Android/obb/a.b/main.120.a.b.obb. Locale.US
     * keeps the number in ASCII digits, and an empty string is returned if package info cannot be
     * read.
     */
    public String getMainObbFilePath()
    {
    	String packageName = getBaseContext().getPackageName();
    	int versionCode = -1; 
    	try {
    		versionCode = getBaseContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
    	
    	String obb_dir =  Environment.getExternalStorageDirectory() + "/Android/obb/" + getBaseContext().getPackageName();
    	String obb_path = String.format(Locale.US, "%s/main.%d.%s.obb", obb_dir, versionCode, packageName);
    	return obb_path;
    }

    /**
     * Same path scheme with a patch. prefix, but it returns an empty string unless onCreate found
     * a second line in obb_md5.txt.
     */
    public String getPatchObbFilePath()
    {
    	if(!m_has_patch_obb)
    		return "";
    	
    	String packageName = getBaseContext().getPackageName();
    	int versionCode = -1; 
    	try {
    		versionCode = getBaseContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
    	
    	String obb_dir =  Environment.getExternalStorageDirectory() + "/Android/obb/" + getBaseContext().getPackageName();
    	String obb_path = String.format(Locale.US, "%s/patch.%d.%s.obb", obb_dir, versionCode, packageName);
    	return obb_path;
    }

    /**
     * Joins every line of the bundled config.json without separators and returns its distro_id. A
     * missing asset, bad JSON or a missing key (getString throws JSONException) all give an empty
     * string.
     */
    public String getDistroId()
    {
        String jsonText = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("com.netease.apk_distro/config.json")));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();

            JSONObject jsonObject = new JSONObject(builder.toString());
            jsonText = jsonObject.getString("distro_id");
        } catch (IOException e) {
            // we can ignore this error
        } catch (JSONException e) {
            // we can ignore this error
        }
        return jsonText;
    }

	public String getDeviceModel()
	{
		return Build.MODEL;
	}

	/**
	 * Prefers the SIM country and falls back to the default locale's country when the SIM reports
	 * an empty string; the result is upper-cased with a fixed locale, so "us" becomes "US".
	 */
	public String getCountryCode()
	{
		String countryCode = "";

		final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		countryCode = tm.getSimCountryIso();

		if(countryCode.equals("")){
			Log.d("getCountryCode", "Cannot find TELEPHONY and will use locale.");
			countryCode = Locale.getDefault().getCountry();
		}

		countryCode = countryCode.toUpperCase(Locale.US);

		Log.d("getCountryCode", countryCode);
		return countryCode;
	}
	
	/**
	 * Heuristic check that returns true as soon as any Build field matches one of the listed
	 * product, fingerprint, model, brand/device, manufacturer or hardware markers for emulated
	 * devices.
	 */
	public boolean isRunningOnEmulator()
	{
	    return (
	        "google_sdk".equals( Build.PRODUCT )
	        || "sdk".equals( Build.PRODUCT )
	        || "sdk_x86".equals( Build.PRODUCT )
	        || "vbox86p".equals( Build.PRODUCT )
	        || Build.FINGERPRINT.startsWith("generic")
	        || Build.FINGERPRINT.startsWith("unknown")
	        || Build.MODEL.contains("google_sdk")
	        || Build.MODEL.contains("Emulator")
	        || Build.MODEL.contains("Android SDK built for x86")
	        || Build.MODEL.contains("BlueStacks")
	        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
	        || Build.MANUFACTURER.contains("Genymotion")
	        || Build.MANUFACTURER.contains("BlueStacks")
	        || "goldfish".equals( Build.HARDWARE )
	        || "unknown".equals( Build.HARDWARE )
	    );
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The push manager sees permission results first, then the channel if it exists;
		// PluginManager does not receive this callback.
		PushManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (m_channel != null)
		{
			m_channel.on_request_permissions_result(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Exposes NativeActivity.onCreate so code outside this class can run the base creation step.
	 */
	public void CallBaseOnCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only finishes this activity; it does not start a new one.
	 */
	public void restart_and_cleanup() {
		finish();
	}
	
    @Override 
    public void onCreate(Bundle savedInstanceState) {
	    // The helper decides how the native activity starts. When it needs a new library loaded,
	    // savedInstanceState is passed to hookNativeActivityPackage and super.onCreate is not
	    // called on this path; otherwise the base onCreate runs directly after
	    // NativeInterface.Dummy.
	    HookPackageManagerHelper helper = new HookPackageManagerHelper(this);
	    if (helper.m_need_load_new_so)
	    	helper.hookNativeActivityPackage(savedInstanceState);
	    else
	    {
	    	NativeInterface.Dummy();
    		super.onCreate(savedInstanceState);
	    }
	    
        m_current_orient = getResources().getConfiguration().orientation;
        m_current_rotation = getWindowManager().getDefaultDisplay().getRotation();
        
	    // The preferences are opened before the crash kit is configured because the crash-log
	    // paths below are built from m_neox_root.
	    m_neox_config = getSharedPreferences("neox_config", MODE_PRIVATE);
        m_neox_notif = getSharedPreferences("neox_notif", MODE_PRIVATE);
	    m_neox_root = m_neox_config.getString("NeoXRoot", null);
	    
		Log.i("NeoX", "Client fromGameCenter is " + getIntent().getIntExtra("fromWhichGameCenter", 0));

	    // A missing NeoXRoot preference falls back to the packaged neox_root string resource.
	    if (m_neox_root == null) 
	    {
	    	m_neox_root = getResources().getString(getStringId("neox_root"));
	    }

		// The crash kit is given its parameters and callbacks first, then the previous run's logs
		// are staged, and startHuntingCrash is called last, after setUrl.
		NTCrashHunterKit.sharedKit().init(this);
		NTCrashHunterKit.sharedKit().setParam("project", m_dump_game);
		NTCrashHunterKit.sharedKit().setParam("appkey", m_dump_appkey);
		m_dump_game_version = getResources().getString(getStringId("CFBundleVersion"));
		NTCrashHunterKit.sharedKit().setParam("engine_version", m_dump_game_version);
		NTCrashHunterKit.sharedKit().setParam("res_version", m_dump_game_version);
		NTCrashHunterKit.sharedKit().setJavaCrashCallBack(new JavaCrashCallBack() {
			@Override
			public void crashCallBack(Throwable ex) {
				//此处处理java异常后的逻辑
				String[] exceptions = NativeInterface.NativeOnCrash();
				if (exceptions != null && exceptions.length > 0) {
					String uuid = AndroidCrashHandler.getInstance().getCrashIdentity();
					ArrayList<NTAssociatedFile> uploadFileList = new ArrayList<>();
					for(String str : exceptions){
						File exceptionFile = new File(str);
						if (exceptionFile.exists()){
							String filename = uuid + "_" + exceptionFile.getName() + ".other";
							NTAssociatedFile associatedFile = new NTAssociatedFile(exceptionFile.getAbsolutePath(), null, filename);
							uploadFileList.add(associatedFile);
						}
					}
					NTCrashHunterKit.sharedKit().addFiles(uploadFileList);
				}
			}
		});
		// Tells the crash kit which native library and exported function to call when a native
		// crash happens.
		NTCrashHunterKit.sharedKit().setSoParam("callback_so_path", "libclient.so");
		NTCrashHunterKit.sharedKit().setSoParam("callback_method_name", "NativeCrashCallback");
		NTCrashHunterKit.sharedKit().setIPrePostCallBack(new IPrePostCallBack() {
			@Override
			public void prePostHandle() {
			}
		});

		// If the last run crashed, log.txt and pytrace.log under the engine root are copied into
		// the kit's upload folder with a .other suffix (log.txt becomes <uploadDir>/log.txt.other)
		// before hunting starts.
		if ( wasHunterCrashed()) {
			// we add log.txt and pytrace.log for uploading
			String selected_other_files[] = new String[2];

			selected_other_files[0] = m_neox_root + "/log.txt";
			selected_other_files[1] = m_neox_root + "/pytrace.log";

			for (int i = 0; i < 2; ++i) {
				String srcPath = selected_other_files[i];
				try {
					File srcFile = new File(srcPath);
					if (!srcFile.isFile()) {
						Log.i("NeoX", srcPath + " doesn't exist");
					} else {
						String dstPath = NTCrashHunterKit.sharedKit().getUploadFileDir() + String.format("/%s.other", srcFile.getName());
						Log.i("NeoX", "srcPath is " + srcPath + " and dstPath is " + dstPath);

						int readCount = 0;
						DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(srcPath)));
						DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dstPath)));

						// Copies in 512 KiB chunks until read returns -1. Any exception skips that
						// file silently, and the other file is still tried.
						byte[] buffer = new byte[512 * 1024];

						while ((readCount = in.read(buffer)) != -1) {
							out.write(buffer, 0, readCount);
						}

						in.close();
						out.close();
					}
				}
				catch (Exception ex) {
					// we ignore all known file read / write exception
				}
			}
			
			
		}

		NTCrashHunterKit.sharedKit().setUrl("https://dumps.example/upload");  //设置上传url
		NTCrashHunterKit.sharedKit().startHuntingCrash();

		// Counts the lines of obb_md5.txt; more than one line marks a patch expansion file as
		// present. A missing asset leaves the flag false.
		try {
			InputStream obb_md5_file = getAssets().open("obb_md5.txt");
			BufferedReader obb_md5_reader = new BufferedReader(new InputStreamReader(obb_md5_file));
			int line_count = 0;
			while (obb_md5_reader.readLine() != null) line_count++;
			m_has_patch_obb = line_count > 1;
			obb_md5_file.close();
		} catch (Exception e) {}
		
	    // m_view must exist before hideVirtualKeyboard and showVirtualKeyboard run, since both use
	    // its window token.
	    m_view = new NeoXView(this);
      	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(m_view);
		
		m_input_view = new InputView(this);
		
		// getChannel lazily creates the channel if needed. Lifecycle callbacks check m_channel for
		// null because they can fire before this line runs.
		m_channel = getChannel();
		m_channel.initialize();
		getSocialNtsdk().initialize();

	    // ensure the virtual keyboard is hidden at startup
	    hideVirtualKeyboard();
	    
	    // The observer and receiver are only constructed here; enableAudioVolumeListener registers
	    // and unregisters them.
	    m_audiovolume_observer = new AudioVolumeContentObserver(this, new Handler());		
	    m_ringermode_receiver = new RingerModeReceiver();
        
	    // Seeds the stored root size that the layout listener compares against on each pass.
	    final View activityRootView = getWindow().getDecorView().getRootView();
	    m_root_view_height = activityRootView.getRootView().getHeight();
	    m_root_view_width = activityRootView.getRootView().getWidth();
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener
	    (new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		    	// Each layout pass checks for a window size change first; if the size changed, it
		    	// reports the resize and skips keyboard detection for that pass.
		    	Rect r = new Rect();
	            activityRootView.getWindowVisibleDisplayFrame(r);
	            
	            int origroot_view_height = m_root_view_height;
	            m_root_view_height = activityRootView.getRootView().getHeight();
            
	            int origroot_view_width = m_root_view_width;
	            m_root_view_width = activityRootView.getRootView().getWidth();

	            if(origroot_view_width != m_root_view_width || origroot_view_height != m_root_view_height)
	            {
	            	NativeInterface.NativeOnWindowSizeChanged();
	            	return;
	            }
	            
            	// A frame offset at the top in landscape, or at the left in portrait, makes the
            	// pass return without any keyboard decision.
            	int orient = getResources().getConfiguration().orientation;
            	if(orient == Configuration.ORIENTATION_LANDSCAPE && r.top != 0)
            		return;
            	if(orient == Configuration.ORIENTATION_PORTRAIT && r.left != 0)
            		return;

	            // The hidden height is the root height minus the visible frame height. For
	            // example, with a 1080 px root and a visible frame from 0 to 620, the difference
	            // is 460, which is over 100, so a keyboard of 460 px is reported.
	            int heightDiff = m_root_view_height - (r.bottom - r.top);
	            if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
	            	NativeInterface.NativeOnVirtualKeyboardShown(heightDiff);
	            	m_is_vkb_shown = true;
	            }else
	            {
	            	// When a keyboard was shown and now is not, a borderless input view is
	            	// finished before the native side is told the keyboard is hidden.
	            	if(m_is_vkb_shown)
	            	{
	            		if(m_input_view != null && m_input_view.isBorderless())
	            			m_input_view.inputFinish(false);
	            		
	            		NativeInterface.NativeOnVirtualKeyboardHidden();
	            	}
	            	m_is_vkb_shown = false;

		            // Runs on every pass that finds no keyboard, not only on the transition.
		            if (m_view != null) {
			            m_view.delayedHide(2000);
		            }
	            }
		    }

	    });
	    
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Initial value comes from ConnectivityManager, while later updates come from the
		// telephony callback below.
		m_current_network_type = getNetworkType();
		
		PhoneStateListener callStateListener = new PhoneStateListener() {
		    public void onDataConnectionStateChanged(int state, int networkType) {
		    	// The new type is the reported networkType only while the state is DATA_CONNECTED,
		    	// otherwise -1. For example, going from connected type 13 to disconnected calls
		    	// NativeOnNetworkChanged(13, -1); repeated identical states send nothing.
		    	int next_network_type = -1;

		        if(state == TelephonyManager.DATA_CONNECTED)
		        	next_network_type = networkType;
		        
		        if(next_network_type != m_current_network_type)
		        {
		        	NativeInterface.NativeOnNetworkChanged(m_current_network_type, next_network_type);
		        }
		        m_current_network_type = next_network_type;
		    }
		    
		    public void onCallStateChanged(int state, String incomingNumber) {
		        // An incoming call moves the whole task to the background.
		        if(TelephonyManager.CALL_STATE_RINGING == state) {
		            //来电 
		            Log.i("NeoX", "RINGING, number: " + incomingNumber);
		            moveTaskToBack(true);
		        }
		    }
		    

		};
		try 
		{
			// Listener registration failures are printed and startup continues without network or
			// call events.
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_CALL_STATE);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	    m_profile_info_timerHandler = new Handler();
	    // Runs top once with three entries sorted by CPU, finds the header line containing CPU%,
	    // and uses its column positions to read this package's row. The values are reported to
	    // NativeUpdateProfileInfo, and any parse error is printed.
	    m_profile_info_timerRunnable = new Runnable(){ 
	        public void run() { 
	        	try
	        	{
	        		Process process = Runtime.getRuntime().exec("top -m 3 -n 1 -s cpu");
	        		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        		String line = in.readLine().trim();
	        		
	        		while (line != null && !line.contains("CPU%")) {
	        			line = in.readLine().trim();
	                }
	        		
	        		@SuppressWarnings("ConstantConditions")
					String[] record = line.split("\\s+");
	        		
	        		int cpu_index = -1;
	        		int rss_index = -1;
	        		
	        		// Finds both column indexes in the header. For a header like "PID PR CPU% S
	        		// #THR VSS RSS PCY UID Name", cpu_index is 2 and rss_index is 6; a missing
	        		// column sends the string None for that value.
	        		for(int i = 0; i < record.length; ++i) {
	        			if(record[i].contains("CPU%"))
	        				cpu_index = i;
	        			else if(record[i].contains("RSS"))
	        				rss_index = i;
	        			if(cpu_index != -1 && rss_index != -1)
	        				break;
	        		}
		        		

	        		line = in.readLine();
	                while (line != null) {
			        	// Every following row containing the package name is reported separately,
			        	// so several matching processes produce several updates.
			        	if(line.contains(getPackageName()))
			        	{
			        		String cpu_percent = "None";
			        		String rss = "None";
			        		record = line.trim().split("\\s+");
			        		if(cpu_index != -1)
			        			cpu_percent = record[cpu_index];
			        		if(rss_index != -1)
			        			rss = record[rss_index];
			        		NativeInterface.NativeUpdateProfileInfo(cpu_percent, rss);
			        	}
			        	line = in.readLine();
	                }
	        		process.destroy();
	        	}
	        	catch(Exception e) {
		            e.printStackTrace();
		            }
	        	// Reschedules itself every 5000 ms whether or not the parse succeeded; only
	        	// EnableProfile(false) stops the loop.
	        	m_profile_info_timerHandler.postDelayed(this, 5000); 
	        } 
	    }; 

		// m_clipboard is only set from API 11, which matches the version checks in the clipboard
		// getter and setter.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			m_clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);


		// On API 28 and later, window content is laid out into the short-edge display cutout area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			setDisplayCutoutModeShortEdges();
		}

		// The default notification channel must exist before scheduleNotice builds notifications
		// on API 26 and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

    		String name = "U2 default channel";

    		createNotificationChannel(NOTIFICATION_DEFAULT_CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT);

		}

		// Plugins are registered and get onCreate last, after the views, channel and listeners
		// exist.
		pluginmgr_onCreate(savedInstanceState);

	}
	
	protected void onPause() 
	{
		// Pause order is base class, SDK manager, channel, then plugins.
		super.onPause();
		SdkMgr.getInst().handleOnPause();
		if(m_channel != null)
			m_channel.on_pause();
		pluginmgr_onPause();
	}
	
	/**
	 * Schedules hiding of the system bars, resumes native initialisation and asks the SDK through
	 * its JSON extension call to hide its floating button, then passes the resume to the channel
	 * and plugins.
	 */
	protected void onResume() {

        //延迟隐藏虚拟按键
        if ( m_view != null ) {
            m_view.delayedHide(2000);
        }

		super.onResume();
        NativeInterface.NativeResumeMainInit();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("methodId", "ntSetFloatBtnVisible" );
			jsonObject.put("visible", false);
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(m_channel != null)
        	m_channel.on_resume();
		pluginmgr_onResume();
	}

	protected  void onRestart()
	{
		super.onRestart();
		if(m_channel != null)
			m_channel.on_restart();
		pluginmgr_onRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        // Regaining focus schedules the same delayed hide used on resume.
        if (hasFocus) {
            // 延迟隐藏虚拟按键
            if (m_view != null) {
                m_view.delayedHide(2000);
            }
        }
		pluginmgr_onWindowFocusChanged(hasFocus);
	}

    @Override
	protected  void onDestroy()
    {
		// The SDK is sent ntDestroy before the channel is destroyed and before the base onDestroy;
		// PluginManager gets no destroy callback here.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("methodId", "ntDestroy" );
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

    	if(m_channel != null)
    		m_channel.on_destroy();
        super.onDestroy();
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
    	// The base class handles the event first, and its result is returned unchanged.
    	boolean handled = super.dispatchKeyEvent(event);
    	int key_code = event.getKeyCode();
    	
    	// An ACTION_MULTIPLE event with KEYCODE_UNKNOWN carries a string. Each character is sent
    	// to NativeOnChar, and key_code ends as the last character's code, which the volume check
    	// below then sees.
    	if(event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
    	{
    		String str_chars = event.getCharacters();
    		if(str_chars != null)
        		for(int i = 0; i < str_chars.length(); i++)
        		{
        			key_code = str_chars.charAt(i);
        			NativeInterface.NativeOnChar(key_code);
        		}
    	}

		// Volume up while the music stream is at 0 raises it by one step in addition to the normal
		// key handling.
		if(key_code == KeyEvent.KEYCODE_VOLUME_UP)
		{
    		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		AudioManager audio_mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		int current_volume = audio_mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    		if(current_volume == 0)
    			audio_mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
		}
    	
    	return handled;
    }
    
    /**
     * Returns the Java package of this class, not the application id from getPackageName.
     */
    public String getClientPackageName()
    {
    	return getClass().getPackage().getName();
    }
    
    /**
     * Reads one boolean flag from neox_config, returning dflt when it is absent.
     */
    public boolean getNeoXConfig(String param, boolean dflt)
    {
    	return m_neox_config.getBoolean(param, dflt);
    }

	/**
	 * Returns boolean entries as a flat key, value list in map iteration order; for example,
	 * {a=true, b=3} gives ["a", "true"], and non-boolean values are skipped.
	 */
	public String[] getNeoXConfigs() {
    	ArrayList<String> res = new ArrayList<String>();
    	Map<String, ?> mapconfig = m_neox_config.getAll();

    	for(Map.Entry<String, ?> it : mapconfig.entrySet())
    	{
            if(it.getValue() instanceof  Boolean){
                res.add(it.getKey());
                res.add(it.getValue().toString());
            }
    	}

		return res.toArray(new String[res.size()]);
	}

	public boolean NeedRemoveShaderCache()
	{
	    return m_neox_config.getBoolean("need_remove_shader_cache", false);
	}
	
	/**
	 * A fresh Point is always 0,0, so every call queries the display: the real size on API 19 and
	 * later, the metrics size before that. The result is stored as RealWidth/RealHeight before it
	 * is returned.
	 */
	public Point getRealSize() 
	{
	    Point size = new Point();
	    
	    if(size.x == 0 || size.y == 0)
	    {
		    Display display = getWindowManager().getDefaultDisplay();
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        display.getRealSize(size);
		    } 
		    else
		    {
		        DisplayMetrics metrics = new DisplayMetrics();
		        display.getMetrics(metrics);

		        size.x = metrics.widthPixels;
		        size.y = metrics.heightPixels;
			}

		    m_neox_config
		    .edit()
		    .putInt("RealWidth", size.x)
		    .putInt("RealHeight", size.y)
		    .commit();
	    }
		

	    return size;
	}

	/**
	 * Disabling unregisters both listeners, and unregisterReceiver throws if the receiver was
	 * never registered, so a disable must follow an enable. Enabling registers the ringer
	 * receiver, reports a silent music stream and the current ringer mode to native code, and
	 * seeds the observer's previous volume before observing system settings.
	 */
	public void enableAudioVolumeListener(boolean enable) 
	{

		if (!enable) {
			Log.i("NeoX", "[kk]Unregister audio volume listener......");
			if (m_ringermode_receiver != null) {
				unregisterReceiver(m_ringermode_receiver);
			}

			if (m_audiovolume_observer != null) {
				getContentResolver().unregisterContentObserver(m_audiovolume_observer);
			}
		} else {
			IntentFilter ringer_changed_filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
			registerReceiver(m_ringermode_receiver, ringer_changed_filter);

			AudioManager audio_manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audio_manager != null) {
				int origin_volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (origin_volume == 0)
					NativeInterface.NativeOnVolumeSilent(1);

				NativeInterface.NativeOnRingerMode(audio_manager.getRingerMode());
				m_audiovolume_observer.m_pre_volume = origin_volume;
			}

			getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, m_audiovolume_observer);
			Log.i("NeoX", "[kk]Register Audio Volume Listener Done!!");
		}
	}

	public void showVirtualKeyboard()
	{
	    // A missing input method service is logged and the call becomes a no-op.
	    InputMethodManager input_mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    if(input_mgr == null)
	    {
	    	Log.i("NeoX", "ShowVirtualKeyboard: Input Method Service not found");
	    	return;
	    }

	    Log.i("NeoXDeviceVKB", "Force show Virtual Keyboard");
	    // Input is restarted on m_view so the forced toggle opens the keyboard against the engine
	    // view.
	    input_mgr.restartInput(m_view);
	    input_mgr.toggleSoftInputFromWindow(m_view.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void hideVirtualKeyboard()
	{
	    InputMethodManager input_mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    if(input_mgr == null)
	    {
	    	Log.i("NeoX", "HideVirtualKeyboard: Input Method Service not found");
	    	return;
	    }

	    input_mgr.hideSoftInputFromWindow(m_view.getWindowToken(), 0);
	}

	/**
	 * Any headset profile state other than disconnected counts as connected. Exceptions, including
	 * a device without a Bluetooth adapter, leave the result false.
	 */
	public boolean isBlueToothHeadsetConnected() {
		boolean is_bluetooth_headset_connected = false;
		try {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			int status = mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
			if (status != BluetoothHeadset.STATE_DISCONNECTED)
				is_bluetooth_headset_connected = true;
			Log.i("NeoX", "isBlueToothHeadsetConnected " + BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return is_bluetooth_headset_connected;
	}
	
	public boolean isHeadphonePluggedIn() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return am.isWiredHeadsetOn();
	}
	

	/**
	 * Changes the orientation field of the shared Configuration object and requests sensor-driven
	 * landscape or fixed portrait.
	 */
	public void setLandscape(boolean is_land)
	{
		Configuration configuration = getResources().getConfiguration();
		if(is_land)
		{
			configuration.orientation =  Configuration.ORIENTATION_LANDSCAPE;
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else
		{
			configuration.orientation =  Configuration.ORIENTATION_PORTRAIT;
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Tries the cached value first, then Settings.Secure.ANDROID_ID, then the hardware address of
	 * the local host's interface formatted as hyphen-separated hex (bytes 0x0A 0x1B give "0A-1B").
	 * The result is cached, and null is returned if every source fails.
	 */
	public String getUDID()
	{
		if(m_udid != null)
			return m_udid;

		if(m_udid == null)
			m_udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if(m_udid == null)
		{
			try 
			{
				byte[] mac_address = NetworkInterface.getByInetAddress(InetAddress.getLocalHost()).getHardwareAddress(); 
				StringBuilder tmp_udid = new StringBuilder();
				for (int i=0; i< mac_address.length; i++){
					tmp_udid.append(String.format("%02X%s", mac_address[i], (i < mac_address.length - 1) ? "-" : ""));
				}
				m_udid = tmp_udid.toString();
			}
			catch(Exception e) 
			{
				e.printStackTrace();
			}
		}

		return m_udid;
	}
	
	public boolean isDeviceRooted()
	{
		return OutlawDeviceDetector.isRooted();
	}

    /**
     * Returns the names of running app processes in the order ActivityManager lists them.
     */
    public String[] getRunningProcess()
   	{
   		ActivityManager activity_mgr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
   		@SuppressWarnings("deprecation") List<ActivityManager.RunningAppProcessInfo> process_list = activity_mgr.getRunningAppProcesses();
   		ArrayList<String> process_name = new ArrayList<String>();
       	for(ActivityManager.RunningAppProcessInfo itr : process_list)
       		process_name.add(itr.processName);

   		return process_name.toArray(new String[process_name.size()]);
   	}
   
    /**
     * Kills the first process whose name equals the argument exactly; returns true when one was
     * found and killProcess was called.
     */
    public boolean killAppBypackage(String packagetokill)
	{
   		boolean kill_succeed = false;
   		ActivityManager activity_mgr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

   		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningAppProcessInfo> process_list = activity_mgr.getRunningAppProcesses();
    	int target_pid = -1;
    	for(ActivityManager.RunningAppProcessInfo process_itr : process_list)
    	{
    		if(process_itr.processName.equals(packagetokill))
    		{
    			target_pid = process_itr.pid;
    			break;
    		}
    	}
    	
        if(target_pid != -1)
        {
        	Log.i("NeoX", String.format("kill process: pid=%d, packagename=%s", target_pid, packagetokill));
        	android.os.Process.killProcess(target_pid);
        	kill_succeed = true;
        }

        return kill_succeed;
    }

	public String getIpInfo()
	{
		try 
		{
			ArrayList<String> possible_interfaces = new ArrayList<String>();
			possible_interfaces.add("wlan0");
			possible_interfaces.add("en0");
			possible_interfaces.add("eth0");
			
			if(getNetworkType() != ConnectivityManager.TYPE_WIFI)
			{
				Log.i("NeoX", "get ip: none wifi ip");
				possible_interfaces.add("rmnet0");
				possible_interfaces.add("ppp0");
			}
			
			Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
			while(enumeration.hasMoreElements())
			{
				NetworkInterface network_interface = enumeration.nextElement();
				if(network_interface.isLoopback())
					continue;

				String interface_name = network_interface.getName();
				
				boolean is_interesting = false;
				for(String p : possible_interfaces)
				{
					if(interface_name.indexOf(p) == -1)
						continue;

					is_interesting = true;
					break;
				}

				if(!is_interesting) 
					continue;

				List<InterfaceAddress> interfaceList = network_interface.getInterfaceAddresses();
				for(int i=0;i<interfaceList.size();i++)
				{
					InterfaceAddress interfaceAddress = interfaceList.get(i);
					InetAddress inetAddress = interfaceAddress.getAddress();
	            	// A 4-byte address is IPv4; IPv6 addresses are skipped.
	            	if(inetAddress.isLoopbackAddress() || inetAddress.getAddress().length != 4)
	            		continue;

					String ip = inetAddress.getHostAddress();
					short maskLen = interfaceAddress.getNetworkPrefixLength();
					String mask = calcNetmaskByPrefixLength(maskLen);
					
					Log.i("NeoX", "netName: ip is " + ip + " netmask is " + mask);
					return ip+"@"+mask;
				}
			}
            Log.i("NeoX", "no ip address found");
            return "";
		} 
		catch (Exception ex)
		{
            Log.i("NeoX", "encounter error when find ip");
			return "";
		}
	}

	private String calcNetmaskByPrefixLength(short length) 
	{
	    if (length < 0 || length > 32) 
	    {
	        return "255.255.255.255";
	    }
	    int mask = 0xffffffff << (32 - length);
	    int partsNum = 4;
	    int bitsOfPart = 8;
	    int maskParts[] = new int[partsNum];
	    int selector = 0x000000ff;

	    for (int i = 0; i < maskParts.length; i++) 
	    {
	        int pos = maskParts.length - 1 - i;
	        // The arithmetic shift keeps sign bits, but masking with 0xff leaves only the wanted
	        // byte; part 0 is the most significant byte.
	        maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
	    }

	    String result = "";
	    result = result + maskParts[0];
	    for (int i = 1; i < maskParts.length; i++) 
	    {
	        result = result + "." + maskParts[i];
	    }
	    return result;
	}

	/**
	 * The string neox_root returns the runtime root, which may come from preferences, instead of
	 * the packaged resource. Other names resolve by type and name, with null when there is no such
	 * resource.
	 */
	public String getValue(String pack_name, String name)
	{
		if(name.equals("neox_root") && pack_name.equals("string"))
			return m_neox_root;
		
		int id = getResources().getIdentifier(name, pack_name, getPackageName());
		if(id == 0)
			return null;

		return getString(id);
	}

	/**
	 * Shows the input view with the content either as hint or as text. Non-zero width and height
	 * place a borderless box at the given position with the caller's font. Otherwise the view uses
	 * no position, a border and its default font size and colour. Always returns true.
	 */
	public boolean showInputView(String content, int content_type, boolean is_hint, int dpi_x, int dpi_y, int dpi_width, int dpi_height, float font_size, int font_color)
    {
    	m_input_view.setFilterPattern(content_type);
    	if(is_hint)
    	{
    		m_input_view.setText("");
    		m_input_view.setHint(content);
    	}
    	else
    	{
    		m_input_view.setHint("");
    		m_input_view.setText(content);
    	}
    	
    	if(dpi_width != 0 && dpi_height != 0)
    	{
        	m_input_view.setLocation(dpi_x, dpi_y, dpi_width, dpi_height);
    		m_input_view.setBorderless(true);
        	m_input_view.setFontSize(font_size);
        	m_input_view.setFontColor(font_color);
    	}
    	else
    	{
    		m_input_view.setLocation(0, 0, 0, 0);
    		m_input_view.setBorderless(false);
    		m_input_view.setFontSize(m_input_view.getDefaultFontSize());
        	m_input_view.setFontColor(m_input_view.getDefaultFontColor());
    	}
    	
    	m_input_view.show(true);
    	return true;
    }
	
    
    public void showWelcomeView()
    {
		Intent welcomIntent = new Intent(this, WelcomeView.class);
		startActivity(welcomIntent);
    }

	@SuppressWarnings("deprecation")
	public int getScreenOrientation()
	{
		// Maps configuration orientation and display rotation to the class constants. For example,
		// landscape with ROTATION_270 gives LANDSCAPE | REVERSE_MASK = 2, and portrait with
		// ROTATION_0 gives 1. Any other configuration value gives -1.
		int config_orientation = getResources().getConfiguration().orientation;
		int now_rotation = getWindowManager().getDefaultDisplay().getRotation();

		int now_orientation = -1;
		
		if(config_orientation == Configuration.ORIENTATION_LANDSCAPE && 
				(now_rotation == Surface.ROTATION_0 || now_rotation == Surface.ROTATION_90))
			now_orientation = LANDSCAPE;
		else if(config_orientation == Configuration.ORIENTATION_PORTRAIT && 
				(now_rotation == Surface.ROTATION_0 || now_rotation == Surface.ROTATION_90))
			now_orientation = PORTRAIT;
		else if(config_orientation == Configuration.ORIENTATION_LANDSCAPE && 
				(now_rotation == Surface.ROTATION_180 || now_rotation == Surface.ROTATION_270))
			now_orientation = LANDSCAPE | REVERSE_MASK;
		else if(config_orientation == Configuration.ORIENTATION_PORTRAIT && 
				(now_rotation == Surface.ROTATION_180 || now_rotation == Surface.ROTATION_270))
			now_orientation = PORTRAIT | REVERSE_MASK;
		else
			now_orientation = -1;

		return now_orientation;
	}

	ImagePicker m_image_picker = null;
	boolean pickImage(
			int pick_mode, int picked_img_save_mode, String picked_img_name, int picked_img_max_width, int picked_img_max_height, 
			int crop_mode, int crop_aspect_width, int crop_aspect_height, 
			int cropped_img_save_mode, String cropped_img_name, int cropped_img_max_width, int cropped_img_max_height) {

		// The picker is created on the first call; if its init fails, the call returns false
		// without picking.
		if (m_image_picker == null) {
			m_image_picker = new ImagePicker(this);
			if (!m_image_picker.init()) {
				return false;
			}
		}

		return m_image_picker.execute(
				pick_mode, picked_img_save_mode, picked_img_name, picked_img_max_width, picked_img_max_height,
				crop_mode, crop_aspect_width, crop_aspect_height, cropped_img_save_mode, cropped_img_name, cropped_img_max_width, cropped_img_max_height);
	}

	private Channel m_channel = null;

	/**
	 * Created lazily so callers before or during onCreate get the same instance that onCreate
	 * initialises.
	 */
	Channel getChannel() {
		if (m_channel==null) {
			m_channel = new Channel(this);
		}
		return m_channel;
	}

	private SocialNtsdk m_social_ntsdk = null;

	/**
	 * Lazily creates the social SDK wrapper that onCreate initialises.
	 */
	public SocialNtsdk getSocialNtsdk()
	{
		if (m_social_ntsdk == null) {
			m_social_ntsdk = new SocialNtsdk(this);
		}
		return m_social_ntsdk;
	}

	private CCMini m_ccmini = null;
	CCMini getCCMini() {
		if (m_ccmini == null) {
			m_ccmini = new CCMini(this);
		}
		return m_ccmini;
	}

	private Dctool m_dctool = null;
	public Dctool getDctool()
	{
		if(m_dctool == null)
			m_dctool = new Dctool(this);
		
		return m_dctool;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the image picker, the channel and the plugins, in that order.
        super.onActivityResult(requestCode, resultCode, data);
        if(m_image_picker != null)
        	m_image_picker.onActivityResult(requestCode, resultCode, data);
        
		if (m_channel != null)
			m_channel.on_activityResult(requestCode, resultCode, data);
		pluginmgr_onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
		if (m_channel != null)
			m_channel.on_newIntent(intent);
		pluginmgr_onNewIntent(intent);
	}
    
    protected void onStart()
    {
        // Start events are passed only to the channel; plugins get no onStart.
        super.onStart();
		if (m_channel != null)       
			m_channel.on_start();        
    }
    
    protected void onStop() 
	{
		super.onStop();
		if (m_channel != null)
			m_channel.on_stop();
		pluginmgr_onStop();
    }

	/**
	 * Flag toggled only by requestPushService and stopPushService; neither starts or stops
	 * anything else.
	 */
	boolean m_is_push_manager_init = false;
	
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		pluginmgr_onConfigurationChanged(config);
	}
    
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    	pluginmgr_onBackPressed();
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

		if (m_channel != null)
			m_channel.on_saveInstanceState(outState);
		pluginmgr_onSaveInstanceState(outState);
    }
    
	/**
	 * The web view is created on first use and reused afterwards; creation, showing and loading
	 * all run on the UI thread.
	 */
	void openWebView(final String str_url)
    {
    	// Create the web view if needed, then show it and load the url on the UI thread.
    	Runnable showRunnable = new Runnable() {
    		public void run() {
    	    	if(m_web_view == null)
    	    		m_web_view = new NeoXWebView(Client.this);

    	    	m_web_view.show();
    	    	m_web_view.loadUrl(str_url);
    		}
    	};

    	Client.this.runOnUiThread(showRunnable);

    }

	/**
	 * Hides the existing web view but keeps the instance, so the next openWebView reuses it.
	 */
	void removeWebView() {
		if (m_web_view == null) {
			return;
		}
		Client.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_web_view.hide();
			}
		});
	}

	/**
	 * Starts the native performance-tuning session from the UI thread.
	 */
	void tuningforkStart() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NativeInterface.NativeTuningForkStart();
			}
		});
	}

    void startVibrate(long milliseconds)
	{
		Log.d("NeoXDevice", "startVibrate in neox1 " + milliseconds);
    	Vibrator v =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
    	if(v == null)
    		return;
    	
    	// Durations below 0 or above 1000 ms are ignored without vibrating.
    	if(milliseconds < 0 || milliseconds > 1000)
    		return;
    	Log.d("NeoXDevice", "real vibrate");
    	v.vibrate(milliseconds);
	}

	void stopVibrate()
	{
    	Vibrator v =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
    	if(v == null)
    		return;
    	
		v.cancel();
	}
	
	/**
	 * Opens the URL with any app that handles ACTION_VIEW; a null URL or no matching app returns
	 * false.
	 */
	boolean openURL(String str_url)
	{
		boolean openned = false;
		
		if( str_url != null )
		{
			Uri uri = Uri.parse(str_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
				openned = true;
			} catch (ActivityNotFoundException e) {
				openned = false;
			}
		}
		
		return openned;
	}

	void openGMWebView(final String uid)
	{
		Log.d("GMBridge", "[openGMWebView] "+uid);
		// The role id is sent to the SDK only when the uid differs from the last one sent, and it
		// is cached only after a successful send. If building the JSON fails, the GM page is not
		// opened.
		if (m_gmbridge_uid == null || !m_gmbridge_uid.equals(uid)) {
			Log.d("GMBridge", "[openGMWebView] uid:"+ uid+ " m_gmbridge_uid:"+ m_gmbridge_uid);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("methodId", "ntSetRoleId" );
				jsonObject.put("roleId", uid);
				SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
				m_gmbridge_uid = uid;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("methodId", "ntOpenGMPage" );
			jsonObject.put("refer", "" );
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showGMFloatButton(final String uid, String msg)
	{
		// Only a non-empty message is forwarded to the SDK as ntReceiveMessage.
		if (msg != null && msg.length() != 0) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("methodId", "ntReceiveMessage" );
				jsonObject.put("message", msg);
				SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the token to the SDK as the response of an ntSetGenTokenResponse call.
	 */
	void setGMBridgeToken(String token)
	{
		Log.d("GMBridge", "[setGMBridgeToken]");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("methodId", "ntSetGenTokenResponse");
			jsonObject.put("response", token);
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the SMS composer for a fixed recipient with an optional body; returns false when no
	 * app handles it.
	 */
	boolean openSMS(String body)
	{
		boolean openned = false;

		Uri uri = Uri.parse("smsto:10086");  
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		if( body != null )
			it.putExtra("sms_body", body );
		try {
			startActivity(it);
			openned = true;
		} catch (ActivityNotFoundException e) {
			openned = false;
		}

		return openned;
	}
	
	
	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when none is active.
	 */
	int getNetworkType()
	{
		ConnectivityManager conn_mgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo net_info = conn_mgr.getActiveNetworkInfo(); 

		if(net_info != null) 
		{
			if(net_info.getType() == ConnectivityManager.TYPE_WIFI)
				return net_info.getType();
			else
				return net_info.getType();
		}

		return -1;
	}
	
	/**
	 * The video is looked up in this order: <root>/Documents/<path>, <root>/<path>, the path as
	 * given, then the APK assets. The first hit sets videoPath and inAsset; if none matches, the
	 * call returns false without starting the player. The root is re-read from preferences, with
	 * m_neox_root as the default.
	 */
	boolean playVideo(String video_path, int video_effect, int scale_mode, int control_mode, int dp_x, int dp_y, int dp_w, int dp_h)
	{
        Intent it = new Intent(this, VideoPlayer.class);
        SharedPreferences neox_config = getSharedPreferences("neox_config", MODE_PRIVATE);
        String neox_root = neox_config.getString("NeoXRoot", m_neox_root);
        it.putExtra("videoScaleMode", scale_mode);
        it.putExtra("videoControlMode", control_mode);
        String videoRoot = neox_root+"/Documents/";
		if (new File(videoRoot , video_path).exists()){
			it.putExtra("videoPath", videoRoot + "/" + video_path);
			it.putExtra("inAsset", false);
		} else if (new File(neox_root, video_path).exists()) {
			it.putExtra("videoPath", neox_root + "/" + video_path);
			it.putExtra("inAsset", false);
		} else if(new File(video_path).exists()) {
			it.putExtra("videoPath", video_path);
			it.putExtra("inAsset", false);
		} else{
			try {
				InputStream inputStream = getAssets().open(video_path);
				inputStream.close();
			} catch (Exception e) {
				Log.i("NeoX", "video path not exists: " + video_path);
				return false;
			}
			it.putExtra("videoPath", video_path);
			it.putExtra("inAsset", true);
		}

        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(it);
		
		return true;
	}
	
	void pauseVideo()
	{
		if(m_movie_view != null)
			m_movie_view.pauseVideo();
	}
	
	/**
	 * Each call builds a new MovieView, initialises it and starts streaming; always returns true.
	 */
	boolean playNetVideo(String video_uri, int play_mode, int scale_mode, int dp_x, int dp_y, int dp_w, int dp_h)
	{
		Log.i("NeoX", "playNetVideo !!!!!!!!!!!!!!!!!!!!!!!!!");
		m_movie_view = new MovieView(this);
		m_movie_view.initialize();
		m_movie_view.playNetVideo(video_uri, play_mode, scale_mode, dp_x, dp_y, dp_w, dp_h);
		return true;
	}
	
	void resumeVideo()
	{
		if(m_movie_view != null)
			m_movie_view.resumeVideo();
	}
	
	/**
	 * Clearing the field makes later pause and resume calls do nothing until a new video starts.
	 */
	void stopVideo()
	{
		if(m_movie_view != null)
		{
			m_movie_view.stopVideo();
			m_movie_view = null;
		}
	}
	
	void stopNetVideo()
	{
		if(m_movie_view != null)
		{
			m_movie_view.stopNetVideo();
			m_movie_view = null;
		}
	}
	
	/**
	 * True for the large and xlarge screen size buckets.
	 */
	boolean isTablet()
	{
	     return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
	            Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	void requestPushService() 
	{	
		if (m_is_push_manager_init) {
			return;
		}
		m_is_push_manager_init = true;
	}
	
	void stopPushService()
	{
		m_is_push_manager_init = false;
	}

	private void createNotificationChannel(String channelId, String channelName, int importance) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, channelName,importance);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Negative delays are clamped to 0. The notice id comes from the NoticeIDCount counter, and
	 * the id is appended to PendingIDs (for example "0,1," becomes "0,1,2,"). The built
	 * notification travels in a ScheduleNotice broadcast to AlarmReceiver, fired by an RTC_WAKEUP
	 * alarm; the method returns the id.
	 */
	int scheduleNotice(int delay_seconds, int badge_number, String message, String action_name)
	{
		int notice_id = 0;

		if(delay_seconds < 0)
			delay_seconds = 0;

		Notification.Builder notice_builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notice_builder = new Notification.Builder(this, NOTIFICATION_DEFAULT_CHANNEL)
                    .setContentTitle(getString(getStringId("app_name")))
                    .setContentText(message)
                    .setSmallIcon(getDrawableId("notification"))
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setNumber(badge_number)
                    .setDefaults(Notification.DEFAULT_SOUND);
		} else {
			notice_builder = new Notification.Builder(this)
                    .setContentTitle(getString(getStringId("app_name")))
                    .setContentText(message)
                    .setSmallIcon(getDrawableId("notification"))
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setNumber(badge_number)
                    .setDefaults(Notification.DEFAULT_SOUND);
		}

		long cur_time = System.currentTimeMillis();
		
		// Multiplying by 1000L keeps the millisecond delay in long arithmetic; for example, 60 s
		// gives a display time of now + 60000 ms.
		long send_time = cur_time + delay_seconds * 1000L;
    	notice_builder.setWhen(send_time);
		
		Intent app_intent = new Intent(this, Client.class);
		
		int cur_notice_id_count = m_neox_notif.getInt("NoticeIDCount", 0);
		String pending_ids = m_neox_notif.getString("PendingIDs", "");
		
		notice_id = cur_notice_id_count ;
		m_neox_notif.edit().putInt("NoticeIDCount", cur_notice_id_count+1)
		                     .putString("PendingIDs", pending_ids + Integer.toString(notice_id) + ",").apply();
		
        app_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using notice_id as the request code keeps each notice's PendingIntent separate, so
		// FLAG_CANCEL_CURRENT only replaces one with the same id.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notice_id, app_intent, PendingIntent.FLAG_CANCEL_CURRENT);  
		notice_builder.setContentIntent(contentIntent);
		
		Notification notice = notice_builder.build();
		
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("ScheduleNotice");
		intent.putExtra("id", notice_id);
		intent.putExtra("now", System.currentTimeMillis());
		intent.putExtra("notice", notice);

		PendingIntent pending_intent = PendingIntent.getBroadcast(this, notice_id, intent, PendingIntent.FLAG_CANCEL_CURRENT);  
		AlarmManager alarm_mgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		long delay_mills = delay_seconds * 1000L;
		alarm_mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay_mills, pending_intent);
		
		return notice_id;
	}
	
	
	/**
	 * Clears shown notifications and records the time in a static field. It empties PendingIDs,
	 * then cancels each stored id's alarm by rebuilding a matching broadcast intent with the same
	 * component, action and request code. An empty list splits to one empty string, and its
	 * NumberFormatException is ignored.
	 */
	void cancelAllNotifications()
	{
		NotificationManager notice_mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notice_mgr.cancelAll();

		m_cancel_all_time = System.currentTimeMillis();
		
		String pending_ids_text = m_neox_notif.getString("PendingIDs", "");
		m_neox_notif.edit().putString("PendingIDs", "").commit();
		
		String[] pending_ids_arr = pending_ids_text.split(",");
		
		for(int i = 0; i < pending_ids_arr.length; i++)
		{
			try 
			{
				int noticeId = Integer.parseInt(pending_ids_arr[i]);
				
				Intent intent = new Intent(this, AlarmReceiver.class);
				intent.setAction("ScheduleNotice");
			
				// FLAG_NO_CREATE only returns an existing PendingIntent, so ids whose alarm has
				// already fired or was cancelled are skipped.
				PendingIntent alarm_intent = PendingIntent.getBroadcast(this, noticeId, intent, PendingIntent.FLAG_NO_CREATE);
				if(alarm_intent != null)
				{
					AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
					alarm.cancel(alarm_intent);
				}
			}
			catch (NumberFormatException e) { }
		}
	}
	
	/**
	 * Static so it can be read through getCancelAllTime without an activity instance.
	 */
	private static long m_cancel_all_time = 0;
	public static long getCancelAllTime()
	{
		return m_cancel_all_time;
	}
	
	boolean cancelNotice(int notice_id)
	{
		NotificationManager notice_mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		notice_mgr.cancel(notice_id);
		
		// Rebuilds PendingIDs without this id and without empty entries; for example, cancelling 3
		// turns "1,3,5," into "1,5,".
		String sidcur = Integer.toString(notice_id);
		String pending_ids_text = m_neox_notif.getString("PendingIDs", "");
		String[] pending_ids_arr = pending_ids_text.split(",");
		String new_ids = "";

		for(int i = 0; i < pending_ids_arr.length; i++)
		{
			if(sidcur.equals(pending_ids_arr[i]) || pending_ids_arr[i].length() <= 0)
				continue;
			
			new_ids = new_ids + pending_ids_arr[i] + ",";
		}
		
		m_neox_notif.edit().putString("PendingIDs", new_ids).commit();

		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("ScheduleNotice");
	
		// Returns true only when a matching alarm PendingIntent still existed and was cancelled.
		PendingIntent alarm_intent = PendingIntent.getBroadcast(this, notice_id, intent, PendingIntent.FLAG_NO_CREATE);
		if(alarm_intent != null)
		{
			AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
			alarm.cancel(alarm_intent);
			return true;
		}
		
		return false;
	}
	
	String getPushToken()
	{
		return null;
	}

	/**
	 * Depends on m_clipboard having been set in onCreate.
	 */
	void setClipboardText(String str_text)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			m_clipboard.setPrimaryClip(ClipData.newPlainText("com.netease.neox", str_text));
	}
	
	/**
	 * Returns the first clip item coerced to text, or null when there is no clip, no item or the
	 * API level is below 11.
	 */
	String getClipboardText()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			ClipData clip_data = m_clipboard.getPrimaryClip();
			if(clip_data == null)
				return null;
			
			ClipData.Item item_text = clip_data.getItemAt(0);
			if(item_text == null)
				return null;
			
			return item_text.coerceToText(this).toString();
		}
		
		return null;
	}
	
	/**
	 * Updates both the stored game name and the crash kit's project parameter.
	 */
	public void setDumpGame(String game)
    {
		this.m_dump_game = game;
		NTCrashHunterKit.sharedKit().setParam("project" , this.m_dump_game); // 修改项目名
    }

	/**
	 * Splits comma-separated key:value pairs into crash kit parameters; "a:1, b:2" sets a=1 and
	 * b=2. Items without exactly one colon, such as "t:12:30" or "k:", are skipped.
	 */
	public void setDumpBasicInfo(String basicinfo) {
    	this.m_dump_basicinfo = basicinfo;

		 String[] strSplitList = basicinfo.split(",");
		 for (String strItem : strSplitList) {
		 	String strTmp = strItem.trim();
		 	String[] strKV = strTmp.split(":");
		 	if (strKV.length != 2) {
		 		continue;
		 	}
		 	String strKey = strKV[0].trim();
		 	String strValue = strKV[1].trim();
			NTCrashHunterKit.sharedKit().setParam(strKey, strValue);
		}
	}

	/**
	 * Same pair parsing as setDumpBasicInfo, with the raw text kept in m_dump_userdesc.
	 */
	public void setDumpUserDesc(String userdesc) {
    	this.m_dump_userdesc = userdesc;

		String[] strSplitList = userdesc.split(",");
		for (String strItem : strSplitList) {
			String strTmp = strItem.trim();
			String[] strKV = strTmp.split(":");
			if (strKV.length != 2) {
				continue;
			}
			String strKey = strKV[0].trim();
			String strValue = strKV[1].trim();
			NTCrashHunterKit.sharedKit().setParam(strKey, strValue);
		}
	}
	
	public void setDumpInfo(String k, String v)
    {
		NTCrashHunterKit.sharedKit().setParam(k, v);
    }
	
	/**
	 * Posts the error text as a file named <subject>.script under type SCRIPT_ERROR.
	 */
	public void postScriptError(String subject, String error)
    {
		NTAssociatedFile associatedFile = NTCrashHunterKit.sharedKit().initWithFile(subject+".script",error,null);
		NTCrashHunterKit.sharedKit().postFile(associatedFile,null,"SCRIPT_ERROR");
    }
	
	/**
	 * Posts the message as a file named <subject>.other under type OTHER.
	 */
	public void postHunterMessage(String subject, String message)
    {
		NTAssociatedFile associatedFile = NTCrashHunterKit.sharedKit().initWithFile(subject+".other",message,null);
		NTCrashHunterKit.sharedKit().postFile(associatedFile,null,"OTHER");
    }
	
	public void postUserInfo(String uid, String role_name, String role_svr_name , final String urs)
    {
		MyNetworkUtils nkit = AndroidCrashHandler.getInstance().getNetworkUtils();
        // The account value is sent only when non-null; otherwise the three-argument overload is
        // used.
        if (urs != null ) 
        {        		
        	nkit.postUserInfo(uid, urs, role_name, role_svr_name);
        }
        else {        	
        	nkit.postUserInfo(uid, role_name, role_svr_name);
        }
    }

	/**
	 * Scans the crash kit's device-info map for an exact key match and returns an empty string
	 * when the key is absent.
	 */
	public String getHunterDeviceInfo(String key)
	{	
		String tmp_value = "";
		Map<String, String> all_device_info= DeviceInfo.getInstance().getDeviceInfo();
		for (String tmp_key : all_device_info.keySet()) {
			if (tmp_key.equals(key)) {
				tmp_value = all_device_info.get(tmp_key);
				break;
			}
		}
		return tmp_value ;
	}

	public boolean wasHunterCrashed()
	{
		return NTCrashHunterKit.sharedKit().isLastTimeCrash();
	}

	public void setDumpGameVersion(String game_version)
	{
		m_dump_game_version = game_version;
		AndroidCrashHandler.getInstance().setResVersion(m_dump_game_version);
	}
	
	/**
	 * Enabling posts the first profile sample after 1 s, and the runnable then repeats itself;
	 * disabling removes the queued run. The flag makes repeated calls with the same value do
	 * nothing.
	 */
	public void EnableProfile(boolean enable)
	{
		if (!enable) {
	        if (m_profile_info_timerHandler != null && m_profile_have_runnable) { 
				m_profile_info_timerHandler.removeCallbacks(m_profile_info_timerRunnable);
				m_profile_have_runnable = false;
	        } 
		} else {
	        if (m_profile_info_timerHandler != null && !m_profile_have_runnable) { 
		        m_profile_info_timerHandler.postDelayed(m_profile_info_timerRunnable, 1 * 1000); 
		        m_profile_have_runnable = true;
	        } 
	    }
	}
	
	/**
	 * Sends a broadcast with the numeric state and its description as extras.
	 */
	public void MarkTrepnProfilerState(int state_value, String state_desc)
	{
		Intent trepn_intent = new Intent("com.quicinc.Trepn.UpdateAppState");
		trepn_intent.putExtra("com.quicinc.Trepn.UpdateAppState.Value", state_value);
		trepn_intent.putExtra("com.quicinc.Trepn.UpdateAppState.Value.Desc", state_desc);
	  	sendBroadcast(trepn_intent);
	}

	/**
	 * True when the top running task belongs to another package; an empty list or any exception
	 * gives false.
	 */
	public boolean isApplicationBroughtToBackground() {
	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    try {
		    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		    if (!tasks.isEmpty()&& !tasks.get(0).topActivity.getPackageName().equals(getPackageName())) {
		        return true;
		    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    return false;
	}
	
	/**
	 * Writes the same RealWidth/RealHeight keys that getRealSize stores, synchronously with
	 * commit.
	 */
	public void SaveResolutionToSharedPreferences(int width, int height)
	{
		m_neox_config
			.edit()
			.putInt("RealWidth", width)
			.putInt("RealHeight", height)
			.commit();
	}
	
	/**
	 * Converts the display's rotation constant to degrees, treating unknown values as 0.
	 */
	public int getRotation()
	{
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		
		switch(rotation) 
		{
			case Surface.ROTATION_90:return 90;
			case Surface.ROTATION_180:return 180;
			case Surface.ROTATION_270:return 270;
			case Surface.ROTATION_0:
			default:
				return 0;
		}
	}
	
	/**
	 * Starts this package's launch activity with CLEAR_TOP; the current activity is not finished
	 * here.
	 */
	public void restart()
	{
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());  
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        startActivity(intent);  
	}
	
	/**
	 * The location manager is created on first use and shared by the start, stop and settings
	 * calls.
	 */
	public boolean startUpdatingLocation()
	{
		if(m_location_mgr == null)
			m_location_mgr = new NeoXLocationManager();
		return m_location_mgr.startUpdatingLocation(this);
	}
	
	public void stopUpdatingLocation()
	{
		if(m_location_mgr != null)
			m_location_mgr.stopUpdatingLocation(this);
	}
	
	public void openLocationSetting()
	{
		if(m_location_mgr == null)
			m_location_mgr = new NeoXLocationManager();
		m_location_mgr.openLocationSetting(this);
	}
	
	/**
	 * The SafetyNetService instance is created lazily and shared by all four request methods.
	 */
	public void sendSafetyNetRequest(String nonce, String apiKey)
	{
		if(m_safety_net_service == null)
			m_safety_net_service = new SafetyNetService();
		m_safety_net_service.sendSafetyNetRequest(this, nonce, apiKey);
	}
	
	public void enableSafetyNetVerifyApp()
	{
		if(m_safety_net_service == null)
			m_safety_net_service = new SafetyNetService();
		m_safety_net_service.enableVerifyApp(this);
	}
	
	public void listHarmfulApps()
	{
		if(m_safety_net_service == null)
			m_safety_net_service = new SafetyNetService();
		m_safety_net_service.listHarmfulApps(this);
	}
	
	public void verifyWithRecaptcha()
	{
		if(m_safety_net_service == null)
			m_safety_net_service = new SafetyNetService();
		m_safety_net_service.verifyWithRecaptcha(this);
	}
	
	/**
	 * Window flags must be changed on the UI thread, so the change is posted there.
	 */
	public void setKeepScreenOn(final boolean f)
	{
	    Runnable runnable = new Runnable() 
	    {
            public void run() 
            {
				if(f) 
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else 
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
	    };

    	Client.this.runOnUiThread(runnable);
	}

    /**
     * The dialog is built on the calling thread and shown on the UI thread; it cannot be cancelled
     * by back or an outside tap. Each button sends its MBB code to NativeOnMessageBoxButton. The
     * ok and cancel labels are used only where shown; the other labels come from string resources,
     * and an unknown type gets a single OK button.
     */
    void showMessageBox(String text, String caption, int type, String ok, String cancel)
	{
		AlertDialog.Builder	builder = new AlertDialog.Builder(this)
									.setTitle(caption)
									.setMessage(text)
									.setIcon(getDrawableId("ic_launcher"))
									.setCancelable(false);

		
		switch(type)
		{
		case MBT_OK:
			builder.setPositiveButton(ok,new DialogInterface.OnClickListener() {      
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_OK);					
				}   
			});
			break;
		case MBT_OKCANCEL:
			builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_OK);
				}
			});
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_CANCEL);
				}
			});
			break;
		case MBT_ABORTRETRYIGNORE:
			builder.setPositiveButton(getStringId("neox_abort"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_ABORT);
				}
			});
			builder.setNeutralButton(getStringId("neox_retry"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_RETRY);
				}
			});
			builder.setNegativeButton(getStringId("neox_ignore"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_IGNORE);
				}
			});
			break;
		case MBT_YESNOCANCEL:
			builder.setPositiveButton(getStringId("neox_yes"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_YES);
				}
			});
			builder.setNeutralButton(getStringId("neox_no"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_NO);
				}
			});
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_CANCEL);
				}
			});
			break;
		case MBT_YESNO:
			builder.setPositiveButton(getStringId("neox_yes"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_YES);
				}
			});
			builder.setNegativeButton(getStringId("neox_no"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_NO);
				}
			});
			break;
		case MBT_RETRYCANCEL:
			builder.setPositiveButton(getStringId("neox_retry"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_RETRY);
				}
			});
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_CANCEL);
				}
			});
			break;
		default:
			builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NativeInterface.NativeOnMessageBoxButton(MBB_OK);
				}
			});
		}
		
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() {
				AlertDialog dialog = builder.create();
				dialog.show();
			}
	    };

		Client.this.runOnUiThread(runnable);
	}
	
	/**
	 * Dialog layouts chosen by the type argument of showMessageBox.
	 */
	static final int MBT_OK				= 0;
	static final int MBT_OKCANCEL		= 1;
	static final int MBT_ABORTRETRYIGNORE= 2;
	static final int MBT_YESNOCANCEL		= 3;
	static final int MBT_YESNO			= 4;
	static final int MBT_RETRYCANCEL		= 5;

	/**
	 * Button codes reported to the native side when a dialog button is pressed.
	 */
	static final int MBB_OK						= 0;
	static final int MBB_CANCEL					= 1;
	static final int MBB_YES					= 2;
	static final int MBB_NO						= 3;
	static final int MBB_RETRY					= 4;
	static final int MBB_ABORT					= 5;
	static final int MBB_IGNORE					= 6;

	/**
	 * Reads at most 4096 bytes in one read and returns the text up to the first endChar; for
	 * example, "interactive\n" with '\n' gives "interactive". An empty file, a missing file or an
	 * I/O error returns null. StrictMode disk reads are allowed only for this call and the old
	 * policy is restored in finally.
	 */
	private String readFile(String file, char endChar)
	{
		final StrictMode.ThreadPolicy old_policy = StrictMode.allowThreadDiskReads();
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int count = is.read(buffer);
			is.close();
			
			if(count > 0)
			{
				int i = 0;
				for(i = 0; i < count; i++)
				{
					if(buffer[i] == endChar)
						break;
				}

				return new String(buffer, 0, i);
			}
			
			return null;
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		catch(IOException e)
		{
			return null;
		}
		finally
		{
			if(is != null)
			{
				try	{ is.close(); }
				catch (IOException e) { }
			}
			StrictMode.setThreadPolicy(old_policy);
		}
	}

	/**
	 * Reads the governor and frequency files of CPU 0 and returns them in list form, such as
	 * "[interactive, 1800000, null, ...]", where null marks an unreadable file.
	 */
	String getGovernorInfo()
	{
		String[] queries = new String[]{
				"/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor",
				"/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq",
              "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq",
              "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq",
              "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq",
		};

		ArrayList<String> arrReturn = new ArrayList<String>();
		
		for(String query : queries)
		{
			arrReturn.add(readFile(query, '\n'));
		}
		
		return arrReturn.toString();
	}	

	/**
	 * Below API 16 the method returns 0. Otherwise the total is converted to MB with integer
	 * division; for example, 4,000,000,000 bytes gives 3814.
	 */
	int getTotalMemory() {
		int memoryMB = 0;  // unknown.

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return memoryMB;
		}

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memInfo);
		// memInfo.totalMem is initialized in ActivityManager.getMemoryInfo
		// in bytes.
		memoryMB = (int) (memInfo.totalMem / 1024 / 1024);

		return memoryMB;
	}

	/**
	 * Passing a null receiver returns the sticky battery intent without registering anything.
	 * Level 45 on scale 100 gives 45.0, and a missing extra gives the 50.0 fallback.
	 */
	float getBatteryLevel() {
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Error checking that probably isn't needed but I added just in case.
		if (level != -1 && scale != -1) {
			return  ((float) level / (float) scale) * 100.0f;
		}

		return 50.0f;
	}

	/**
	 * Reads BATTERY_PROPERTY_CURRENT_NOW through reflection, truncates the long to int, and
	 * returns 0 on any failure.
	 */
	int getBatteryInstantaneousCurrent() {
		int current = 0;
		try {
			String serviceName = (String) Context.class.getField("BATTERY_SERVICE").get(null); // android.content.Context.BATTERY_SERVICE
			int propertyId = BatteryManager.class.getField("BATTERY_PROPERTY_CURRENT_NOW").getInt(null); // android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_NOW

			BatteryManager batteryManager = (BatteryManager) getSystemService(serviceName);
			Method getLongPropertyMethod = BatteryManager.class.getMethod("getLongProperty", int.class);
			current = ((Long)getLongPropertyMethod.invoke(batteryManager, propertyId)).intValue();
		} catch (Exception e) {
		}
		return current;
	}

	/**
	 * On the UI thread, a positive value switches to manual mode and writes b * 255 truncated (0.5
	 * gives 127); zero or below switches back to automatic mode. Failures, such as lacking
	 * permission to write system settings, are printed.
	 */
	void setBrightness(final float b) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("setBrightness", String.format("%f", b));
				try {
					if (b > 0.0f) {
						Settings.System.putInt(Client.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
								Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
						Settings.System.putInt(Client.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
								(int) (b * 255.0f));
					}
					else {
						Settings.System.putInt(Client.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
								Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The read runs as a FutureTask on the UI thread, and the caller waits at most 2000 ms,
	 * falling back to 0.5. If automatic mode is on, the task switches it to manual first. A stored
	 * level of 204 returns 0.8. When called on the UI thread, runOnUiThread runs the task at once,
	 * so the wait does not block.
	 */
	float getBrightness() {
		FutureTask<Float> future = new FutureTask<Float>(new Callable<Float>() {
			@Override
			public Float call() throws Exception {
				if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) ==
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					Settings.System.putInt(Client.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}

				int b = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0xff);
				Log.i("screen_brightness", String.format("%d", b));
				return b / 255.0f;
			}
		});

		runOnUiThread(future);

		// Wait a while for UI thread to update brightness value.
		float ret = 0.5f;
		try {
			Float b = future.get(2000, TimeUnit.MILLISECONDS);
			if (b != null) {
				ret = b.floatValue();
			}
		} catch (Exception e) {
			Log.e("Error", "Call has thrown an exception", e.getCause());
		}

		Log.i("getBrightness", String.format("%f", ret));

		return ret;
	}

	/**
	 * Parses the available-core mask as hex and counts cores as log2(mask + 1); "0XFF" gives 255,
	 * so log2(256) = 8, and "0X0F" gives 4. A missing file, no matching line or a parse error
	 * returns -1.
	 */
	int getMaliGPUCoreCount() {
		int maliGPUCount = -1;  // unknown.
		try {
			RandomAccessFile coreMaskFile = new RandomAccessFile("/sys/class/misc/mali0/device/core_mask", "r");
			String line = "";
			while ((line = coreMaskFile.readLine()) != null) {
				line = line.trim().toUpperCase(Locale.ENGLISH);
				if (line.startsWith("AVAILABLE CORE MASK : ")) {
					String coreMaskStr = line.substring("AVAILABLE CORE MASK : ".length()).trim();
					if (coreMaskStr.startsWith("0X")) {
						maliGPUCount = (int)(Math.log((double)Integer.parseInt(coreMaskStr.substring(2), 16) + 1) / Math.log(2.0));
					}
					break;
				}
			}
			coreMaskFile.close();
		} catch (Exception e) {
		}
		return maliGPUCount;
	}

    void setVirtualKeyboardType(int type)
    {
    	m_input_view.setType(type);
    }
    
    /**
     * Sets GameVoiceUtils' static context before preparing and starting the recorder, and always
     * returns true.
     */
    boolean startRecording(String file_name)
    {
    	GameVoiceUtils.context = this;
    	GameVoiceUtils.prepareRecord(file_name);
    	GameVoiceUtils.startRecord();
    	
    	return true;
    }
    
    void stopRecording()
    {
    	GameVoiceUtils.stopRecord();
    }
    
    boolean isRecording(){
    	
    	return GameVoiceUtils.isRecording();
    }
    /**
     * Records briefly to Documents/test.amr under the engine root and treats a positive maximum
     * amplitude as permission granted; any exception means no permission.
     */
    boolean checkRecordingPermission()
    {
    	boolean hasPermission = false;
    	try
    	{
	    	int curVolume = 0;
	    	startRecording(m_neox_root+"/Documents/test.amr");
	    	curVolume = GameVoiceUtils.mRecorder.getMaxAmplitude();
	        stopRecording();
	        hasPermission = curVolume>0;
    	}catch(Exception e){
    		hasPermission = false;
    	}
    	return hasPermission;
    }

	/**
	 * Returns the app's private data directory from its ApplicationInfo.
	 */
	public String getInternalDataPath() {
		return getApplicationContext().getApplicationInfo().dataDir;
	}

    /**
     * Sets the static context, prepares the file, applies the volume, then starts playback; the
     * order matches the recording path.
     */
    void playVoice(String fileName, float volume)
    {
    	GameVoiceUtils.context = this;
    	GameVoiceUtils.preparePlay(fileName);
    	GameVoiceUtils.setPlayVolume(volume);
    	GameVoiceUtils.startPlay();
    }
    
    void stopVoice()
    {
    	GameVoiceUtils.stopPlay();
    }

    /**
     * Returns free space on the data partition in MB as a float; for example, 2,000,000 free
     * blocks of 4096 bytes give 7812.5.
     */
    float getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return ((float) availableBlocks) * blockSize / 1024 / 1024;
    }
    
    /**
     * Returns total bytes on the data partition as block count times block size.
     */
    long getTotalInternalMemorySize() {
    	File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
    }
    
    /**
     * Takes the MemTotal line from /proc/meminfo, strips non-digits and converts kB to bytes;
     * "MemTotal: 3809328 kB" gives 3809328 * 1024. An I/O error returns 0.
     */
    long getTotalMemorySize(Context context) {
    	//get the mem size information from the /proc/meminfo
    	long totalSize = 0;
    	String firstLine = "";
    	String meminfoPath = "/proc/meminfo";
    	try {
    			FileReader fileReader = new FileReader(meminfoPath);
    			BufferedReader br = new BufferedReader(fileReader, 2*1024);
    			firstLine = br.readLine();
    			if (firstLine!=null){
    				firstLine = firstLine.substring(firstLine.indexOf("MemTotal:"));
    			}
    			br.close();
    			//get mem size from the \\D: no digits
    			totalSize = Integer.parseInt(firstLine.replaceAll("\\D+", ""));
    	} catch (IOException ex) {
    			ex.printStackTrace();
    			return 0;
    	}
    	return totalSize * 1024;
   }
    
    public String getSysLanguage(){    
    	return Locale.getDefault().getLanguage();    
    } 
    
    /**
     * Decodes only the bounds, so no pixels are allocated; an undecodable file leaves the width at
     * -1.
     */
    public final int getImageWidth(String img_filepath)
    {
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	
    	BitmapFactory.decodeFile(img_filepath, options);
    	
    	return options.outWidth;
    }
    
    /**
     * Same bounds-only decode, returning the height.
     */
    public final int getImageHeight(String img_filepath)
    {
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	
    	BitmapFactory.decodeFile(img_filepath, options);
    	
    	return options.outHeight;
    }
    
    /**
     * Decodes with a power-of-two-style sample size, then scales exactly to the target size
     * without keeping the aspect ratio. For example, 4000x3000 to 1000x500 gives min(4, 6) = 4, so
     * the image is decoded at about 1000x750 and then scaled to 1000x500. Targets larger than the
     * source get a sample size of 1.
     */
    public final boolean scaleImage(String src_img_filepath, int dst_img_width, int dst_img_height, String dst_img_filepath)
    {
    	// Check params
    	if (src_img_filepath==null)
    		return false;
    	
    	if (dst_img_width<=0 || dst_img_height<=0)
    		return false;

    	// Get src image size
    	{
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inJustDecodeBounds = true;
	
	    	BitmapFactory.decodeFile(src_img_filepath, options);
	    	
	    	int src_img_width = options.outWidth;
	    	int src_img_height = options.outHeight;
	    	if (src_img_width<=0 || src_img_height<=0)
	    		return false;
	    	
	    	// Get in_sample_size
			int in_sample_size = Math.min(src_img_width / dst_img_width, src_img_height / dst_img_height);
			// Integer division yields 0 when the target is larger than the source, so the value is
			// raised to at least 1.
			in_sample_size = Math.max(1, in_sample_size);
			
			// Scale
			BitmapFactory.Options decoder_options = new BitmapFactory.Options();
			decoder_options.inSampleSize = in_sample_size;
			
			Bitmap sampled_image = BitmapFactory.decodeFile(src_img_filepath, decoder_options);
			if (sampled_image==null)
				return false;
			
			Bitmap scaled_image = Bitmap.createScaledBitmap(sampled_image, dst_img_width, dst_img_height, true);
			if (scaled_image==null)
				return false;
			
			return saveImage(scaled_image, dst_img_filepath);
    	}
    }

    /**
     * Rejects crops that leave the source; for example, a 100-wide crop at x = 950 on a 1000-wide
     * image fails because 950 + 100 > 1000. Valid crops are decoded in full, cut and saved.
     */
    public final boolean cropImage(String src_img_filepath, int offset_x, int offset_y, int crop_img_width, int crop_img_height, String dst_img_filepath)
    {
    	// Check params
    	if (src_img_filepath==null)
    		return false;
    	
    	if (offset_x<0 || offset_y<0 || crop_img_width<=0 || crop_img_height<=0)
    		return false;
    	
    	// Check src image size
    	{
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inJustDecodeBounds = true;
	
	    	BitmapFactory.decodeFile(src_img_filepath, options);
	
	    	int src_img_width = options.outWidth;
	    	int src_img_height = options.outHeight;
	    	if (src_img_width<=0 || src_img_height<=0)
	    		return false;
	    	
	    	if (offset_x+crop_img_width>src_img_width || offset_y+crop_img_height>src_img_height)
	    		return false;

	    	// Crop
			Bitmap src_image = BitmapFactory.decodeFile(src_img_filepath);
			if (src_image==null)
				return false;
			
			Bitmap cropped_image = Bitmap.createBitmap(src_image, offset_x, offset_y, crop_img_width, crop_img_height);
			if (cropped_image==null)
				return false;

			return saveImage(cropped_image, dst_img_filepath);
    	}
    }
    
    /**
     * The file extension chooses PNG, JPEG or WEBP at quality 100, and any other extension returns
     * false before a file is opened. Returns true only after the compressed stream closes cleanly.
     */
    private boolean saveImage(Bitmap img, String img_filepath)
    {
    	if(img == null)
    		return false;
    	
    	if(img_filepath == null)
    		return false;
    	
    	Bitmap.CompressFormat img_format;
    	
    	if(img_filepath.endsWith(".png"))
    		img_format = Bitmap.CompressFormat.PNG;
    	else if(img_filepath.endsWith(".jpg"))
    		img_format = Bitmap.CompressFormat.JPEG;
    	else if(img_filepath.endsWith(".webp"))
    		img_format = Bitmap.CompressFormat.WEBP;
    	else
    		return false;
    	
		File img_file = new File(img_filepath);
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(img_file);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		if(!img.compress(img_format, 100, out))
			return false;

		try
		{
			out.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return false;
    }
    
    /**
     * Sets the cutout mode through reflection on the field name, and any failure is printed.
     */
    private void setDisplayCutoutModeShortEdges() {
        try {
            // getAttributes().layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.getClass().getField("layoutInDisplayCutoutMode").setInt(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On API 28 and later, reads the decor view's DisplayCutout through reflection and fills all
     * four safe insets, returning right away. Before that, each manufacturer branch runs its own
     * vendor check independently and usually sets only mIsCutOut and mSafeAreaLeft, which holds
     * the notch size. Failures in a branch are logged and leave the fields as they were.
     */
    public CutOutInfo isNotchScreen() {
        String brand = Build.MANUFACTURER.toLowerCase();
        CutOutInfo cutOutInfo = new CutOutInfo();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //使用android p以上提供的api
            try {
                Method method = getWindow().getDecorView().getClass().getMethod("getRootWindowInsets");
                try {
                    Object device = null;
                    device = method.invoke(getWindow().getDecorView());
                    Method methodDisplayCutOut = device.getClass().getMethod("getDisplayCutout");
                    Object cutout = methodDisplayCutOut.invoke(device);
                    if (cutout == null) {
                        cutOutInfo.mIsCutOut = false;
                    } else {
                        cutOutInfo.mIsCutOut = true;
                        cutOutInfo.mSafeAreaLeft = (Integer) cutout.getClass().getMethod("getSafeInsetLeft").invoke(cutout);
                        cutOutInfo.mSafeAreaRight = (Integer) cutout.getClass().getMethod("getSafeInsetRight").invoke(cutout);
                        cutOutInfo.mSafeAreaTop = (Integer) cutout.getClass().getMethod("getSafeInsetTop").invoke(cutout);
                        cutOutInfo.mSafeAreaBottom = (Integer) cutout.getClass().getMethod("getSafeInsetBottom").invoke(cutout);
                    }
                }
                catch (Exception  e)
                {
                    e.printStackTrace();
                    Log.e("NeoX", "get cutOut info failed");
                } finally {
                    Log.e("NeoX", "finish get cutOut info");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("NeoX", "unknown exception");
            }

            return cutOutInfo;
        }

        ClassLoader clzLoader = Activity.class.getClassLoader();

        //华为刘海屏判断
        if ("huawei".toLowerCase().equals(brand)) {
            try {
                Class<?> cls=clzLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method method = cls.getMethod("hasNotchInScreen");
                // A vendor helper class is loaded by name; when it reports a notch, element 1 of
                // the returned size array becomes the left safe area.
                cutOutInfo.mIsCutOut = Boolean.valueOf(method.invoke(cls).toString());
                if (cutOutInfo.mIsCutOut)
                    cutOutInfo.mSafeAreaLeft = ((int[])cls.getMethod("getNotchSize").invoke(cls))[1];
            }
            catch (ClassNotFoundException e) {
                Log.e("NeoX", "hasNotchInScreen ClassNotFoundException");
            }
            catch (NoSuchMethodException e) {
                Log.e("NeoX", "hasNotchInScreen NoSuchMethodException");
            }
            catch (Exception e) {
                //其他异常处理
                Log.e("NeoX", "hasNotchInScreen Exception");
            }
            finally {
                Log.e("NeoX", "finish query huawei. if cutOut screen");
            }
        }

        if ("vivo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            try {
                Class<?> ftFeatureUtilCls = getClassLoader().loadClass("android.util.FtFeature");
                Method method = ftFeatureUtilCls.getMethod("isFeatureSupport", int.class);
                cutOutInfo.mIsCutOut = (Boolean)method.invoke(ftFeatureUtilCls,0x00000020);

                if (cutOutInfo.mIsCutOut) {
                    // Converts 27 density-independent units to pixels with rounding; at density
                    // 3.0 this is 81.5, truncated to 81.
                    float notchHeight = 27 * getResources().getDisplayMetrics().density + 0.5f;
                    cutOutInfo.mSafeAreaLeft = (int)notchHeight;
                }
            }
            catch (ClassNotFoundException e) {
                Log.e("NeoX", "hasNotchInScreen ClassNotFoundException");
            }
            catch (NoSuchMethodException e) {
                Log.e("NeoX", "hasNotchInScreen NoSuchMethodException");
            }
            catch (Exception e) {
                //其他异常处理
                Log.e("NeoX", "hasNotchInScreen Exception");
            }
            finally {
                Log.e("NeoX", "finish query vivo.");
            }
        }

        if ("oppo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            try {
                cutOutInfo.mIsCutOut = getBaseContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                if (cutOutInfo.mIsCutOut) {
                    // The system property is split at the first colon and then by commas, and the
                    // second number becomes the left safe area; for example, "x:10,20" gives 20.
                    Class<?> systemPropertiesCls = clzLoader.loadClass("android.os.SystemProperties");
                    Object systemProperties = systemPropertiesCls.newInstance();
                    Method getProperty = systemPropertiesCls.getMethod("get", String.class);
                    String statusStr = (String)getProperty.invoke(systemProperties, "ro.oppo.screen.heteromorphism");
                    String[] strSplit = statusStr.split(":" , 2);
                    strSplit = strSplit[1].split(",");
                    cutOutInfo.mSafeAreaLeft = Integer.parseInt(strSplit[1]);

                }
            } catch (Exception e) {
                //其他异常处理
                Log.e("NeoX", "hasNotchInScreen Exception");
            }
            finally {
                Log.e("NeoX", "finish query the oppo.");
            }
        }

        if ("Xiaomi".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            try {
                Class<?> systemPropertiesCls = clzLoader.loadClass("android.os.SystemProperties");
                //参数类型
                Class<?>[] paramTypes = new Class<?>[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = systemPropertiesCls.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = "ro.miui.notch";
                params[1] = 0;
                cutOutInfo.mIsCutOut = ((Integer)getInt.invoke(systemPropertiesCls, params)).intValue() == 1;
                if (cutOutInfo.mIsCutOut) {
                    int notchHeight = 0;
                    // Uses the notch_height dimension if the system defines it, otherwise the
                    // status bar height, and 0 when neither exists.
                    int resourceId = getResources().getIdentifier("notch_height", "dimen", "android");
                    if(resourceId>0){
                        notchHeight = getResources().getDimensionPixelSize(resourceId);
                    }else {
                        resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            notchHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                    }
                    cutOutInfo.mSafeAreaLeft = notchHeight;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // smartisan
        if ("smartisan".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            try {
                Class clazz = getClassLoader().loadClass("smartisanos.api.DisplayUtilsSmt");
                Method method = clazz.getMethod("isFeatureSupport", int.class);
                // The vendor feature check is invoked reflectively; when it reports a notch, a
                // fixed pixel value is stored.
                cutOutInfo.mIsCutOut = (Boolean) method.invoke(method, 0x00000001);
                if (cutOutInfo.mIsCutOut)
                    cutOutInfo.mSafeAreaLeft = 82;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // meizu
        if ("meizu".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            try {
                Class clazz = getClassLoader().loadClass("flyme.config.FlymeFeature");
                Field  field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
                // Reads a static vendor flag; when set, the fringe_height system dimension becomes
                // the left safe area if it exists.
                cutOutInfo.mIsCutOut = (Boolean) field.get(null);
                if (cutOutInfo.mIsCutOut)
                {
                    int resourceId = getResources().getIdentifier("fringe_height", "dimen", "android");
                    if (resourceId > 0) {
                        cutOutInfo.mSafeAreaLeft = getResources().getDimensionPixelSize(resourceId);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // oneplus
        if ("oneplus".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            try {
                cutOutInfo.mIsCutOut = getBaseContext().getPackageManager().hasSystemFeature("com.oneplus.screen.cameranotch");
                if (cutOutInfo.mIsCutOut)
                    cutOutInfo.mSafeAreaLeft = 80;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // samsung
        if ("samsung".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            try {
                // Uses the same reflective DisplayCutout query as the API 28 path, reached here
                // only on older API levels.
                Method method = getWindow().getDecorView().getClass().getMethod("getRootWindowInsets");
                Object device = null;
                device = method.invoke(getWindow().getDecorView());
                Method methodDisplayCutOut = device.getClass().getMethod("getDisplayCutout");
                Object cutout = methodDisplayCutOut.invoke(device);
                if (cutout == null) {
                    cutOutInfo.mIsCutOut = false;
                } else {
                    cutOutInfo.mIsCutOut = true;
                    cutOutInfo.mSafeAreaLeft = (Integer) cutout.getClass().getMethod("getSafeInsetLeft").invoke(cutout);
                    cutOutInfo.mSafeAreaRight = (Integer) cutout.getClass().getMethod("getSafeInsetRight").invoke(cutout);
                    cutOutInfo.mSafeAreaTop = (Integer) cutout.getClass().getMethod("getSafeInsetTop").invoke(cutout);
                    cutOutInfo.mSafeAreaBottom = (Integer) cutout.getClass().getMethod("getSafeInsetBottom").invoke(cutout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // lenovo
        if ("lenovo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            try {
				int notchHeight = 0;
				// Reads a system boolean and, when true, a system integer for the notch height; a
				// missing resource id throws and is printed.
				int hasNotchId = Resources.getSystem().getIdentifier("config_screen_has_notch", "bool", "android");
				cutOutInfo.mIsCutOut = Resources.getSystem().getBoolean(hasNotchId);
				if (cutOutInfo.mIsCutOut) {
					int notchHeightId = Resources.getSystem().getIdentifier("notch_h", "integer", "android");
					notchHeight = Resources.getSystem().getInteger(notchHeightId);
					cutOutInfo.mSafeAreaLeft = notchHeight;
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d("NeoX", "check if curOut screen " + cutOutInfo.mIsCutOut);
        Log.d("NeoX", "curOut screen height   " + cutOutInfo.mSafeAreaLeft);

        return cutOutInfo;
    }

	public void clearChannel() {

	}

	public String getIMSI() {
		return "";
	}

	/**
	 * Constructed with the activity. InitPlugins is protected, so subclasses can register a
	 * different set; plugins added later through registerPlugin arrive after the onCreate dispatch
	 * has already run.
	 */
	private PluginManager m_plugin_mgr = new PluginManager();

	protected void InitPlugins(PluginManager plugin_mgr)
	{
		plugin_mgr.Register(new PluginNeoXView());
		plugin_mgr.Register(new PluginCCLive());
	}

	/**
	 * Registration must come before m_plugin_mgr.onCreate so the registered plugins receive the
	 * creation event.
	 */
	public void pluginmgr_onCreate(Bundle savedInstanceState)
	{
		InitPlugins(m_plugin_mgr);
		m_plugin_mgr.onCreate(this, savedInstanceState);
	}

	public void pluginmgr_onPause()
	{
		m_plugin_mgr.onPause(this);
	}

	public void pluginmgr_onStop()
	{
		m_plugin_mgr.onStop(this);
	}

	public void pluginmgr_onResume()
	{
		m_plugin_mgr.onResume(this);
	}

	public void pluginmgr_onRestart()
	{
		m_plugin_mgr.onRestart(this);
	}

	public void pluginmgr_onActivityResult(int requestCode, int resultCode, Intent data)
	{
		m_plugin_mgr.onActivityResult(this, requestCode, resultCode, data);
	}

	public void pluginmgr_onWindowFocusChanged(boolean hasFocus)
	{
		m_plugin_mgr.onWindowFocusChanged(this, hasFocus);
	}

	public void pluginmgr_onConfigurationChanged(Configuration config)
	{
		m_plugin_mgr.onConfigurationChanged(this, config);
	}

	public void pluginmgr_onNewIntent(Intent intent)
	{
		m_plugin_mgr.onNewIntent(this, intent);
	}

	public void pluginmgr_onSaveInstanceState(Bundle outState)
	{
		m_plugin_mgr.onSaveInstanceState(this, outState);
	}

    public void pluginmgr_onBackPressed()
	{
		m_plugin_mgr.onBackPressed(this);
	}

	/**
	 * Looks up a registered plugin by name through the manager.
	 */
	public IPlugin getPlugin(String plugin_name)
	{
		return m_plugin_mgr.getPlugin(plugin_name);
	}

	public void registerPlugin(IPlugin plugin)
	{
		m_plugin_mgr.Register(plugin);
	}

	/**
	 * getExternalFilesDir(null) returns null when shared storage is unavailable, in which case
	 * getPath throws.
	 */
	public String getExternalDataPath() {
		return getApplicationContext().getExternalFilesDir(null).getPath();
	}
}
