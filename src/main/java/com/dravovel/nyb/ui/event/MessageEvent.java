package com.dravovel.nyb.ui.event;

/**
 * EventBus message of the app-shell pages; posting one makes the mine page read the login state again.
 */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
