// Stand-in for the BLKV key-value store's JNI bridge (com.bilibili.lib.blkv.internal.NativeBridge, native, not served): real off-heap memory through sun.misc.Unsafe.
package com.bilibili.lib.blkv.internal;

import java.lang.reflect.Field;
import sun.misc.Unsafe;

/** Addresses are real native addresses; values are read and written in the machine's byte order, as the C code does. */
public final class NativeBridge {
    private static final Unsafe UNSAFE = loadUnsafe();

    private NativeBridge() {
    }

    private static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static long malloc(int size) {
        long address = UNSAFE.allocateMemory(size);
        UNSAFE.setMemory(address, size, (byte) 0);
        return address;
    }

    public static void free(long address) {
        UNSAFE.freeMemory(address);
    }

    public static int pageSize() {
        return UNSAFE.pageSize();
    }

    public static byte peekByte(long address, int index) {
        return UNSAFE.getByte(address + index);
    }

    public static short peekShort(long address, int index) {
        return UNSAFE.getShort(address + index);
    }

    public static int peekInt(long address, int index) {
        return UNSAFE.getInt(address + index);
    }

    public static long peekLong(long address, int index) {
        return UNSAFE.getLong(address + index);
    }

    public static void peekBytes(long address, int index, byte[] dst, int offset, int length) {
        checkRange(dst, offset, length);
        UNSAFE.copyMemory(null, address + index, dst, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, length);
    }

    public static void pokeByte(long address, int index, byte value) {
        UNSAFE.putByte(address + index, value);
    }

    public static void pokeShort(long address, int index, short value) {
        UNSAFE.putShort(address + index, value);
    }

    public static void pokeInt(long address, int index, int value) {
        UNSAFE.putInt(address + index, value);
    }

    public static void pokeLong(long address, int index, long value) {
        UNSAFE.putLong(address + index, value);
    }

    public static void pokeBytes(long address, int index, byte[] src, int offset, int length) {
        checkRange(src, offset, length);
        UNSAFE.copyMemory(src, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, null, address + index, length);
    }

    private static void checkRange(byte[] array, int offset, int length) {
        if (offset < 0 || length < 0 || offset > array.length - length) {
            throw new IndexOutOfBoundsException("offset=" + offset + " length=" + length + " size=" + array.length);
        }
    }
}
