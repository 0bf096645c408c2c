package com.getui.gtc.dim;

/** Asks {@link DimManager} for one device value. */
public final class DimRequest {
    final String key;

    private DimRequest(Builder b) {
        key = b.key;
    }

    public static final class Builder {
        private String key;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /** Kept for its callers: cached values have no duration here, so every one may be returned. */
        public Builder useExpiredCacheForReserve(boolean use) {
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
