// Stand-in for the player library's TransferListener (the library isn't served here): told of the
// bytes a data source reads.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
    void onBytesTransferred(DataSource source, DataSpec dataSpec, int bytesTransferred);
}
