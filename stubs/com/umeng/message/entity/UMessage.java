/*
 * Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage: lets the app's code run;
 * not the SDK. A message is built by whoever plays the push host (a test, the start example).
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    /** The custom action of a "go_custom" notification. */
    public String custom;
    /** The notification's extra key/value pairs. */
    public Map<String, String> extra = new HashMap<String, String>();
}
