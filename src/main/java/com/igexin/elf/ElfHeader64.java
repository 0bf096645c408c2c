/*
 * Reads the ELF64 layout: 8-byte addresses and offsets, with fields placed further apart than in
 * ELF32.
 */
package com.igexin.elf;

import java.io.IOException;

public final class ElfHeader64 extends ElfHeader {
    public ElfHeader64(boolean bigEndian, ElfFile file) throws IOException {
        super(bigEndian, file);
        // ELF64 header offsets: e_phoff at 32, e_shoff at 40, then e_phentsize, e_phnum and
        // e_shentsize as 16-bit fields at 54, 56 and 58.
        phoff = file.readLong(buffer, 32);
        shoff = file.readLong(buffer, 40);
        phentsize = file.readUnsignedShort(buffer, 54);
        phnum = file.readUnsignedShort(buffer, 56);
        shentsize = file.readUnsignedShort(buffer, 58);
    }

    @Override
    public ProgramSegment getProgramSegment(long index) throws IOException {
        // With phoff 64 and phentsize 56, index 1 starts at 120.
        long at = phoff + index * phentsize;
        ProgramSegment segment = new ProgramSegment();
        segment.type = file.readUnsignedInt(buffer, at);
        // In ELF64, p_flags sits at 4 right after p_type, which moves p_offset to 8, p_vaddr to 16
        // and p_filesz to 32.
        segment.offset = file.readLong(buffer, at + 8);
        segment.vaddr = file.readLong(buffer, at + 16);
        segment.filesz = file.readLong(buffer, at + 32);
        return segment;
    }

    @Override
    public ElfSection getSectionZero() throws IOException {
        ElfSection section = new ElfSection();
        // sh_info sits at offset 44 in a 64-bit section header.
        section.info = file.readUnsignedInt(buffer, shoff + 44);
        return section;
    }

    @Override
    public DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        // ELF64 dynamic entries are 16 bytes, an 8-byte tag and an 8-byte value, so index 3 starts
        // 48 bytes after offset.
        long at = offset + index * 16L;
        DynamicEntry entry = new DynamicEntry();
        entry.tag = file.readLong(buffer, at);
        entry.value = file.readLong(buffer, at + 8);
        return entry;
    }
}
