/*
 * Fixed-size byte ring buffer whose read and write indexes wrap modulo capacity. Equal indexes
 * mean empty, and the write methods keep one slot free, so it holds at most capacity - 1 bytes. A
 * write that does not fit returns false and changes nothing, and readBytes returns null rather
 * than a partial result.
 */
package com.Player.Source;

public class CircularByteBuffer {
    int capacity;
    byte[] buffer;
    int readPos;
    int writePos;

    public CircularByteBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
        this.readPos = 0;
        this.writePos = 0;
    }

    /**
     * Moves readPos back by skipByts, wrapping below zero, so bytes already read become readable
     * again, and returns the new size. With capacity 8, readPos 2 and skipByts 3, readPos becomes
     * 8 + 2 - 3 = 7.
     */
    public int discard(int skipByts) {
        if (this.readPos >= skipByts) {
            this.readPos = this.readPos - skipByts;
        } else {
            this.readPos = (this.capacity + this.readPos) - skipByts;
        }
        return (this.capacity + this.writePos - this.readPos) % this.capacity;
    }

    public void clear() {
        this.readPos = 0;
        this.writePos = 0;
    }

    public byte readByte() {
        if (size() == 0) {
            // -1 is also the value of a stored 0xFF byte, so callers check size() to tell an empty
            // buffer apart.
            return -1;
        }
        byte b = this.buffer[this.readPos];
        this.readPos = (this.readPos + 1) % this.capacity;
        return b;
    }

    /**
     * Returns null when the buffer is empty or holds fewer than toRead bytes, so it never reads
     * past writePos.
     */
    public byte[] readBytes(int toRead) {
        int toEnd = this.capacity - this.readPos;
        byte[] buf = new byte[toRead];
        if (size() == 0 || toRead > size()) {
            return null;
        } else if (toEnd >= toRead) {
            System.arraycopy(this.buffer, this.readPos, buf, 0, toRead);
            this.readPos = (this.readPos + toRead) % this.capacity;
            return buf;
        } else {
            System.arraycopy(this.buffer, this.readPos, buf, 0, toEnd);
            System.arraycopy(this.buffer, 0, buf, toEnd, toRead - toEnd);
            this.readPos = (this.readPos + toRead) % this.capacity;
            return buf;
        }
    }

    public boolean writeByte(byte b) {
        // Full when advancing writePos would reach readPos.
        if ((this.writePos + 1) % this.capacity == this.readPos) {
            return false;
        }
        this.buffer[this.writePos] = b;
        this.writePos = (this.writePos + 1) % this.capacity;
        return true;
    }

    public boolean writeBytes(byte[] data) {
        if ((this.writePos + 1) % this.capacity == this.readPos) {
            return false;
        }
        int size = data.length;
        // The check keeps one slot empty, so writePos never becomes equal to readPos after a
        // write, since that state reads as empty.
        if (size > this.capacity - 1 - size()) {
            return false;
        }
        int toEnd = this.capacity - this.writePos;
        if (toEnd >= size) {
            System.arraycopy(data, 0, this.buffer, this.writePos, size);
            this.writePos = (this.writePos + data.length) % this.capacity;
            return true;
        }
        // Wrapped write: with capacity 8, writePos 6 and 4 bytes, two go to slots 6-7, writePos
        // wraps to 0, and the other two land in 0-1, leaving writePos at 2.
        System.arraycopy(data, 0, this.buffer, this.writePos, toEnd);
        this.writePos = (this.writePos + toEnd) % this.capacity;
        System.arraycopy(data, toEnd, this.buffer, this.writePos, data.length - toEnd);
        this.writePos = (this.writePos + (data.length - toEnd)) % this.capacity;
        return true;
    }

    /**
     * Same as writeBytes(byte[]) but stores only the first len bytes of data.
     */
    public boolean writeBytes(byte[] data, int len) {
        if ((this.writePos + 1) % this.capacity == this.readPos) {
            return false;
        }
        int size = len;
        if (size > this.capacity - 1 - size()) {
            return false;
        }
        int toEnd = this.capacity - this.writePos;
        if (toEnd >= size) {
            System.arraycopy(data, 0, this.buffer, this.writePos, size);
            this.writePos = (this.writePos + len) % this.capacity;
            return true;
        }
        System.arraycopy(data, 0, this.buffer, this.writePos, toEnd);
        this.writePos = (this.writePos + toEnd) % this.capacity;
        System.arraycopy(data, toEnd, this.buffer, this.writePos, len - toEnd);
        this.writePos = (this.writePos + (size - toEnd)) % this.capacity;
        return true;
    }

    public int size() {
        // Adding capacity before the modulo keeps the result non-negative: capacity 8, readPos 6
        // and writePos 2 give (2 + 8 - 6) % 8 = 4.
        return (this.writePos + this.capacity - this.readPos) % this.capacity;
    }
}
