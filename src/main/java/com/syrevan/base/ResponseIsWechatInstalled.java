/*
 * Answer to the installed-WeChat question, held in a public flag.
 */
package com.syrevan.base;

public class ResponseIsWechatInstalled implements IResponse {
    public boolean isWechatInstalled;
}
