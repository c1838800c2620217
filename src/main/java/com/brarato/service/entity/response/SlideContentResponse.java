package com.brarato.service.entity.response;

/**
 * One estate in the side drawer list: its id and name.
 */
public class SlideContentResponse {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
