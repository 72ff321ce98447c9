/*
 * Process-wide entry point that configures the API once and hands out one session per user. Either
 * init overload marks itself done under a lock, copies the config into an AbsBundle and normalizes
 * it in loadConfig. It then picks Android handlers, with a dedicated network thread, when the
 * "system" key is empty, or plain Java handlers otherwise, and finally starts MediaEngine and Log.
 * makeTaldelorAPIForUser needs a finished init and caches sessions in apiByUser. setSpeakerphoneOn
 * saves the device audio mode once and restores it later.
 */
package com.taldelor.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.HandlerThread;

import com.taldelor.api.a.AndroidContext;
import com.taldelor.api.a.AndroidHandler;
import com.taldelor.api.absl.AbsBundle;
import com.taldelor.api.absl.AbsContext;
import com.taldelor.api.absl.AbsHandler;
import com.taldelor.api.absl.AbsHttpQueue;
import com.taldelor.api.d.JavaContext;
import com.taldelor.api.d.JavaHandler;
import com.taldelor.api.d.JavaHttpQueueFactory;
import com.taldelor.api.exception.TaldelorInitializedException;
import com.taldelor.api.impl.TaldelorUserSession;
import com.taldelor.api.media.MediaEngine;
import com.taldelor.api.net.b.LoginServer;
import com.taldelor.api.net.command.NetworkModule;
import com.taldelor.api.net.AndroidHttpQueueFactory;
import com.taldelor.api.utils.Log;
import com.taldelor.api.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Process-wide singleton holding config, handlers and one TaldelorAPI per user.
 */
public class Taldelor {
    // appkey
    public static final String PRO_APP_KEY = "taldelor.app.appkey";

    /**
     * Read as a boolean string; loadConfig writes it back as "true" or "false".
     */
    public static final String PRO_ENABLE_P2P = "taldelor.app.enableP2P";

    /**
     * loadConfig writes back the parsed integer, or 3 when the value is missing or not numeric;
     * for example, "abc" becomes "3".
     */
    public static final String PRO_STREAM_TYPE = "taldelor.app.streamType";

    /**
     * Created eagerly; the private constructor leaves this as the only instance.
     */
    private static Taldelor instance = new Taldelor();

    /**
     * Set true under the lock when init begins, so a second init returns at once, even while the
     * first is still running. loadConfig resets it on an empty app key so init can be tried again.
     */
    private boolean initialized = false;

    private AbsContext appContext;

    private AbsHandler eventHandler;

    private AbsHandler netHandler;

    private String appKey;
    private String version;
    private String system;

    /**
     * -1 means no mode has been saved yet.
     */
    private int savedAudioMode = -1;

    private AbsBundle bundle;

    /**
     * Keys are the app key joined to the username; for example, app key "k1" and user "bob" give
     * "k1bob".
     */
    private Map<String, TaldelorAPI> apiByUser = new HashMap<String, TaldelorAPI>();

    /**
     * The session handed out last; while it is online it is returned for any username.
     */
    private TaldelorAPI currentApi;

    private Taldelor() {
    }

    public static Taldelor getInstance() {
        return instance;
    }
    
    public void init(Context context, Bundle config) {
    	synchronized (this) {
            if (this.initialized) {
                return;
            }
            this.initialized = true;
        }

        this.bundle = new AbsBundle(config);

        // Must follow the bundle assignment, since it reads from it; it throws
        // NullPointerException when the app key is empty.
        this.loadConfig();

        // In the non-Android branch netHandler stays null, and sessions are later built with that
        // null.
        if (StringUtil.isEmpty(this.system)) {
            this.initHandlers(context);
        } else {
            this.appContext = new AndroidContext(context.getApplicationContext());
            this.eventHandler = new JavaHandler();
        }

        // The bundle passed here is already normalized by loadConfig.
        MediaEngine.getInstance().setContext(this.appContext);
        MediaEngine.getInstance().setConfig(this.bundle);
        MediaEngine.getInstance().start();

        Log.init(this.appContext, "TaldelorAPI");
    }

    private void loadConfig() {
        this.appKey = this.bundle.getString(PRO_APP_KEY);
        if (StringUtil.isEmpty(this.appKey)) {
            this.initialized = false;
            throw new NullPointerException("appkey is empty string");
        }

        this.version = this.bundle.getString("taldelor_version");
        this.system = this.bundle.getString("system");

        int streamType = 3;
        try {
            streamType = Integer.parseInt(this.bundle
                    .getString(PRO_STREAM_TYPE));
        } catch (Exception e) {
        }
        // Stored back as a string, so later readers always find an integer text.
        this.bundle.putString(PRO_STREAM_TYPE, streamType + "");

        Boolean b = false;
        try {
            // Boolean.valueOf is true only for "true", in any case; null or other text gives
            // false.
            b = Boolean.valueOf(this.bundle.getString(PRO_ENABLE_P2P));
        } catch (Exception e) {
        }
        this.bundle.putString(PRO_ENABLE_P2P, b + "");
    }

    private void initHandlers(Context context) {
        this.appContext = new AndroidContext(context.getApplicationContext());
        this.eventHandler = new AndroidHandler();

        // The looper of this thread backs netHandler, which is also published through NetworkModule.netHandler.
        HandlerThread t = new HandlerThread("");
        // The thread must be started before getLooper can return its looper.
        t.start();
        this.netHandler = new AndroidHandler(t.getLooper());

        // A static field, so every session shares this one network thread.
        NetworkModule.netHandler = this.netHandler;

        NetworkModule.setContext(context);
    }
    
    /**
     * Same as the Bundle variant. In the non-Android branch the context comes from
     * JavaContext and does not use the given Context.
     */
    public void init(Context context, Properties properties) {
    	synchronized (this) {
            if (this.initialized) {
                return;
            }
            this.initialized = true;
        }

        this.bundle = new AbsBundle(properties);

        this.loadConfig();

        if (StringUtil.isEmpty(this.system)) {
            this.initHandlers(context);
        } else {
            // Here the given Context is not used.
            this.appContext = new JavaContext();
            this.eventHandler = new JavaHandler();
        }

        MediaEngine.getInstance().setContext(this.appContext);
        MediaEngine.getInstance().setConfig(this.bundle);
        MediaEngine.getInstance().start();

        Log.init(this.appContext, "TaldelorAPI");
    }
    
    /**
     * Same empty-key check as loadConfig, clearing the flag before it throws.
     */
    private void checkAppKey() {
        if (StringUtil.isEmpty(this.appKey)) {
            this.initialized = false;
            throw new NullPointerException("appkey is empty string");
        }
    }

    public TaldelorAPI makeTaldelorAPIForUser(String username) {
        if (StringUtil.isEmpty(username)) {
            throw new NullPointerException("username is empty string.");
        }

        checkInitialized();

        TaldelorAPI api;
        // An online current session is returned without comparing its username to the one asked
        // for.
        if (null != this.currentApi && this.currentApi.isOnline()) {
            api = this.currentApi;
        } else {
            // An offline session of another user is logged out and dropped from the cache before
            // the lookup.
            if (null != this.currentApi
                    && !this.currentApi.getUsername().equals(username)) {
                this.currentApi.logout();

                synchronized (this.apiByUser) {
                    this.apiByUser.remove(this.appKey + this.currentApi.getUsername());
                }
                this.currentApi = null;
            }

            synchronized (this.apiByUser) {
                this.currentApi = this.apiByUser.get(this.appKey + username);
                api = this.currentApi;
            }

            // Builds a new session whose HTTP queue matches the platform chosen at init.
            if (api == null) {
            	AbsHttpQueue queue = null;
            	if(StringUtil.isEmpty(this.system)){
            		queue = AndroidHttpQueueFactory.createQueue(username);
            	} else {
            		queue = JavaHttpQueueFactory.createQueue(username);
            	}
                api = new TaldelorUserSession(this.appContext,
                		this.appKey, username, this.bundle,
                		this.eventHandler, queue, this.netHandler);
                this.currentApi = api;
            }

            // Runs for cached sessions too, putting the same value back under the same key.
            synchronized (this.apiByUser) {
                this.apiByUser.put(this.appKey + username, api);
            }
        }

        return api;
    }

    /**
     * Set ip of login.
     */
    public void setLoginIP(String ip) {
        // Static field on LoginServer, so it affects every session.
        LoginServer.ip = ip;
    }

    /**
     * Set port of login.
     */
    public void setLoginPort(int port) {
        LoginServer.port = port;
    }
    
    /**
     * 设置是否为扬声器模式，true设为扬声器模式，false设为听筒模式.
     */
    public void setSpeakerphoneOn(boolean on) {
        // Does nothing before init has set appContext.
        if (this.appContext !=null) {
        	
        	
        	AudioManager audioManager =  (AudioManager) this.appContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Saved only once, so turning the speaker back on restores the original mode rather
            // than MODE_IN_CALL; for example, normal is saved, off sets in-call, and on restores
            // normal.
            if (this.savedAudioMode == -1) {
                this.savedAudioMode = audioManager.getMode();
            }

            if (on) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(this.savedAudioMode);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    /**
     * Throws TaldelorInitializedException until an init call has passed loadConfig.
     */
    private void checkInitialized() {
        // Holds after either init has passed its lock, even if that init is still running.
        if (!this.initialized) {
            this.initialized = false;
            throw new TaldelorInitializedException("taldelor api not init");
        }
    }
    
    public AbsContext getApplicationContext(){
    	return this.appContext;
    }
}
