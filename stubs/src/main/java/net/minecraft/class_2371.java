// Stand-in for Minecraft 1.20.1's DefaultedList, not part of the mod: a fixed-size list whose empty
// places hold a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> values;
    private final E defaultValue;

    private class_2371(int size, E defaultValue) {
        this.values = new ArrayList<>(Collections.nCopies(size, defaultValue));
        this.defaultValue = defaultValue;
    }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        return new class_2371<>(size, defaultValue);
    }

    @Override
    public E get(int index) {
        return values.get(index);
    }

    @Override
    public E set(int index, E value) {
        return values.set(index, value);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void clear() {
        Collections.fill(values, defaultValue);
    }
}
