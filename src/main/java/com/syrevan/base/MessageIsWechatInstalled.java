/*
 * Message of type IS_WECHAT_INSTALLED; the wechat plug-in answers it with
 * ResponseIsWechatInstalled.
 */
package com.syrevan.base;

public class MessageIsWechatInstalled implements IMessage {
    @Override
    public MessageType getType() {
        return MessageType.IS_WECHAT_INSTALLED;
    }
}
