/*
 * Wraps an IjkMediaPlayer for live and on-demand playback and forwards its events to native code
 * through static native methods keyed by m_handle. A handle of 0 means no native receiver; each
 * forward checks it under the object lock, and destroy and onDestroy set it to 0 before releasing
 * the player. For texture updates, the player's callback raises m_update_texture and
 * updateExternal pulls the new content. setVbr switches bitrate by releasing the player and
 * restarting live play.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CCPlayer implements IMediaPlayer.onGetVbrListListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnRequestUpdateTexture, IMediaPlayer.OnCompletionListener, IMediaPlayer.onReportStatics, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.onNotifyIsFreeStreamListener
{
    private Activity m_context = null;
    public CCPlayer(Activity activity) { m_context = activity; }

    /**
     * Created lazily by initPlayer; set to null by stop, destroy, onDestroy and a bitrate switch.
     */
    private IjkMediaPlayer m_player = null;

    /**
     * m_src through m_extra_info are filled by login, setUserInfo and setExtraInfo, and live play
     * reads them.
     */
    private String m_src = null;
    private String m_urs = null;
    private int    m_game_uid = 0;
    private String m_device_id = null;
    private String m_extra_info = "";

    private int m_width = 0;
    private int m_height = 0;
    private String m_curVbr = "";
    /**
     * Null until the player reports its bitrate list; while it is null, setVbr accepts any value.
     */
    private java.util.List<String> m_vbrList = null;
    private String m_url = null;
    /**
     * Raised by the player's texture callback and cleared by updateExternal, both under the object
     * lock.
     */
    private boolean m_update_texture = false;
    /**
     * 0 means no native receiver; every native call is guarded by this check.
     */
    private long m_handle = 0;
    /**
     * Only ever set to true, so nativeOnVideoReady fires at most once for each CCPlayer.
     */
    private boolean m_is_video_ready = false;
    private boolean m_is_free_flow = false;
    
    void destroy()
    {
        // The handle is cleared first, so callbacks raised during release never reach native code.
        setHandle(0);
        if (m_player != null)
        {
            m_player.release();
            m_player = null;
        }
    }

    public int getTextureName()
    {
        if (m_player == null)
        {
            return 0;
        }
        return m_player.getTextureName();
    }

    private void initPlayer()
    {
        if (m_player == null)
        {
            m_player = new IjkMediaPlayer();
            m_player.setDevMode(false);
            String h264_decoder = m_player.getPreferH264Decoder();
            // The hardware codec is used only when the player reports a preferred H.264 decoder.
            boolean use_media_codec = h264_decoder != null && !h264_decoder.isEmpty();
            m_player.setMediaCodecEnabled(use_media_codec);
            m_player.setOnGetVbrListListener(this);
            m_player.setOnErrorListener(this);
            m_player.setOnReUpdateTextureListener(this);
            m_player.setOnCompletionListener(this);
            m_player.setOnReportStatics(this);
            m_player.setOnSeekCompleteListener(this);
            m_player.setNotifyIsFreeStreamListener(this);
        }
    }

    public void playLive(String url)
    {
	m_url = url;
        initPlayer();
        // A player that is already playing is left alone, not restarted.
        if (m_player.isPlaying())
            return;

        // Live play needs a source from login; without one, an error is reported to native code
        // instead.
        if (m_src == null || m_src.isEmpty())
        {
            synchronized(this)
            {
                if (m_handle != 0)
                {
                    nativeOnError(m_handle);
                }
            }
            return;
        }
        
        String urs = m_urs;
        // Fixed placeholders stand in when no account or device id was set.
        if (urs == null || urs.isEmpty())
            urs = "guest@mail.example";

        String deviceId = m_device_id;
        if (deviceId == null || deviceId.isEmpty())
        {
            deviceId = null;
            try
            {
                // getDeviceId can throw, for example without the phone permission; the placeholder
                // is then used.
                deviceId = ((TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
            catch (Exception e)
            {
                deviceId = null;
                android.util.Log.e("NeoXCCPlayer", "getDeviceId failed");
            }

            if (deviceId == null)
            {
                deviceId = "whatever";
            }
        }
        
        // A nonzero return from StartPlay means failure and is forwarded as an error; the chosen
        // bitrate and the free-flow flag go into the call.
        if (m_player.StartPlay(url, m_src, urs, m_game_uid, deviceId, m_curVbr, m_extra_info, m_is_free_flow) != 0)
        {
            synchronized(this)
            {
                if (m_handle != 0)
                {
                    nativeOnError(m_handle);
                }
            }
        }
    }

    public void enableFreeFlow(boolean b)
    {
        m_is_free_flow = b;
    }

    public boolean isFreeFlowEnabled() {
        return m_is_free_flow;
    }

    public void playVOD(String url)
    {
	m_url = url;
        initPlayer();
        if (m_player.isPlaying())
            return;

        // On-demand play passes only the URL, with no account details.
        if (m_player.StartPlay(url) != 0)
        {
            synchronized(this)
            {
                if (m_handle != 0)
                {
                    nativeOnError(m_handle);
                }
            }
        }
    }
    
    public void login(String src, String urs, String password)
    {
        m_src = src;
        m_urs = urs;
    }

    public void setUserInfo(int game_uid, String device_id)
    {
        m_game_uid = game_uid;
        m_device_id = device_id;
    }
    
    public void setExtraInfo(String extraInfo)
    {
        // Null becomes an empty string, so StartPlay never receives null extra info.
        if (extraInfo == null)
        {
            m_extra_info = "";
        }
        else
        {
            m_extra_info = extraInfo;
        }
    }

    public void stop()
    {
        if (m_player != null)
        {
            // Listeners are detached before stopping, so teardown raises no callbacks into this
            // object.
            m_player.setOnGetVbrListListener(null);
            m_player.setOnErrorListener(null);
            m_player.setOnReUpdateTextureListener(null);
            m_player.setOnCompletionListener(null);
            m_player.setOnReportStatics(null);
            m_player.setOnSeekCompleteListener(null);
            m_player.setNotifyIsFreeStreamListener(null);
            m_player.stop();
            m_player.release();
            m_player = null;
        }
    }
    public void setVolume(float f)
    {
        if (m_player != null)
            m_player.setVolume(f, f);
    }

    public void setVbr(String vbr)
    {
        if (vbr == null || vbr.isEmpty() )
            return;

	boolean handled = false;
	// The playing state is captured before the player is released below.
	boolean doplay = m_player != null && m_player.isPlaying();
	// Example: with list ["high","low"] and current "high", setVbr("low") switches, while
	// setVbr("high") and setVbr("ultra") change nothing.
	if( m_vbrList == null ){
	    m_curVbr = vbr;
	    handled = true;
	}else if( !m_curVbr.equals(vbr) && m_vbrList.contains(vbr) ){
	    m_curVbr = vbr;
	    handled = true;
	}

        // A new bitrate needs a fresh player; play restarts only if something was playing, and it
        // uses the last URL and the new m_curVbr.
        if (handled)
        {
            if (m_player != null)
            {
                m_player.release();
                m_player = null;
            }
	    if( doplay )
		playLive(m_url);
        }
    }

    public int getWidth() { return m_width; }
    public int getHeight() { return m_height; }
    
    public void updateExternal()
    {
        synchronized(this)
        {
            if (m_update_texture && m_player != null)
            {
                // The flag is cleared before the pull, so a request arriving during it raises the
                // flag again.
                m_update_texture = false;
                m_player.updateTextureContent();
            }
        }
    }

    public void setHandle(long handle)
    {
        synchronized(this)
        {
            m_handle = handle;
        }
    }

    public long getDuration()
    {
        if (m_player != null)
            return m_player.getDuration();
        return 0;
    }

    public long getCurrentPosition()
    {
        if (m_player != null)
            return m_player.getCurrentPosition();
        return 0;
    }

    public void pause()
    {
        if (m_player != null)
        {
            try
            {
                m_player.pause();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                synchronized(this)
                {
                    if (m_handle != 0)
                    {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
    }

    public void resume()
    {
        if (m_player != null)
        {
            try
            {
                m_player.start();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                synchronized(this)
                {
                    if (m_handle != 0)
                    {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
    }

    public void seekTo(long msec)
    {
        if (m_player != null)
        {
            try
            {
                m_player.seekTo(msec);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                synchronized(this)
                {
                    if (m_handle != 0)
                    {
                        nativeOnError(m_handle);
                    }
                }
            }
        }
    }


    public void onResume()
    {
        if (m_player != null)
        {
            m_player.resumeVideoDisplay();
            // Display and sound resume together and stop together in onPause, following the host's
            // lifecycle.
            m_player.setMuted(0);
        }
    }

    public void onPause()
    {
        if (m_player != null)
        {
            m_player.pauseVideoDisplay();
            m_player.setMuted(1);
        }
    }

    public void onDestroy()
    {
        setHandle(0);
        
        if (m_player != null)
        {
            m_player.release();
            m_player = null;
        }
    }
    
    @Override
    public void setVbrList(java.util.List<String> vbrList, String curVbr)
    {
        m_vbrList = vbrList;
        if (m_player != null)
        {
            // The current bitrate is taken from the player itself.
            m_curVbr = m_player.getCurrentPlayVbr();
            synchronized(this)
            {
                if (m_handle != 0)
                {
                    // The list is copied into an array of matching size for the native call.
                    String[] vbrs = new String[vbrList.size()];
                    nativeOnGetVbrList(m_handle, m_curVbr, vbrList.toArray(vbrs));
                }
            }
        }
    }

    
    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err)
    {
        android.util.Log.e("NeoXCCPlayer", "Error: " + framework_err + "," + impl_err );
        synchronized(this)
        {
            if (m_handle != 0)
            {
                nativeOnError(m_handle);
            }            
        }
        // Returning true tells the player the error has been handled.
        return true;
    }
    
    @Override
    public void onRequestUpdateTexture()
    {
        android.util.Log.e("NeoXCCPlayer", "onRequestUpdateTexture");
        synchronized(this)
        {
            if (m_player != null)
            {
                // The size is cached for getWidth and getHeight.
                m_width = m_player.getVideoWidth();
                m_height = m_player.getVideoHeight();
            }
            
            m_update_texture = true;
            // Only the first frame that arrives with a live player and a handle triggers the ready
            // notice.
            if ( !m_is_video_ready && m_player != null && m_handle != 0)
            {
                m_is_video_ready = true;
                android.util.Log.e("NeoXCCPlayer", "nativeOnVideoReady");
                nativeOnVideoReady(m_handle);
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp)
    {
        synchronized(this)
        {
            if ((m_player != null) && (m_handle != 0))
            {
                // Completion also marks the video ready, so a later frame does not fire a ready
                // notice.
                m_is_video_ready = true;
                nativeOnVideoComplete(m_handle);
            }
        }
    }

    @Override
    public void reportHttpStatics(String jsonStatics)
    {
        synchronized(this)
        {
            if (m_handle != 0)
            {
                nativeOnReportStat(m_handle, jsonStatics);
            }
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp)
    {
        synchronized(this)
        {
            if ((m_player != null) && (m_handle != 0))
            {
                nativeOnSeekComplete(m_handle);
            }
        }
    }

    @Override
    public void notifyIsFreeStream(int isFree)
    {
        synchronized(this)
        {
            if ((m_player != null) && (m_handle != 0))
            {
                // the native side is only told when free flow was enabled before this update
                boolean wasFreeFlow = m_is_free_flow;
                // Any nonzero value counts as free.
                m_is_free_flow = isFree != 0;
                if (wasFreeFlow)
                {
                    nativeOnFreeFlow(m_handle, m_is_free_flow);
                }
            }
        }
    }
    
    /**
     * Implemented in native code; each call receives the handle set through setHandle.
     */
    public static native void nativeOnVideoReady(long handle);
    public static native void nativeOnVideoComplete(long handle);
    public static native void nativeOnError(long handle);
    public static native void nativeOnGetVbrList(long handle, String curvbr, String[] vbrList);
    public static native void nativeOnReportStat(long handle, String jsonStatics);
    public static native void nativeOnSeekComplete(long handle);
    public static native void nativeOnFreeFlow(long handle, boolean isFree);
};
