/*
 * Told once a plug-in has logged out.
 */
package com.syrevan.base;

public interface ILogoutListener {
    void onLogout();
}
