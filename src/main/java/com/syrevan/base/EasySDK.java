/*
 * Singleton that routes the game's calls to plug-ins by name. onAppCreate stores each plug-in in a
 * name map and lets it register itself into the login, share and video-ad maps through the add
 * methods; init later passes the activity to each plug-in in registration order, logging success
 * or failure under tag EasySDK. login, logout, share and showRewardVideo look up the named plug-in
 * in the matching map, while sendMessage, onActivityResult and onDestroy use the full plug-in map.
 */
package com.syrevan.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK layer that the game calls: it keeps the plug-ins by name and hands each call to the
 * plug-in of the name given.
 */
public class EasySDK {
    private static final String TAG = "EasySDK";
    private static EasySDK instance;

    private Application application;
    private Activity activity;

    /**
     * A LinkedHashMap keeps insertion order, so init, onActivityResult and onDestroy visit
     * plug-ins in the order onAppCreate got them; a second plug-in with the same name replaces the
     * first but keeps its position.
     */
    private final Map<String, IPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, ILogin> loginPlugins = new HashMap<>();
    private final Map<String, IShare> sharePlugins = new HashMap<>();
    private final Map<String, IVideoAd> videoAdPlugins = new HashMap<>();

    /**
     * Synchronized so two threads calling first cannot create two instances.
     */
    public static synchronized EasySDK getInstance() {
        if (instance == null) {
            instance = new EasySDK();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /** The activity that init was given; plug-ins show their screens on it. */
    public Activity getContext() {
        return activity;
    }

    public void onAppCreate(Application application, IPlugin... list) {
        this.application = application;
        for (IPlugin plugin : list) {
            plugins.put(plugin.getName(), plugin);
            // For each plug-in, register runs before onAppCreate, and one plug-in finishes both
            // before the next starts.
            plugin.register();
            plugin.onAppCreate();
        }
    }

    /**
     * Calling init again replaces the stored activity and initialises every plug-in again.
     */
    public void init(Activity activity) {
        this.activity = activity;
        for (final IPlugin plugin : plugins.values()) {
            // Each plug-in gets its own listener, which captures the plug-in so the log line names
            // it.
            plugin.init(activity, new IPluginListener() {
                @Override
                public void onInitSucess() {
                    Log.i(TAG, plugin.getName() + " init success");
                }

                @Override
                public void onInitFailed(int code, String message) {
                    Log.e(TAG, plugin.getName() + " init failed " + code + " " + message);
                }
            });
        }
    }

    public void addLoginPlugin(String name, ILogin plugin) {
        loginPlugins.put(name, plugin);
    }

    public void addSharePlugin(String name, IShare plugin) {
        sharePlugins.put(name, plugin);
    }

    public void addVideoAdPlugin(String name, IVideoAd plugin) {
        videoAdPlugins.put(name, plugin);
    }

    public void login(String name, ILoginListener listener) {
        // Precondition: the name must belong to a registered login plug-in, as the lookup result
        // is used directly; the same holds for logout, share and showRewardVideo.
        loginPlugins.get(name).login(listener);
    }

    public void logout(String name, ILogoutListener listener) {
        loginPlugins.get(name).logout(listener);
    }

    public void share(String name, JSONObject paramJson, IShareListener listener) {
        sharePlugins.get(name).share(paramJson, listener);
    }

    public void showRewardVideo(String name, IVideoAdListener listener) {
        videoAdPlugins.get(name).showRewardVideo(listener);
    }

    /** The named plug-in's answer, or null where no plug-in has that name. */
    public IResponse sendMessage(String name, IMessage message) {
        IPlugin plugin = plugins.get(name);
        return plugin == null ? null : plugin.handleMessage(message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every plug-in sees every result, whatever its requestCode.
        for (IPlugin plugin : plugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (IPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
