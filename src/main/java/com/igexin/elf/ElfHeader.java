/*
 * Holds the program and section header offsets and entry sizes read from an ELF file header. The
 * abstract readers fetch one program header, section zero's header and one dynamic entry, and each
 * word size gets its own subclass. Each subclass constructor fills the public fields through
 * ElfFile reads that all share one buffer.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// The ELF file header, and the tables it points to, for one word size.
public abstract class ElfHeader {
    public final boolean bigEndian;
    public final ElfFile file;
    /**
     * Eight bytes fits the widest field read, a 64-bit word, and the constructor sets its order to
     * the file's endianness.
     */
    protected final ByteBuffer buffer = ByteBuffer.allocate(8);
    public long phoff;
    public long shoff;
    public int phentsize;
    /**
     * Read from a 16-bit field, but held as long so offset sums with it stay in long arithmetic.
     */
    public long phnum;
    public int shentsize;

    protected ElfHeader(boolean bigEndian, ElfFile file) {
        this.bigEndian = bigEndian;
        this.file = file;
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    public abstract ProgramSegment getProgramSegment(long index) throws IOException;

    public abstract ElfSection getSectionZero() throws IOException;

    public abstract DynamicEntry getDynamicEntry(long offset, int index) throws IOException;
}
