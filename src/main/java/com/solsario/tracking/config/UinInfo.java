/*
 * Immutable holder for the user's uin, region and channel name, set through TrackingSdk.setUin and
 * read by checkUin and buildUinParams.
 */
package com.solsario.tracking.config;

public class UinInfo {
    private int uin;
    private String channelName;
    private int region;

    /**
     * The constructor takes region before channelName, matching the parameter order of
     * TrackingSdk.setUin.
     */
    public UinInfo(int uin, int region, String channelName) {
        this.uin = uin;
        this.region = region;
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getRegion() {
        return region;
    }

    public int getUin() {
        return uin;
    }
}
