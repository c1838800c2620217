package com.brarato.service.entity;

/**
 * EventBus message keyed by an int action code (for example the request code an image picker was
 * opened with), plus a payload whose type depends on the code.
 */
public class ActivityIntEvent {
    private int message;
    private Object object;

    public ActivityIntEvent(int message, Object object) {
        this.message = message;
        this.object = object;
    }

    public int getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
