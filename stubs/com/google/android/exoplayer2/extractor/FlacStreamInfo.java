// Stand-in for the player library's FLAC stream metadata (the library isn't served here): the
// STREAMINFO block's values, plus the seek table, Vorbis comments and pictures read after it.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.metadata.flac.PictureFrame;
import com.google.android.exoplayer2.util.ParsableBitArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FlacStreamInfo {

    /** The SEEKTABLE block: the sample number and byte offset (from the first frame) of each point. */
    public static final class SeekTable {
        public final long[] pointSampleNumbers;
        public final long[] pointOffsets;

        public SeekTable(long[] pointSampleNumbers, long[] pointOffsets) {
            this.pointSampleNumbers = pointSampleNumbers;
            this.pointOffsets = pointOffsets;
        }
    }

    public final int minBlockSizeSamples;
    public final int maxBlockSizeSamples;
    public final int minFrameSize;
    public final int maxFrameSize;
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;
    public final long totalSamples;
    public final SeekTable seekTable;
    public final List<String> vorbisComments;
    public final List<PictureFrame> pictures;

    /** Reads the 34-byte STREAMINFO body that starts at {@code offset}. */
    public FlacStreamInfo(byte[] data, int offset) {
        ParsableBitArray bits = new ParsableBitArray(data);
        bits.readBits(offset * 8);
        minBlockSizeSamples = bits.readBits(16);
        maxBlockSizeSamples = bits.readBits(16);
        minFrameSize = bits.readBits(24);
        maxFrameSize = bits.readBits(24);
        sampleRate = bits.readBits(20);
        channels = bits.readBits(3) + 1;
        bitsPerSample = bits.readBits(5) + 1;
        totalSamples = ((long) bits.readBits(4) << 32) | (bits.readBits(32) & 0xFFFFFFFFL);
        seekTable = null;
        vorbisComments = Collections.emptyList();
        pictures = Collections.emptyList();
    }

    private FlacStreamInfo(FlacStreamInfo from, SeekTable seekTable, List<String> vorbisComments,
            List<PictureFrame> pictures) {
        minBlockSizeSamples = from.minBlockSizeSamples;
        maxBlockSizeSamples = from.maxBlockSizeSamples;
        minFrameSize = from.minFrameSize;
        maxFrameSize = from.maxFrameSize;
        sampleRate = from.sampleRate;
        channels = from.channels;
        bitsPerSample = from.bitsPerSample;
        totalSamples = from.totalSamples;
        this.seekTable = seekTable;
        this.vorbisComments = vorbisComments;
        this.pictures = pictures;
    }

    public FlacStreamInfo withSeekTable(SeekTable seekTable) {
        return new FlacStreamInfo(this, seekTable, vorbisComments, pictures);
    }

    /** A copy with {@code comments} added to the Vorbis comments. */
    public FlacStreamInfo withVorbisComments(List<String> comments) {
        return new FlacStreamInfo(this, seekTable, concat(vorbisComments, comments), pictures);
    }

    /** A copy with {@code pictures} added to the pictures. */
    public FlacStreamInfo withPictures(List<PictureFrame> pictures) {
        return new FlacStreamInfo(this, seekTable, vorbisComments, concat(this.pictures, pictures));
    }

    private static <T> List<T> concat(List<T> first, List<T> second) {
        List<T> all = new ArrayList<>(first);
        all.addAll(second);
        return Collections.unmodifiableList(all);
    }
}
