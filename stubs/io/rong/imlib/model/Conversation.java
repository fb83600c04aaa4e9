/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation), not the SDK: only the
 * conversation type the app uses.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        CHATROOM
    }
}
