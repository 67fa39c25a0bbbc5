package com.syrevan.base;

/** A question that the game sends to a plug-in by name through EasySDK.sendMessage. */
public interface IMessage {
    enum MessageType {
        GET_DEVICE_ID,
        IS_WECHAT_INSTALLED
    }

    MessageType getType();
}
