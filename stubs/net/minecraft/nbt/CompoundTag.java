// Stand-in for Minecraft's CompoundTag: named tags; a missing or mistyped key reads as 0, false or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new NumericTag((byte) 1, value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        tags.put(key, new NumericTag((byte) 3, value));
    }

    public void putLong(String key, long value) {
        tags.put(key, new NumericTag((byte) 4, value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, new NumericTag((byte) 5, value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    /**
     * Stored as a string tag here, while Minecraft stores a UUID as an array of four ints, so
     * getUUID here reads back only what this stub wrote.
     */
    public void putUUID(String key, UUID value) {
        putString(key, value.toString());
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    public boolean getBoolean(String key) {
        return number(key).intValue() != 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public UUID getUUID(String key) {
        return UUID.fromString(getString(key));
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** A list whose elements are not of the asked type reads as an empty list. */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public String toString() {
        // Gives map text such as {a=1}, not the SNBT form {a:1} that Minecraft prints.
        return tags.toString();
    }
}
