package com.brarato.service.entity;

import android.support.annotation.NonNull;

import com.brarato.app.enumpackage.EventBusEnum;

/**
 * EventBus message from the search pop-ups: what happened and, for a pick, the picked position.
 */
public class FragmentSearchEvent {
    private EventBusEnum message;
    /**
     * 0 until setPosition runs.
     */
    private int position;

    public FragmentSearchEvent(@NonNull EventBusEnum message) {
        this.message = message;
    }

    public EventBusEnum getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
