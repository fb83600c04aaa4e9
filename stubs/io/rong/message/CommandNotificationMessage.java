/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.CommandNotificationMessage), not the SDK:
 * a named command with a data string ("joinChat" from clients; "gift" and "online" pushed by the
 * backend stand-in).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class CommandNotificationMessage extends MessageContent {

    private String name;
    private String data;

    public static CommandNotificationMessage obtain(String name, String data) {
        CommandNotificationMessage message = new CommandNotificationMessage();
        message.name = name;
        message.data = data;
        return message;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
