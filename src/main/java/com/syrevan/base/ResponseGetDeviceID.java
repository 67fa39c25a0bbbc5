/*
 * Answer that carries a device id in a public field.
 */
package com.syrevan.base;

public class ResponseGetDeviceID implements IResponse {
    public String deviceId;
}
