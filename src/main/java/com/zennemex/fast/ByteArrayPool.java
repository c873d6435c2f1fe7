/*
 * Recycles byte arrays within a byte budget so callers can reuse memory instead of allocating. The
 * same pooled arrays sit in two lists: one in insertion order for eviction, one sorted by length
 * for lookup. getBuffer takes an array out of both lists; returnBuffer adds it to both, then
 * evicts the oldest until the total fits; all are synchronized on the pool.
 */
package com.zennemex.fast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 内存缓存/复用机制，复用内存，避免频繁GC
 */

public class ByteArrayPool {
    /**
     * Compares buffers by size
     */
    protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
        public int compare(byte[] lhs, byte[] rhs) {
            return compareBySize(lhs, rhs);
        }

        public int compareBySize(byte[] lhs, byte[] rhs) {
            // Array lengths are never negative, so this subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };
    private List<byte[]> insertionOrder;// 按插入时间排序

    private List<byte[]> sizeOrder; // 按大小排序
    private int currentSize;
    private final int sizeLimit;

    /**
     * @param sizeLimit the maximum size of the pool, in bytes
     */
    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        insertionOrder = new LinkedList<byte[]>();
        sizeOrder = new ArrayList<byte[]>(64);
        currentSize = 0;
    }

    /**
     * 获取对应尺寸的内存缓存
     */
    public synchronized byte[] getBuffer(int size) {
        // The scan runs in ascending length, so the smallest fitting array wins: with 100, 200 and
        // 400 held, a request for 150 gets the 200-byte array, longer than asked.
        for (int i = 0; i < sizeOrder.size(); i++) {
            byte[] buf = sizeOrder.get(i);
            if (buf.length >= size) {
                currentSize -= buf.length;
                sizeOrder.remove(i);
                insertionOrder.remove(buf);
                return buf;
            }
        }
        // A fresh array is not tracked by the pool until it is returned.
        return new byte[size];
    }

    /**
     * 缓存内存
     */
    public synchronized void returnBuffer(byte[] buf) {
        // An array larger than the whole budget would be evicted at once, so it is never kept.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }

        insertionOrder.add(buf);
        int pos = Collections.binarySearch(sizeOrder, buf, sizeComparator);
        if (pos < 0) {
            // A miss returns -(insertion point) - 1: inserting 200 into [100, 400] gives -2, so
            // pos becomes 1 and the list stays sorted.
            pos = -pos - 1;
        }
        sizeOrder.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

    /**
     * 只缓存内存大小为sizeLimit byte 的内存
     */
    private synchronized void trimToSize() {
        while (currentSize > sizeLimit) {
            // Evicts by age, not size, until the total is at or below the limit.
            byte[] buf = insertionOrder.remove(0);
            sizeOrder.remove(buf);
            currentSize -= buf.length;
        }
    }
}
