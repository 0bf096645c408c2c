/*
 * Reads an ELF file through a FileChannel to list the shared libraries it declares as needed. The
 * class and data bytes of the header pick a 32- or 64-bit header object and a byte order, and that
 * object receives this ElfFile. getNeededLibraries finds the dynamic segment, collects name
 * offsets and the string table address, maps that address to a file offset through the loadable
 * segments, and reads each name. The channel stays open until close.
 */
package com.igexin.elf;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElfFile
implements ElfImage,
Closeable {
    /**
     * Reads use an explicit file position, so the helpers never depend on the channel's own
     * position.
     */
    private final FileChannel channel;
    // "\u007fELF" read as a little-endian int
    private final int magic;

    /**
     * A null or missing file throws IllegalArgumentException; otherwise the file is opened at once
     * and stays open until close.
     */
    public ElfFile(File file) throws FileNotFoundException {
        this.magic = 1179403647;
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException(Hb3d0e95d._se_v1("")
                    .intern());
        }
        this.channel = new FileInputStream(file).getChannel();
    }

    // Maps a virtual address to a file offset through the loadable (PT_LOAD) segments.
    private static long translateAddress(ElfHeader elfHeader, long l, long l2) throws IOException {
        // The loop bound l is the segment count; the first loadable segment whose range covers the
        // address wins, upper end included. With vaddr 0x1000, offset 0x800 and filesz 0x300,
        // address 0x1100 maps to 0x900.
        for (long n = 0L; n < l; n += 1L) {
            ProgramSegment programSegment = elfHeader.getProgramSegment(n);
            if (programSegment.type == 1L) {
                long l3 = programSegment.vaddr;
                if (l3 <= l2 && l2 <= programSegment.filesz + l3) {
                    return l2 - l3 + programSegment.offset;
                }
            }
        }
        throw new IllegalStateException(Hb3d0e95d._se_v1("")
                .intern());
    }

    private short readUnsignedByte(ByteBuffer byteBuffer, long l) throws IOException {
        this.readFully(byteBuffer, l, 1);
        return (short)(byteBuffer.get() & 255);
    }

    @Override
    public final void close() throws IOException {
        this.channel.close();
    }

    public final long readLong(ByteBuffer byteBuffer, long l) throws IOException {
        this.readFully(byteBuffer, l, 8);
        return byteBuffer.getLong();
    }

    public final int readUnsignedShort(ByteBuffer byteBuffer, long l) throws IOException {
        this.readFully(byteBuffer, l, 2);
        return byteBuffer.getShort() & 65535;
    }

    /**
     * Resets the buffer to position 0 and limit n so exactly n bytes fill from the start, and
     * loops over short reads. A file ending first gives EOFException. The buffer then rewinds so
     * the next get decodes those n bytes in the buffer's byte order.
     */
    private void readFully(ByteBuffer byteBuffer, long l, int n) throws IOException {
        long l2 = 0;
        ((Buffer) byteBuffer).position(0);
        ((Buffer) byteBuffer).limit(n);
        while (l2 < (long)n) {
            int n2 = this.channel.read(byteBuffer, l + l2);
            if (n2 == -1) throw new EOFException();
            l2 += (long)n2;
        }
        ((Buffer) byteBuffer).position(0);
    }

    private ElfHeader readHeader() throws IOException {
        this.channel.position(0L);
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The four magic bytes are fixed, so they are checked in little-endian order whatever the
        // file's own byte order.
        long l = this.readUnsignedInt(byteBuffer, 0L);
        if (l != (long)this.magic) throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        // EI_CLASS: 1 = 32-bit, 2 = 64-bit; EI_DATA: 2 = big-endian
        l = this.readUnsignedByte(byteBuffer, 4L);
        boolean bl = this.readUnsignedByte(byteBuffer, 5L) == 2;
        if (l == 1) {
            return new ElfHeader32(bl, this);
        }
        if (l != 2) throw new IllegalStateException(Hb3d0e95d._se_v1("").intern());
        return new ElfHeader64(bl, this);
    }

    // Reads a NUL-terminated string one byte per char.
    private String readString(ByteBuffer byteBuffer, long l) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        long l2 = l;
        do {
            // Bytes are read one at a time from the file; a string with no NUL before the file
            // ends raises EOFException.
            short s = this.readUnsignedByte(byteBuffer, l2);
            if (s == 0) return stringBuilder.toString();
            stringBuilder.append((char)s);
            l2 = 1 + l2;
        } while (true);
    }

    public final long readUnsignedInt(ByteBuffer byteBuffer, long l) throws IOException {
        this.readFully(byteBuffer, l, 4);
        // The mask keeps values at or above 2^31 positive, so 0xFFFFFFFF becomes 4294967295 rather
        // than -1.
        return (long)byteBuffer.getInt() & 4294967295L;
    }

    // Returns the names of the libraries listed as DT_NEEDED in the dynamic section.
    public final List<String> getNeededLibraries() throws IOException {
        this.channel.position(0L);
        List<String> libraries = new ArrayList<>();
        this.channel.position(0L);
        ByteBuffer headerBuffer = ByteBuffer.allocate(8);
        ByteOrder littleEndian = ByteOrder.LITTLE_ENDIAN;
        headerBuffer.order(littleEndian);
        if (this.readUnsignedInt(headerBuffer, 0L) != (long)this.magic) {
            throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        }
        short elfClass = this.readUnsignedByte(headerBuffer, 4L);
        boolean bigEndian = this.readUnsignedByte(headerBuffer, 5L) == 2;
        ElfHeader header;
        if (elfClass == 1) {
            header = new ElfHeader32(bigEndian, this);
        } else {
            if (elfClass != 2) throw new IllegalStateException(Hb3d0e95d._se_v1("").intern());
            header = new ElfHeader64(bigEndian, this);
        }
        ByteBuffer stringBuffer = ByteBuffer.allocate(8);
        stringBuffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : littleEndian);
        long segmentCount = header.phnum;
        // PN_XNUM: the real count is kept in section 0
        if (segmentCount == 65535L) {
            segmentCount = header.getSectionZero().info;
        }
        long dynamicOffset = 0L;
        // Only the first dynamic segment found is used.
        for (long n = 0L; n < segmentCount; n += 1L) {
            ProgramSegment segment = header.getProgramSegment(n);
            // PT_DYNAMIC
            if (segment.type == 2L) {
                dynamicOffset = segment.offset;
                break;
            }
        }
        // A file with no dynamic segment yields an empty unmodifiable list.
        if (dynamicOffset == 0L) return Collections.unmodifiableList(libraries);
        List<Long> nameOffsets = new ArrayList<>();
        long stringTableAddress = 0L;
        int n = 0;
        DynamicEntry entry;
        // Entries are read in order until the one with tag 0, which is read too; the scan relies
        // on that terminating entry being present.
        do {
            entry = header.getDynamicEntry(dynamicOffset, n);
            long tag = entry.tag;
            if (tag == 1L) {
                // DT_NEEDED
                nameOffsets.add(Long.valueOf(entry.value));
            } else if (tag == 5L) {
                // DT_STRTAB
                stringTableAddress = entry.value;
            }
            ++n;
        } while (entry.tag != 0L);
        // A missing string table is an error even when no needed entries were found.
        if (stringTableAddress == 0L) throw new IllegalStateException(Hb3d0e95d._se_v1("").intern());
        // The string table address is a virtual address and must be mapped to a file offset; each
        // collected value is an offset inside that table.
        long stringTableOffset = ElfFile.translateAddress(header, segmentCount, stringTableAddress);
        for (Long nameOffset : nameOffsets) {
            libraries.add(this.readString(stringBuffer, nameOffset.longValue() + stringTableOffset));
        }
        // Unlike the empty case, this list is a plain modifiable ArrayList.
        return libraries;
    }
}
