/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent), not the SDK: the base
 * of the message kinds the app sends and receives through the in-process IM replacement
 * (stubs.backend.ImServer).
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
