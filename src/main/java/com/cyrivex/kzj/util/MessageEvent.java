/*
 * Immutable holder of one int code posted as an event; the class does not check the value against
 * the codes described below.
 */
package com.cyrivex.kzj.util;

/**
 * EventBus event between the page bridge and the lists: 1 reloads the subscription list, 2 clears
 * it (logout), 3 tells a login.
 */
public class MessageEvent {
    private int message;

    public MessageEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
