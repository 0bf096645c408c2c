package com.igexin.elf;

// A native library image whose needed libraries can be listed.
public interface ElfImage {
}
