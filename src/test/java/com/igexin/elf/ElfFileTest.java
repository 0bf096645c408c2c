/*
 * Builds minimal ELF shared libraries byte by byte and checks ElfFile.getNeededLibraries against
 * them. The cases are a 64-bit little-endian library, a 32-bit big-endian library, one whose
 * second program header is not PT_DYNAMIC, and a file without the ELF magic. Each built file holds
 * an ELF header, two program headers, a four-entry dynamic section and a string table. The
 * DT_STRTAB entry gives a virtual address, and only the PT_LOAD segment maps it back to a file
 * offset.
 */
package com.igexin.elf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElfFileTest {
    // A library whose dynamic section names libc.so and liblog.so, its string table found through PT_LOAD.
    private static File library(boolean is64, ByteOrder order, boolean withDynamic) throws Exception {
        // Sizes are 64 or 52 bytes for the ELF header, 56 or 32 per program header and 16 or 8 per
        // dynamic entry. Worked for 64-bit: dynOff = 64 + 112 = 176 and strOff = 176 + 64 = 240.
        // For 32-bit: dynOff = 52 + 64 = 116 and strOff = 116 + 32 = 148.
        int eh = is64 ? 64 : 52, ph = is64 ? 56 : 32, dyn = is64 ? 16 : 8;
        int dynOff = eh + 2 * ph, strOff = dynOff + 4 * dyn;
        byte[] strings = "\0libc.so\0liblog.so\0".getBytes("US-ASCII");
        ByteBuffer b = ByteBuffer.allocate(strOff + strings.length).order(order);
        // Writes the magic, then EI_CLASS (1 for 32-bit, 2 for 64-bit) and EI_DATA (1 for
        // little-endian, 2 for big-endian). All later writes use absolute indexes, so this is the
        // only relative put.
        b.put(new byte[]{0x7f, 'E', 'L', 'F', (byte) (is64 ? 2 : 1), (byte) (order == ByteOrder.BIG_ENDIAN ? 2 : 1)});
        long base = 0x10000;
        if (is64) {
            // e_phoff, e_phentsize and e_phnum sit at offsets 32, 54 and 56 in a 64-bit header. In
            // a 32-bit header they sit at 28, 42 and 44.
            b.putLong(32, eh).putShort(54, (short) ph).putShort(56, (short) 2);
        } else {
            b.putInt(28, eh).putShort(42, (short) ph).putShort(44, (short) 2);
        }
        // Type 1 is PT_LOAD, covering the whole file from offset 0 at vaddr base. A virtual
        // address minus base is therefore its file offset.
        segment(b, is64, eh, 1, 0, base, b.capacity());
        // Type 2 is PT_DYNAMIC. Without it the header gets type 4 (PT_NOTE), so the file has no
        // dynamic segment.
        segment(b, is64, eh + ph, withDynamic ? 2 : 4, dynOff, base + dynOff, 4 * dyn);
        // Two DT_NEEDED (1) entries point at string offsets 1 and 9, where libc.so and liblog.so
        // start after the leading NUL. DT_STRTAB (5) holds the table's virtual address, and
        // DT_NULL (0) ends the list.
        long[][] entries = {{1, 1}, {1, 9}, {5, base + strOff}, {0, 0}};
        for (int i = 0; i < entries.length; i++) {
            if (is64) {
                b.putLong(dynOff + i * dyn, entries[i][0]).putLong(dynOff + i * dyn + 8, entries[i][1]);
            } else {
                b.putInt(dynOff + i * dyn, (int) entries[i][0]).putInt(dynOff + i * dyn + 4, (int) entries[i][1]);
            }
        }
        System.arraycopy(strings, 0, b.array(), strOff, strings.length);
        File file = File.createTempFile("lib", ".so");
        file.deleteOnExit();
        Files.write(file.toPath(), b.array());
        return file;
    }

    /**
     * In a 64-bit header, p_type, p_offset, p_vaddr and p_filesz sit at 0, 8, 16 and 32. In a
     * 32-bit header they sit at 0, 4, 8 and 16. p_memsz stays zero.
     */
    private static void segment(ByteBuffer b, boolean is64, int at, int type, long offset, long vaddr, long size) {
        b.putInt(at, type);
        if (is64) {
            b.putLong(at + 8, offset).putLong(at + 16, vaddr).putLong(at + 32, size);
        } else {
            b.putInt(at + 4, (int) offset).putInt(at + 8, (int) vaddr).putInt(at + 16, (int) size);
        }
    }

    @Test
    public void listsNeededLibrariesOf64BitLittleEndianLibrary() throws Exception {
        try (ElfFile elf = new ElfFile(library(true, ByteOrder.LITTLE_ENDIAN, true))) {
            assertEquals(Arrays.asList("libc.so", "liblog.so"), elf.getNeededLibraries());
        }
    }

    @Test
    public void listsNeededLibrariesOf32BitBigEndianLibrary() throws Exception {
        try (ElfFile elf = new ElfFile(library(false, ByteOrder.BIG_ENDIAN, true))) {
            assertEquals(Arrays.asList("libc.so", "liblog.so"), elf.getNeededLibraries());
        }
    }

    @Test
    public void libraryWithoutDynamicSegmentNeedsNothing() throws Exception {
        try (ElfFile elf = new ElfFile(library(true, ByteOrder.LITTLE_ENDIAN, false))) {
            assertTrue(elf.getNeededLibraries().isEmpty());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void fileWithoutElfMagicIsRefused() throws Exception {
        File file = File.createTempFile("lib", ".so");
        file.deleteOnExit();
        // Sixty-four zero bytes are enough for a header but have no magic, so
        // IllegalArgumentException is expected.
        Files.write(file.toPath(), new byte[64]);
        try (ElfFile elf = new ElfFile(file)) {
            elf.getNeededLibraries();
        }
    }
}
