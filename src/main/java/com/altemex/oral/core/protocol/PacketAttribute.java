package com.altemex.oral.core.protocol;

/**
 * One key/value field of a packet. Two attributes are equal when key and value are.
 */
public class PacketAttribute {

    public final int key;
    public final String value;

    public PacketAttribute(int key, String value) {
        this.key = key;
        // Null becomes empty so that equals, hashCode and Packet.toBytes never meet a null value.
        this.value = value == null ? "" : value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PacketAttribute)) {
            return false;
        }
        PacketAttribute other = (PacketAttribute) o;
        return key == other.key && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so a Set keeps one entry per key and value pair. The same key
        // with two values stays twice.
        return key * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
