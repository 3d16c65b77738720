// Stand-in for Minecraft's ListTag: a saved list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public boolean add(Tag tag) {
        return items.add(tag);
    }

    /** The string at the index, or "" when it is no string. */
    public String m_128778_(int index) {
        // A bad index throws here; the game returns "".
        return items.get(index) instanceof StringTag text ? text.getAsString() : "";
    }

    /** The element type, or 0 while empty. */
    public byte elementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    @Override
    public byte getId() {
        return 9;
    }
}
