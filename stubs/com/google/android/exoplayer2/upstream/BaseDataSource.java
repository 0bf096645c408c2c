// Part of the player library stand-in (the library isn't served here): what the data sources
// below share. A source opens a stream from the start of its data; this skips to the DataSpec's
// position, stops after its length and tells the listeners (each held once) of each read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSource implements DataSource {

    private final List<TransferListener> listeners = new ArrayList<>();
    private DataSpec dataSpec;
    private InputStream stream;
    private long bytesRemaining;
    /** The length of the stream that openStream returns, or -1 if unknown; set by openStream. */
    protected long streamLength;

    /** Opens the data at {@code dataSpec.uri} from its first byte. */
    protected abstract InputStream openStream(DataSpec dataSpec) throws IOException;

    @Override
    public void addTransferListener(TransferListener transferListener) {
        if (!listeners.contains(transferListener)) {
            listeners.add(transferListener);
        }
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        streamLength = -1;
        stream = openStream(dataSpec);
        long position = dataSpec.position + dataSpec.uriPositionOffset;
        byte[] skipped = new byte[4096];
        for (long left = position; left > 0; ) {
            int read = stream.read(skipped, 0, (int) Math.min(left, skipped.length));
            if (read == -1) {
                throw new EOFException("position " + position + " is past the end");
            }
            left -= read;
        }
        bytesRemaining = dataSpec.length != -1 ? dataSpec.length : streamLength == -1 ? -1 : streamLength - position;
        return bytesRemaining;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        int read = stream.read(buffer, offset, bytesRemaining == -1 ? length : (int) Math.min(length, bytesRemaining));
        if (read == -1) {
            if (bytesRemaining != -1) {
                throw new EOFException(bytesRemaining + " bytes missing");
            }
            return -1;
        }
        if (bytesRemaining != -1) {
            bytesRemaining -= read;
        }
        for (TransferListener listener : listeners) {
            listener.onBytesTransferred(this, dataSpec, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return dataSpec == null ? null : dataSpec.uri;
    }

    @Override
    public void close() throws IOException {
        dataSpec = null;
        if (stream != null) {
            try {
                stream.close();
            } finally {
                stream = null;
            }
        }
    }
}
