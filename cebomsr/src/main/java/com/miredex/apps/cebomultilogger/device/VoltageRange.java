package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.ChannelInfo;

/**
 * Channel/variant/range information for one channel.
 */
public class VoltageRange implements ChannelInfo {
    
    /** Row index within channel list */
    private final int index;
    /** Specification text */
    private final String name;
    
    @Override
    public int getId() {
        return index;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    /**
     * Constructor.
     * @param index row index within channel list
     * @param name show name
     */
    public VoltageRange(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
