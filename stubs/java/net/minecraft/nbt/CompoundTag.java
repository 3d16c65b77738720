// Stand-in for Minecraft's CompoundTag: saved data by key. Numbers and booleans are kept as
// numbers; a missing or mistyped key reads as the type's empty value.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof StringTag tag ? tag.getAsString() : "";
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public boolean m_128471_(String key) {
        return m_128451_(key) != 0;
    }

    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.size() == 0 || list.elementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public Set<String> m_128431_() {
        return values.keySet();
    }

    public void m_128359_(String key, String value) {
        values.put(key, StringTag.m_129297_(value));
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public Tag m_128365_(String key, Tag tag) {
        values.put(key, tag);
        // Returns the tag just stored; the game's CompoundTag returns the tag it replaced, or
        // null.
        return tag;
    }

    @Override
    public byte getId() {
        return 10;
    }
}
