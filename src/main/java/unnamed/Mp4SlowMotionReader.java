/*
 * Locates a trailer of typed segments at the end of an MP4 file and turns its slow-motion text
 * into SlowMotionData entries. Each read call does one step picked by state and leaves in
 * seekPosition where the next call must read: the last 8 bytes, then the reference list before the
 * SEFT header, then the first referenced atom, and finally 0. A step that finds no SEFT header or
 * no wanted references also seeks to 0. atoms and atomSize carry results between steps; reset
 * empties atoms and returns to the first state.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Mp4SlowMotionReader {

    /**
     * Split slow-motion text: '*' separates segments, and ':' separates the three fields of one
     * segment.
     */
    public static final CharSplitter colonSplitter = CharSplitter.on(':');

    public static final CharSplitter asteriskSplitter = CharSplitter.on('*');

    public final List<Atom> atoms = new ArrayList<>();

    public int state = STATE_SEEKING_TO_END;

    /**
     * Trailer size in bytes: the length stored in the last header plus the 8-byte header itself.
     */
    public int atomSize;

    // Maps a segment name to its numeric segment type.
    public static int getSegmentType(String typeString) throws ParserException {
        // Unknown names throw as a malformed container, which aborts the whole parse.
        if (typeString.equals(Hb3d0e95d._se_v1("").intern())) {
            return 2192;
        } else if (typeString.equals(Hb3d0e95d._se_v1("").intern())) {
            return 2819;
        } else if (typeString.equals(Hb3d0e95d._se_v1("").intern())) {
            return 2816;
        } else if (typeString.equals(Hb3d0e95d._se_v1("").intern())) {
            return 2820;
        } else if (typeString.equals(Hb3d0e95d._se_v1("").intern())) {
            return 2817;
        }
        throw ParserException.createForMalformedContainer(Hb3d0e95d._se_v1("").intern(), null);
    }

    /**
     * Reads numSidxBytes of text as start:end:factor groups joined by '*'. Each group becomes a
     * segment whose speed divisor is 2 to the power of factor minus 1; e.g. "0:1000:3*2000:3000:1"
     * gives divisors 4 and 1.
     */
    public static SlowMotionData parseSlowMotionData(ParsableByteArray payload, int numSidxBytes) throws ParserException {
        List<SlowMotionData.Segment> segments = new ArrayList<>();

        String segmentsStr = payload.readString(numSidxBytes);
        List<String> segmentsInfo = asteriskSplitter.splitToList(segmentsStr);
        for (int i = 0; i < segmentsInfo.size(); i++) {
            List<String> segmentInfo = colonSplitter.splitToList(segmentsInfo.get(i));
            // A group without exactly three fields, or with a non-numeric field, is malformed.
            if (segmentInfo.size() != 3) {
                throw ParserException.createForMalformedContainer(null, null);
            }
            try {
                long startTimeMs = Long.parseLong(segmentInfo.get(0));
                long endTimeMs = Long.parseLong(segmentInfo.get(1));
                int divisionFactor = Integer.parseInt(segmentInfo.get(2));
                int speedDivisor = 1 << (divisionFactor - 1);
                segments.add(new SlowMotionData.Segment(startTimeMs, endTimeMs, speedDivisor));
            } catch (NumberFormatException e) {
                throw ParserException.createForMalformedContainer(null, e);
            }
        }
        return new SlowMotionData(segments);
    }

    public final void readAtomHeader(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        ParsableByteArray atomHeader = new ParsableByteArray(Atom.HEADER_SIZE);
        input.readFully(atomHeader.getData(), 0, Atom.HEADER_SIZE);
        atomSize = atomHeader.readInt() + Atom.HEADER_SIZE;
        int atomType = atomHeader.readTag();
        if (atomType != Atom.TYPE_SEFT) {
            // Not a SEFT trailer: seek to 0 with the state unchanged.
            seekPosition.position = 0;
            return;
        }
        // Needs at least 20 bytes so the reference list length is not negative, and a start at or
        // after byte 0; e.g. a file end of 1000 and atomSize 60 seek to 952.
        if (atomSize < Atom.FULL_HEADER_SIZE + Atom.HEADER_SIZE || atomSize - Atom.FULL_HEADER_SIZE > input.getPosition()) {
            throw ParserException.createForMalformedContainer(null, null);
        }
        seekPosition.position = input.getPosition() - (atomSize - Atom.FULL_HEADER_SIZE);
        state = STATE_READING_ATOM_LIST;
    }

    public int read(ExtractorInput input, PositionHolder seekPosition, List<Metadata.Entry> out) throws IOException {
        switch (state) {
            case STATE_SEEKING_TO_END:
                long inputLength = input.getLength();
                // An unknown length (-1) or a file shorter than 8 bytes seeks to 0 instead of to
                // the last header.
                seekPosition.position = (inputLength != -1L && inputLength >= Atom.HEADER_SIZE) ? inputLength - Atom.HEADER_SIZE : 0;
                state = STATE_READING_ATOM_HEADER;
                break;
            case STATE_READING_ATOM_HEADER:
                readAtomHeader(input, seekPosition);
                break;
            case STATE_READING_ATOM_LIST:
                readAtomList(input, seekPosition);
                break;
            case STATE_PARSING_SLOWMOTION_ATOMS:
                parseSlowMotionAtoms(input, out);
                seekPosition.position = 0;
                break;
            default:
                throw new IllegalStateException();
        }
        return 1;
    }

    public final void readAtomList(ExtractorInput input, PositionHolder holder) throws IOException {
        long fileLength = input.getLength();
        // Bytes between the 12-byte full header and the 8-byte end header; e.g. atomSize 60 leaves
        // 40, read from the current position.
        int atomsSize = atomSize - Atom.FULL_HEADER_SIZE - Atom.HEADER_SIZE;
        ParsableByteArray atomsBuffer = new ParsableByteArray(atomsSize);
        input.readFully(atomsBuffer.getData(), 0, atomsSize);
        // Each reference takes 12 bytes; integer division drops a partial tail, so 40 bytes hold
        // 3.
        for (int i = 0; i < atomsSize / Atom.REFERENCE_SIZE; i++) {
            atomsBuffer.skipBytes(2);
            short atomType = atomsBuffer.readShort();
            // Only the five segment codes are kept; any other reference skips its last 8 bytes so
            // each entry stays 12 bytes long.
            if (atomType == 2192 || atomType == 2816 || atomType == 2817 || atomType == 2819 || atomType == 2820) {
                // Counted back from the trailer start using the field atomSize, since the local is
                // declared after; e.g. length 1000, atomSize 60 and a stored 100 give 840.
                long atomOffset = fileLength - atomSize - atomsBuffer.readInt();
                int atomSize = atomsBuffer.readInt();
                atoms.add(new Atom(atomType, atomOffset, atomSize));
            } else {
                atomsBuffer.skipBytes(8);
            }
        }
        if (atoms.isEmpty()) {
            holder.position = 0;
            return;
        }
        state = STATE_PARSING_SLOWMOTION_ATOMS;
        // Expects the first reference to hold the lowest offset, since later atoms are located
        // relative to it.
        holder.position = atoms.get(0).offset;
    }

    public final void parseSlowMotionAtoms(ExtractorInput input, List<Metadata.Entry> out) throws IOException {
        long cachePosition = input.getPosition();
        // Buffers everything from the first atom up to the trailer start. A negative length means
        // the atom lies inside the trailer, and more than Integer.MAX_VALUE cannot fit in one
        // array.
        long trailerLength = input.getLength() - input.getPosition() - atomSize;
        if (trailerLength < 0 || trailerLength > Integer.MAX_VALUE) {
            throw ParserException.createForMalformedContainer(null, null);
        }
        int bufferSize = (int) trailerLength;
        ParsableByteArray trailerBuffer = new ParsableByteArray(bufferSize);
        input.readFully(trailerBuffer.getData(), 0, bufferSize);
        for (int i = 0; i < atoms.size(); i++) {
            Atom atom = atoms.get(i);
            long atomPosition = atom.offset - cachePosition;
            // Needs room for the 4 skipped bytes and the 4-byte name length; with bufferSize 100,
            // positions 0 to 92 pass.
            if (atomPosition < 0 || atomPosition > bufferSize - (Atom.SEGMENT_TYPE_SIZE_OFFSET + 4)) {
                throw ParserException.createForMalformedContainer(null, null);
            }
            trailerBuffer.setPosition((int) atomPosition);
            trailerBuffer.skipBytes(Atom.SEGMENT_TYPE_SIZE_OFFSET);
            int segmentTypeLength = trailerBuffer.readInt();
            long bytesAfterLength = bufferSize - atomPosition - (Atom.SEGMENT_TYPE_SIZE_OFFSET + 4);
            // The name must fit in the bytes after its length field.
            if (segmentTypeLength < 0 || segmentTypeLength > bytesAfterLength) {
                throw ParserException.createForMalformedContainer(null, null);
            }
            String segmentTypeStr = trailerBuffer.readString(segmentTypeLength);
            int segmentTypeValue = getSegmentType(segmentTypeStr);
            int segmentPayloadSize = atom.size - (segmentTypeLength + Atom.HEADER_SIZE);
            switch (segmentTypeValue) {
                case 2820:
                case 2817:
                case 2819:
                case 2816:
                    break;
                case 2192:
                    // The payload must fit after the name in the buffer.
                    if (segmentPayloadSize < 0 || segmentPayloadSize > bytesAfterLength - segmentTypeLength) {
                        throw ParserException.createForMalformedContainer(null, null);
                    }
                    SlowMotionData slowMotionData = parseSlowMotionData(trailerBuffer, segmentPayloadSize);
                    out.add(slowMotionData);
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public void reset() {
        atoms.clear();
        state = STATE_SEEKING_TO_END;
    }

    private static final int STATE_READING_ATOM_HEADER = 1;

    private static final int STATE_READING_ATOM_LIST = 2;

    private static final int STATE_PARSING_SLOWMOTION_ATOMS = 3;

    private static final int STATE_SEEKING_TO_END = 0;

    public static final class Atom {

        // ASCII "SEFT"
        public static final int TYPE_SEFT = 1397048916;

        private static final int SEGMENT_TYPE_SIZE_OFFSET = 4;

        private static final int HEADER_SIZE = 8;

        private static final int FULL_HEADER_SIZE = 12;

        /**
         * Reference entry: 2 skipped bytes, a 2-byte type, a 4-byte offset and a 4-byte size.
         */
        private static final int REFERENCE_SIZE = 12;

        public final int type;

        public final long offset;

        /**
         * Covers the 8 bytes before the name, the name itself and the payload.
         */
        public final int size;

        public Atom(int type, long offset, int size) {
            this.type = type;
            this.offset = offset;
            this.size = size;
        }
    }
}
