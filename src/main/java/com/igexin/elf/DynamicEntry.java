/*
 * One ELF dynamic-section entry, with tag and value held as long.
 */
package com.igexin.elf;

public final class DynamicEntry {
    public long tag;
    public long value;
}
