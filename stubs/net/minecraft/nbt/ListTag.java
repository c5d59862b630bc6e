// Stand-in for Minecraft's ListTag: a list whose elements all share one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {

    private final List<Tag> items = new ArrayList<>();

    @Override
    public byte getId() {
        return 9;
    }

    /** The type id shared by the elements, 0 while the list is empty. */
    public byte getElementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    @Override
    public void add(int index, Tag tag) {
        if (!items.isEmpty() && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        }
        items.add(index, tag);
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public String getString(int index) {
        return index < items.size() && items.get(index) instanceof StringTag s ? s.getAsString() : "";
    }
}
