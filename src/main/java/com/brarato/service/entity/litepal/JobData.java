package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * An occupation from the settings list (key "job").
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class JobData extends LitePalSupport {

    private long id;

    /**
     * The occupation's id on the server, kept as numeric text. It is separate from the row id.
     */
    private String jobId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
