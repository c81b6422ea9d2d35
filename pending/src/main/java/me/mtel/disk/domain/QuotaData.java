package me.mtel.disk.domain;

import json.GenerateJsonAdapter;
import json.JsonName;

@GenerateJsonAdapter(generateAdapter = true)
public final class QuotaData {
    public final int active;
    public final int free;
    public final int quota;
    public final int usage;

    /**
     * All four fields are primitive ints, so the adapter must supply each one. It fails on a
     * missing or null field.
     */
    public QuotaData(@JsonName(name = "active") int active, @JsonName(name = "free") int free, @JsonName(name = "quota") int quota, @JsonName(name = "usage") int usage) {
        this.active = active;
        this.free = free;
        this.quota = quota;
        this.usage = usage;
    }
}
