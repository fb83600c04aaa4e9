/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message), not the SDK: one message as
 * the in-process IM replacement (stubs.backend.ImServer) hands it to a receiver.
 */
package io.rong.imlib.model;

import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;

public class Message {

    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private String senderUserId;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The SDK's message type names: "RC:TxtMsg" for text, "RC:CmdNtf" for commands. */
    public String getObjectName() {
        if (content instanceof TextMessage) {
            return "RC:TxtMsg";
        }
        if (content instanceof CommandNotificationMessage) {
            return "RC:CmdNtf";
        }
        return null;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }
}
