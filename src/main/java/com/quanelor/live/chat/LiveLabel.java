package com.quanelor.live.chat;

/**
 * One member label of a live room, as LiveRoom.addMember takes it.
 */
public class LiveLabel {
}
