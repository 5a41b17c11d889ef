/*
 * Singleton that loads two UI sounds (a click at index 1 and an alert at index 2) from assets into
 * a SoundPool, then plays them at the game's sound volume. init stores a fallback AssetManager and
 * triggers loading. Loading tries AppContext's assets first and falls back to the stored manager.
 * loadedManagerHash records which manager's sounds are loaded, so repeated loads are skipped;
 * release resets it. A sound becomes playable only after SoundPool's asynchronous completion
 * callback marks it loaded. Both loading and playing require a volume in (0, 1].
 */
package com.netease.mpay.oversea.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.netease.mpay.oversea.settings.GameSettings;
import com.netease.mpay.oversea.core.AppContext;
import com.netease.mpay.oversea.widget.log.Logger;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

    private AssetManager assetManager;
    private static SoundPlayer instance;
    private SoundPool soundPool;
    /**
     * indexToSound is keyed by the index callers pass to playSound; idToSound is keyed by the
     * SoundPool sample id, so the load callback can find the effect.
     */
    private Map<Integer, SoundEffect> indexToSound = new HashMap<Integer, SoundEffect>();
    private Map<Integer,SoundEffect> idToSound = new HashMap<Integer,SoundEffect>();
    /**
     * -1 means nothing is loaded; otherwise it holds the hashCode of the AssetManager the current
     * pool was filled from.
     */
    private int loadedManagerHash = -1;

    private SoundPlayer() {

    }

    public  synchronized boolean loadSounds(){
        Logger.log("SoundBox--------loadSounds--------");
        return loadSoundsFrom(AppContext.getInstance().getAssets());
    }

    public synchronized void release() {
        Logger.log("SoundBox: soundbox release is called");
        if(indexToSound != null) {
            indexToSound.clear();
        }
        if(idToSound != null) {
            idToSound.clear();
        }
        if(soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Resetting the hash forces the next load to rebuild the pool.
        loadedManagerHash = -1;
    }

    public static SoundPlayer getInstance() {
        // Lazy creation, checked again inside the class lock, so concurrent first calls share one
        // instance.
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    private boolean loadFromManager(AssetManager assetManager) {
        if(assetManager == null) {
            return false;
        }

        // If the same manager was already loaded, loading is skipped and reported as success.
        if(assetManager.hashCode() == loadedManagerHash) {
            String fromDefault = "";
            // The log gets an extra marker when the match is the manager stored by init.
            if(this.assetManager != null && this.assetManager.hashCode() == loadedManagerHash) {
                fromDefault = "(默认音效)";
            }
            Logger.log("SoundBox: sounds has been loaded in " +  Integer.toHexString(loadedManagerHash) + fromDefault);
            return true;
        }

        // Releasing first keeps samples and map entries of an old pool from mixing with the new
        // one.
        release();

        // Up to 5 streams at once on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Logger.log("SoundBoxonLoadComplete soundPool=" + (soundPool == SoundPlayer.this.soundPool) + ", sampleId=" + sampleId + ", success=" + (status == 0));
                // Callbacks from a pool that has since been replaced are ignored; status 0 means
                // success.
                if (soundPool == SoundPlayer.this.soundPool && status == 0) {
                    SoundEffect sound = idToSound.get(sampleId);
                    if (sound != null) {
                        sound.setLoaded(true);
                    }
                }
            }
        });
        // the alert sound is only loaded once the click sound has loaded
        boolean result = loadSound(assetManager, 1, "click.mp3") && loadSound(assetManager, 2, "alert.mp3");
        // The hash is stored only when both sounds loaded; after a partial failure it stays -1, so
        // the next call reloads from scratch.
        if(result) {
            loadedManagerHash = assetManager.hashCode();
        }
        return result;
    }

    public synchronized void init(Context context) {
        Logger.log("SoundBox--------init--------");
        assetManager = context.getAssets();
        // The constructor is private and only getInstance creates an instance, so this is the same
        // object.
        SoundPlayer.getInstance().loadSounds();
    }

    private boolean loadSoundsFrom(AssetManager assetManager) {
        if(!isSoundEnabled()) {
            Logger.log("SoundBox: Could not load sound, reason: play sound not open");
            return false;
        }
        try{
            boolean result = loadFromManager(assetManager);
            if(!result) {
                // Falls back to the manager saved by init when AppContext's manager is null or
                // lacks the files; if init never ran, this one is null too and the result is
                // false.
                result = loadFromManager(this.assetManager);
            }
            return result;
        }catch (Exception e) {
            Logger.log("SoundBox: Could not load sound, reason: " + e.getMessage());
        }
        return false;
    }

    private boolean loadSound(AssetManager assetManager, int index, String soundFile){
        String sound = "mpay_sounds/" + soundFile;
        try {
            SoundEffect soundEffect = new SoundEffect(sound);
            AssetFileDescriptor afd = assetManager.openFd(soundEffect.getPath());
            // The load is asynchronous; the returned sample id keys idToSound, so the completion
            // callback can later mark the effect as loaded.
            int soundId = soundPool.load(afd, 1);
            afd.close();
            soundEffect.setSoundId(soundId);
            Logger.log("SoundBox: load " + soundFile + " from " + assetManager + " succeed!");
            indexToSound.put(index, soundEffect);
            idToSound.put(soundId, soundEffect);
        } catch (IOException e) {
            try {
                // On a missing file, the contents of the sounds folder and of the asset root are
                // logged to help find the path problem.
                Logger.log("SoundBox: sounds: " + Arrays.toString(assetManager.list("mpay_sounds")) + "\nroot: " + Arrays.toString(assetManager.list("")));
            } catch (IOException e1) {
                Logger.log(e1);
            }
            Logger.log(e);
            Logger.log("SoundBox: load " + soundFile + " from " + assetManager + " failed!");
            return false;
        }catch (Exception e) {
            Logger.log(e);
            return false;
        }

        return true;
    }

    private boolean isSoundEnabled() {
        float soundVolume = GameSettings.getInstance().getSoundVolume();
        Logger.log("SoundBox: current soundVolume is " + soundVolume);
        return isValidVolume(soundVolume);
    }

    public synchronized void playSound(int index) {
        if (indexToSound == null) {
            return;
        }

        SoundEffect sound = indexToSound.get(index);
        // Sounds whose load callback has not yet arrived are skipped silently.
        if (sound == null || !sound.isLoaded()) {
            return;
        }

        Integer soundId = sound.getSoundId();
        if(soundId == null) {
            Logger.log("SoundBox: " + sound.getName() + "'s soundId is null!");
            return;
        }

        float soundVolume = GameSettings.getInstance().getSoundVolume();
        // Volume is checked again at play time because the setting may change after loading; a
        // volume of 0 mutes.
        if(isValidVolume(soundVolume)) {
            // Same volume on both channels, priority 1, no loop, normal rate.
            int result = soundPool.play(soundId, soundVolume, soundVolume, 1, 0, 1);
            Logger.log("SoundBox: " + sound.getName() + " has call played! volume is " + soundVolume+ ", result is " + result);
        }
    }

    private boolean isValidVolume(float soundVolume) {
        // For example, 0 gives false, 0.5 gives true, 1.0 gives true and 1.2 gives false.
        return soundVolume > 0 && soundVolume <= 1;
    }
}
