/*
 * Builds FLAC bytes by hand with DataOutputStream: the fLaC marker, metadata block headers,
 * STREAMINFO, seek table, Vorbis comment and picture blocks, and ID3v2 tags. It feeds them to
 * FlacParserUtils through MediaBytesInput. readBlocks calls readMetadataBlock until it returns
 * true for the last block, then returns what the holder gathered. Tests check the parsed fields,
 * where the input position ends up, and the exceptions for a wrong marker, a bad sync code and a
 * block that comes before STREAMINFO.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.FlacStreamInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.flac.PictureFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** FlacParserUtils over FLAC bytes made here; only its error messages are hidden. */
@RunWith(RobolectricTestRunner.class)
public class MediaFlacParserTest {

    static final byte[] MARKER = "fLaC".getBytes(StandardCharsets.US_ASCII);

    /**
     * A block header is one byte holding the last-block flag in bit 7 and the type below it,
     * followed by a 24-bit big-endian length. writeByte keeps only the low 8 bits of length >> 16,
     * and writeShort writes the low 16 bits; for example, 54 becomes 0x00 then 0x0036.
     */
    static void blockHeader(DataOutputStream out, boolean last, int type, int length) throws IOException {
        out.writeByte((last ? 0x80 : 0) | type);
        out.writeByte(length >> 16);
        out.writeShort(length);
    }

    static void streamInfo(DataOutputStream out, boolean last) throws IOException {
        // 34 bytes = 2 + 2 for the block sizes, 3 + 3 for the frame sizes, 8 packed bytes and 16
        // checksum bytes.
        blockHeader(out, last, 0, 34);
        out.writeShort(4096);
        out.writeShort(4096);
        // The three bytes {0, 0, 14} give a minimum frame size of 14, and {0, 0x30, 0} give a
        // maximum of 0x3000, as asserted below.
        out.write(new byte[] {0, 0, 14, 0, 0x30, 0});
        // 44100 Hz (20 bits), 2 channels (3 bits: 1), 16 bits (5 bits: 15), 441000 samples (36 bits)
        long packed = (44100L << 44) | (1L << 41) | (15L << 36) | 441000L;
        // writeLong writes the bit fields big-endian, the order the packed STREAMINFO fields use.
        out.writeLong(packed);
        out.write(new byte[16]);
    }

    /** An ID3v2.4 tag holding one COMM frame with the given description and text. */
    static byte[] id3WithComment(String description, String text) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Text encoding byte 3 is UTF-8 in ID3v2.4. A language code and a null-terminated
        // description come before the text.
        body.write(3);
        body.write("eng".getBytes(StandardCharsets.US_ASCII));
        body.write(description.getBytes(StandardCharsets.UTF_8));
        body.write(0);
        body.write(text.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(tag);
        out.write("ID3".getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[] {4, 0, 0});
        // The tag size counts the 10-byte frame header plus the body.
        out.writeInt(10 + body.size()); // synchsafe while under 128
        out.write("COMM".getBytes(StandardCharsets.US_ASCII));
        // ID3v2.4 frame sizes are synchsafe as well, so this plain int is correct only while the
        // body stays under 128 bytes.
        out.writeInt(body.size());
        out.writeShort(0);
        body.writeTo(out);
        return tag.toByteArray();
    }

    static FlacStreamInfo readBlocks(MediaBytesInput input) throws IOException {
        // The holder starts with no stream info; readMetadataBlock fills it in block by block.
        FlacParserUtils.StreamInfoHolder holder = new FlacParserUtils.StreamInfoHolder(null);
        while (!FlacParserUtils.readMetadataBlock(input, holder)) { }
        return holder.streamInfo;
    }

    @Test
    public void readsStreamInfoSeekTableVorbisCommentsAndPicture() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(MARKER);
        streamInfo(out, false);
        // 54 bytes are three seek points of 18 bytes each: an 8-byte sample number, an 8-byte
        // offset and a 2-byte sample count.
        blockHeader(out, false, 3, 54);
        out.writeLong(0);
        out.writeLong(0);
        out.writeShort(4096);
        out.writeLong(88200);
        out.writeLong(5000);
        out.writeShort(4096);
        out.writeLong(-1); // placeholder point ends the table
        out.write(new byte[10]);
        // Vorbis comment lengths and counts are little-endian: vendor length 4, then "vend", a
        // count of 1 and a length of 12, then the 12-byte comment, for 8 + 4 + 4 + 12 = 28 bytes.
        blockHeader(out, false, 4, 8 + 4 + 4 + 12);
        out.write(new byte[] {4, 0, 0, 0, 'v', 'e', 'n', 'd', 1, 0, 0, 0, 12, 0, 0, 0});
        out.write("TITLE=Song 1".getBytes(StandardCharsets.UTF_8));
        // Eight 4-byte fields make 32 bytes: type, MIME length, description length, width, height,
        // depth, colour count and data length. The 9 MIME bytes and 3 data bytes come on top.
        blockHeader(out, true, 6, 32 + 9 + 3);
        out.writeInt(3);
        out.writeInt(9);
        out.write("image/png".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(0);
        out.writeInt(16);
        out.writeInt(8);
        out.writeInt(24);
        out.writeInt(0);
        out.writeInt(3);
        out.write(new byte[] {1, 2, 3});
        // One byte after the last block shows that parsing stops exactly at the end of the
        // metadata: the position ends at size - 1.
        out.write(0xFF); // first frame
        MediaBytesInput input = new MediaBytesInput(bytes.toByteArray());

        assertTrue(FlacParserUtils.isFlacStream(input));
        FlacParserUtils.readFlacMarker(input);
        FlacStreamInfo info = readBlocks(input);

        assertEquals(4096, info.maxBlockSizeSamples);
        assertEquals(14, info.minFrameSize);
        assertEquals(0x3000, info.maxFrameSize);
        assertEquals(44100, info.sampleRate);
        assertEquals(2, info.channels);
        assertEquals(16, info.bitsPerSample);
        assertEquals(441000L, info.totalSamples);
        // Only two points come back, so the point whose sample number is -1 is not kept.
        assertArrayEquals(new long[] {0, 88200}, info.seekTable.pointSampleNumbers);
        assertArrayEquals(new long[] {0, 5000}, info.seekTable.pointOffsets);
        // One comment of 12 bytes comes back whole, so the little-endian lengths were read as 12
        // and 1.
        assertEquals(Arrays.asList("TITLE=Song 1"), info.vorbisComments);
        PictureFrame picture = info.pictures.get(0);
        assertEquals(3, picture.pictureType);
        assertEquals("image/png", picture.mimeType);
        assertEquals(16, picture.width);
        assertArrayEquals(new byte[] {1, 2, 3}, picture.pictureData);
        assertEquals(bytes.size() - 1, input.getPosition());
    }

    @Test
    public void peeksTheId3TagBeforeTheMarkerAndSkipsIt() throws IOException {
        byte[] tag = id3WithComment("note", "hello");
        byte[] file = Arrays.copyOf(tag, tag.length + 4);
        // The file is the tag with the marker directly after it.
        System.arraycopy(MARKER, 0, file, tag.length, 4);

        MediaBytesInput input = new MediaBytesInput(file);
        Metadata metadata = FlacParserUtils.peekMetadata(input, true);
        CommentFrame comment = (CommentFrame) metadata.e(0);
        assertEquals("note", comment.c);
        assertEquals("hello", comment.d);
        // The marker read succeeds, so peekMetadata left the read position right after the tag.
        FlacParserUtils.readFlacMarker(input);

        // Without the picture block's frames no frame is decoded, but the tag is still passed over.
        input = new MediaBytesInput(file);
        assertNull(FlacParserUtils.peekMetadata(input, false));
        // Even when nothing is decoded, the read position moves past the whole tag.
        assertEquals(tag.length, input.getPosition());

        // No tag: nothing is read.
        input = new MediaBytesInput(MARKER);
        assertNull(FlacParserUtils.peekMetadata(input, true));
        // With no tag at the front, the read position stays at 0, so a following marker read still
        // starts at the marker.
        assertEquals(0, input.getPosition());
    }

    @Test
    public void markerAndFrameSyncAreChecked() throws IOException {
        MediaBytesInput notFlac = new MediaBytesInput("OggS".getBytes(StandardCharsets.US_ASCII));
        // "OggS" is rejected both when checked and when read as the marker.
        assertFalse(FlacParserUtils.isFlacStream(notFlac));
        assertThrows(ParserException.class, () -> FlacParserUtils.readFlacMarker(notFlac));

        MediaBytesInput frame = new MediaBytesInput(new byte[] {(byte) 0xFF, (byte) 0xF9});
        // 0xFFF9 carries the 14-bit FLAC sync pattern; 0xFFF0 does not. Either way the peek
        // position ends at 0, so the code is only peeked, even when it fails.
        assertEquals(0xFFF9, FlacParserUtils.readFrameSyncCode(frame));
        assertEquals(0, frame.getPeekPosition());
        MediaBytesInput noFrame = new MediaBytesInput(new byte[] {(byte) 0xFF, (byte) 0xF0});
        assertThrows(ParserException.class, () -> FlacParserUtils.readFrameSyncCode(noFrame));
        assertEquals(0, noFrame.getPeekPosition());
    }

    @Test
    public void blocksNeedStreamInfoFirstAndUnknownOnesAreSkipped() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A type-1 block marked last, with no STREAMINFO before it.
        blockHeader(out, true, 1, 6);
        out.write(new byte[6]);
        assertThrows(IllegalArgumentException.class,
                () -> FlacParserUtils.readMetadataBlock(new MediaBytesInput(bytes.toByteArray()), new FlacParserUtils.StreamInfoHolder(null)));

        ByteArrayOutputStream withInfo = new ByteArrayOutputStream();
        DataOutputStream info = new DataOutputStream(withInfo);
        // A STREAMINFO block that is not marked last, followed by the same type-1 block, is read
        // through to its end with no seek table.
        streamInfo(info, false);
        bytes.writeTo(info);
        MediaBytesInput input = new MediaBytesInput(withInfo.toByteArray());
        assertNull(readBlocks(input).seekTable);
        assertEquals(withInfo.size(), input.getPosition());
    }
}
