/*
 * Thin wrapper that starts, controls and closes the mini voice component through static
 * CCVoiceEngine calls, bound to one activity.
 */
package com.netease.neox;

import android.app.Activity;

import com.netease.cc.voice.CCVoiceEngine;
import com.netease.cc.voice.JNIRetObject;

public class CCMini
{
    private Activity m_context = null;
    public CCMini(Activity activity) { m_context = activity; }

    private CCVoiceEngine m_voice_engine = null;

    public void start() {
	m_voice_engine = new CCVoiceEngine();
	// The calls go through static engine methods; the instance created above is only kept in a
	// field.
	CCVoiceEngine.StartCCMini(m_context, true);
    }

    public void close() {
	CCVoiceEngine.CloseCCMini();
    }
    
    public String control(String json, int operation) {
	JNIRetObject ret = CCVoiceEngine.ControlMini(json, operation);
	// A null result becomes an empty string, so callers never receive null; getJsonData does the
	// same.
	if (ret.result != null) 
	    return ret.result;
	else
	    return "";
    }

    public String getJsonData() {
        JNIRetObject ret = CCVoiceEngine.GetJsonData();
	if (ret.result != null) 
	    return ret.result;
	else
	    return "";	
    }

}
