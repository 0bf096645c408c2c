package com.igexin.push.connection;

// A probe's answer: the address is ranked among the channel's entries and the list saved soon after.
final class RankingStrategy implements ChannelListener {
    private final XfrManager manager;

    RankingStrategy(XfrManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(XfrSettings.XfrState result, CacheEntry entry) {
        manager.putXfr(entry);
        manager.scheduleSave();
    }
}
