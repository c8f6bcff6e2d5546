/*
 * Carries one text message in a public, mutable field.
 */
package com.obbezo.event;

public class MessageEvent {
    public String message;
    public MessageEvent(String message) {
        this.message = message;
    }
}
