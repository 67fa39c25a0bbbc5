/*
 * Login and logout that a plug-in offers through EasySDK.addLoginPlugin.
 */
package com.syrevan.base;

public interface ILogin {
    void login(ILoginListener listener);

    void logout(ILogoutListener listener);
}
