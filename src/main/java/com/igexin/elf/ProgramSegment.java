/*
 * Holds the program header fields read for one segment, each widened to long.
 */
package com.igexin.elf;

public final class ProgramSegment {
    public long type;
    public long offset;
    public long vaddr;
    public long filesz;
}
