/*
 * Test listener implementing every callback interface, so one instance can go to any EasySDK call
 * and the test compares events afterwards. Successes and share results record the JSON's toString,
 * failures record "failed" with code and message, and an init failure reuses the login failure
 * format.
 */
package com.syrevan.base;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A listener of every kind that writes down, as text, what it is told. */
public class Recorder implements IPluginListener, ILoginListener, ILogoutListener, IShareListener, IVideoAdListener {
    public final List<String> events = new ArrayList<>();

    @Override
    public void onInitSucess() {
        events.add("success");
    }

    @Override
    public void onInitFailed(int code, String message) {
        // Init failure with code -1 and an empty message records "failed -1 " with a trailing
        // space, as RewardVideoTest expects.
        onFailed(code, message);
    }

    @Override
    public void onSucess(JSONObject result) {
        events.add(result.toString());
    }

    @Override
    public void onFailed(int code, String message) {
        events.add("failed " + code + " " + message);
    }

    @Override
    public void onCancel() {
        events.add("cancel");
    }

    @Override
    public void onLogout() {
        events.add("logout");
    }

    @Override
    public void onFinish(JSONObject result) {
        // Share results are recorded exactly like login successes, so tests tell them apart only
        // by their JSON keys.
        onSucess(result);
    }

    @Override
    public void onVideoAdFailed(String message) {
        events.add("failed " + message);
    }

    @Override
    public void onVideoAdClosed(boolean playFinished) {
        events.add("closed " + playFinished);
    }
}
