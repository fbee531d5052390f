/*
 * Stores a growable sequence of bits in a BitSet and reads fixed-width integer fields back out of
 * it. Fields are written most significant bit first. appendBits and writeBitsAt pass the value to
 * writeBits, which fills backward from the field's last index. The getters build a binary string
 * forward from the start index and parse it. lastIndex marks the highest written bit and sets the
 * result of size(), toBitString() and toByteArray(). Each public method locks the instance, so a
 * sequence of calls needs outside locking to act as one step.
 */
package com.pelbelor.livelib.data;

import java.util.Arrays;
import java.util.BitSet;

public class BitArray
{


    private volatile BitSet bits;
    /**
     * Highest bit index written so far, or -1 when empty. Appends, setBooleans and writeBitsAt
     * raise it, and reset() puts it back to -1.
     */
    private volatile int lastIndex = -1;

    public BitArray()
    {
        bits = new BitSet(1024);
    }

    public BitArray(int capacity)
    {
        bits = new BitSet(capacity);
    }

    public BitArray(byte[] byteArray)
    {
        bits = BitSet.valueOf(byteArray);

        for (byte b : byteArray)
        {
            appendBits(b, 8);
        }
    }

    /**
     * Writes the low length bits of bitValue so the lowest bit lands at startIndex and higher bits
     * go to lower indices. For length 3, value 5 and startIndex 2, bits 0, 1 and 2 become 1, 0, 1.
     * Unfilled slots of realBitArray hold '\0', so they write zeros. length can be at most 32.
     */
    private void writeBits(int length, int bitValue, int startIndex)
    {

        String bitString = Integer.toBinaryString(bitValue);

        char[] charArray = bitString.toCharArray();

        char[] realBitArray = new char[32];

        // Right-aligns the digits so slot 31 always holds the lowest bit. A negative value already
        // has 32 digits, so it fills every slot.
        System.arraycopy(charArray, 0, realBitArray, 32 - charArray.length, charArray.length);

        for (int i = 31; i > 31 - length; )
        {
            bits.set(startIndex--, realBitArray[i--] == '1');
        }

    }

    public synchronized void reset()
    {
        bits.clear();
        lastIndex = -1;
    }

    public synchronized int size()
    {
        return lastIndex + 1;
    }

    public synchronized byte[] getBytes()
    {

        return toByteArray();
    }

    public synchronized String bitString(int startIndex, int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; )
        {
            if (bits.get(startIndex + i))
            {
                sb.append('1');
                i++;
            } else
            {
                sb.append('0');
                i++;
            }
        }
        return sb.toString();
    }

    private synchronized String invertedBitString(int startIndex, int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; )
        {
            if (bits.get(startIndex + i))
            {
                sb.append('0');
                i++;
            } else
            {
                sb.append('1');
                i++;
            }
        }
        return sb.toString();
    }

    public synchronized String toBitString()
    {
        return bitString(0, lastIndex + 1);
    }

    public synchronized void appendBooleans(boolean... bools)
    {
        for (boolean currentBool : bools)
        {
            bits.set(++lastIndex, currentBool);
        }
    }

    public synchronized void setBooleans(int startIndex, boolean... bools)
    {
        for (boolean currentBool : bools)
        {
            bits.set(startIndex++, currentBool);
        }
        // Steps back to the last index actually written before comparing it with lastIndex.
        startIndex--;
        if (startIndex > lastIndex)
        {
            lastIndex = startIndex;
        }
    }

    public synchronized void appendBits(int bitValue, int length)
    {
        // Moving lastIndex first gives the field's last position, because writeBits fills backward
        // from there.
        lastIndex += length;
        writeBits(length, bitValue, lastIndex);
    }

    public synchronized void appendInt(int i)
    {
        appendBits(i, 32);
    }

    public synchronized void writeBitsAt(int startIndex, int length, int bitValue)
    {
        if (length == 0)
        {
            return;
        }
        // Last bit of the field. A write past the end grows size(), while a write inside only
        // overwrites and never shrinks it.
        int endIndex = startIndex + length - 1;
        if (endIndex > lastIndex)
        {
            lastIndex = endIndex;
        }
        writeBits(length, bitValue, endIndex);
    }

    public synchronized long getUnsignedLong(int startIndex, int length)
    {
        if (length <= 0)
        {
            return 0;
        }
        // Reads the bits as an unsigned binary number. A 64-bit field whose first bit is set
        // exceeds Long.MAX_VALUE, and Long.valueOf then throws NumberFormatException.
        return Long.valueOf(bitString(startIndex, length), 2);
    }

    public synchronized long getSignedLong(int startIndex, int length)
    {
        // Fields of zero or one bit return 0 without reading anything.
        if (length <= 1)
        {
            return 0;
        }

        // A set first bit marks a negative two's-complement value. Inverting gives |v| - 1, so for
        // "110" the inverted "001" is 1 and the result is -1 - 1 = -2.
        if (bits.get(startIndex))
        {

            return -Long.valueOf(invertedBitString(startIndex, length), 2) - 1;
        }
        return getUnsignedLong(startIndex, length);
    }

    public synchronized int getUnsignedInt(int startIndex, int length)
    {
        if (length <= 0)
        {
            return 0;
        }
        // A 32-bit field whose first bit is set exceeds Integer.MAX_VALUE, which makes
        // Integer.valueOf throw.
        return Integer.valueOf(bitString(startIndex, length), 2);
    }

    public synchronized int getSignedInt(int startIndex, int length)
    {
        if (length <= 1)
        {
            return 0;
        }

        if (bits.get(startIndex))
        {

            return -Integer.valueOf(invertedBitString(startIndex, length), 2) - 1;
        }
        return getUnsignedInt(startIndex, length);
    }

    public synchronized boolean getBit(int index)
    {
        return bits.get(index);
    }


    public byte[] toByteArray()
    {
        int count = size();
        // Rounds up to whole bytes. For 10 bits, 10 / 8 = 1, plus 1 for the remainder, gives 2
        // bytes. The last byte's trailing slots take whatever the BitSet holds beyond size().
        int byteCount = (lastIndex + 1) / 8;
        if (count % 8 != 0)
        {
            byteCount++;
        }
        byte[] result = new byte[byteCount];
        for (int i = 0; i < result.length; i++)
        {
            // The cast keeps the bit pattern, so a field value of 200 is stored as -56.
            byte temp = (byte) getUnsignedInt(i * 8, 8);
            result[i] = temp;
        }
        System.out.println(Arrays.toString(result));
        return result;
    }

}
