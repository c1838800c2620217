package com.brarato.service.entity;

import com.brarato.app.enumpackage.EventBusEnum;

/**
 * EventBus message between screens: what happened, plus an optional payload whose type depends on
 * the message.
 */
public class ActivityEvent {
    private EventBusEnum message;
    private Object object;

    public ActivityEvent(EventBusEnum message) {
        this.message = message;
    }

    public ActivityEvent(EventBusEnum message, Object object) {
        this.message = message;
        this.object = object;
    }

    public EventBusEnum getMessage() {
        return message;
    }

    /**
     * Null when the event was built without a payload.
     */
    public Object getObject() {
        return object;
    }
}
