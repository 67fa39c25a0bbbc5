/*
 * Message of type GET_DEVICE_ID, sent to a named plug-in through EasySDK.sendMessage.
 */
package com.syrevan.base;

public class MessageGetDeviceID implements IMessage {
    @Override
    public MessageType getType() {
        return MessageType.GET_DEVICE_ID;
    }
}
