package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A tenant source channel from the settings list (key "channel").
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class ChannelData extends LitePalSupport {

    private long id;

    /**
     * The channel's id on the server, kept as numeric text (callers sort and send it with toInt()).
     * It is separate from the row id.
     */
    private String channelId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
