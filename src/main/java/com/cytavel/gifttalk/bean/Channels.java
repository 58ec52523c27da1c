/*
 * Pairs the list of chosen channels with a list of candidate channels. The two-argument
 * constructor sets both together, or the setters replace either one.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class Channels {
    /**
     * A shared key string; nothing in this class reads it.
     */
    public static final String CHANNEL_NAME = "channels";

    private List<Channel> channels;
    private List<Channel> candidates;

    public Channels() {
    }

    public Channels(List<Channel> channels, List<Channel> candidates) {
        this.channels = channels;
        this.candidates = candidates;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public List<Channel> getCandidates() {
        return candidates;
    }

    public void setCandidates(List<Channel> candidates) {
        this.candidates = candidates;
    }
}
