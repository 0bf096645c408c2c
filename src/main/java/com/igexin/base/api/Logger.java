package com.igexin.base.api;

import com.igexin.base.store.LogBuffer;

// A log that keeps its lines for the batch writer, which saves them to the file at its path.
public interface Logger {
    void enableLog(boolean enable);

    boolean isEnabled();

    void log(String line);

    final class Builder {
        private String path;
        private boolean enable;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Logger build() {
            LogBuffer buffer = new LogBuffer();
            buffer.filePath = path;
            buffer.enableLog(enable);
            return buffer;
        }
    }
}
