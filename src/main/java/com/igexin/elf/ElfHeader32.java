/*
 * Reads the ELF32 layout: 4-byte addresses and offsets, 32-byte program headers and 8-byte dynamic
 * entries.
 */
package com.igexin.elf;

import java.io.IOException;

public final class ElfHeader32 extends ElfHeader {
    public ElfHeader32(boolean bigEndian, ElfFile file) throws IOException {
        super(bigEndian, file);
        // ELF32 header offsets: e_phoff at 28, e_shoff at 32, then e_phentsize, e_phnum and
        // e_shentsize as 16-bit fields at 42, 44 and 46.
        phoff = file.readUnsignedInt(buffer, 28);
        shoff = file.readUnsignedInt(buffer, 32);
        phentsize = file.readUnsignedShort(buffer, 42);
        phnum = file.readUnsignedShort(buffer, 44);
        shentsize = file.readUnsignedShort(buffer, 46);
    }

    @Override
    public ProgramSegment getProgramSegment(long index) throws IOException {
        // Entries sit back to back from phoff, so with phoff 52 and phentsize 32, index 2 starts
        // at 116.
        long at = phoff + index * phentsize;
        ProgramSegment segment = new ProgramSegment();
        segment.type = file.readUnsignedInt(buffer, at);
        segment.offset = file.readUnsignedInt(buffer, at + 4);
        segment.vaddr = file.readUnsignedInt(buffer, at + 8);
        // Skips p_paddr at offset 12; p_filesz, the segment's size in the file, is at 16.
        segment.filesz = file.readUnsignedInt(buffer, at + 16);
        return segment;
    }

    @Override
    public ElfSection getSectionZero() throws IOException {
        ElfSection section = new ElfSection();
        // Reads sh_info at offset 28 of the first section header. ELF keeps the real program
        // header count there when e_phnum cannot hold it.
        section.info = file.readUnsignedInt(buffer, shoff + 28);
        return section;
    }

    @Override
    public DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        // Each ELF32 dynamic entry is a 4-byte tag and a 4-byte value, so index 3 starts 24 bytes
        // after offset.
        long at = offset + index * 8L;
        DynamicEntry entry = new DynamicEntry();
        entry.tag = file.readUnsignedInt(buffer, at);
        entry.value = file.readUnsignedInt(buffer, at + 4);
        return entry;
    }
}
