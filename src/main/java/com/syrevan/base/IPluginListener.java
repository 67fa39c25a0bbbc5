/*
 * Told whether a plug-in's init succeeded, or why it failed.
 */
package com.syrevan.base;

public interface IPluginListener {
    void onInitSucess();

    void onInitFailed(int code, String message);
}
