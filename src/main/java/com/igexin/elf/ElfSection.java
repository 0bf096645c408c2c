/*
 * Holds the one section header field read: sh_info.
 */
package com.igexin.elf;

public final class ElfSection {
    public long info;
}
