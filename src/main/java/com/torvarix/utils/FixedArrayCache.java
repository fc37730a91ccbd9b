package com.torvarix.utils;

import java.util.Arrays;

/**
 * Кеш фиксированного размера.
 *
 * @param <T> тип данных в кеше
 */
public class FixedArrayCache<T> {

    /**
     * Ring buffer. pos is the slot of the newest entry and is -1 while the cache is empty.
     */
    private final Object[] cache;
    private int pos = -1;

    private int counter;
    private int counterInitValue;
    private int maxValue;

    public FixedArrayCache(int size) {
        this(size, 0);
    }

    public FixedArrayCache(int size, int initValue) {
        this(size, initValue, Integer.MAX_VALUE);
    }

    public FixedArrayCache(int size, int initValue, int maxValue) {
        // At least size distinct keys are needed so that no two live entries share a key.
        if (maxValue - initValue < size)
            throw new IllegalArgumentException("FixedArrayCache: maxValue - initValue + 1 < size: " +
                    (maxValue - initValue));

        cache = new Object[size];
        // counter holds the key of the newest entry. Keys run from initValue to maxValue and then
        // restart at initValue, e.g. 1, 2, ..., 5, 1 with maxValue 5.
        counter = initValue - 1;
        this.counterInitValue = initValue - 1;
        this.maxValue = maxValue;
    }

    /**
     * Добавить объект в кеш.
     *
     * @param value добавляемый объект
     * @return ключ добавленного в кеш объекта
     */
    public int add(T value) {
        if (counter == maxValue)
            counter = counterInitValue;

        if (++pos >= cache.length)
            pos = 0;

        cache[pos] = value;
        return ++counter;
    }

    public void clear() {
        pos = -1;
        counter = counterInitValue;
        Arrays.fill(cache, null);
    }

    /**
     * Получить объект из кеша.
     *
     * @param key ключ требуемого объекта
     * @return объект из кеша или null, если этот объект в кеше не найден
     */
    public T get(int key) {
        int pos = getPos(key);
        return pos == -1 ? null : (T) cache[pos];
    }

    private int getPos(int key) {
        if (key > maxValue || key <= counterInitValue)
            return -1;

        // shift is how many adds ago the key was issued. A key above counter means the keys
        // wrapped since then. Example: initValue 1, maxValue 5, counter 2 and key 4 give 5 - 4 + 2
        // = 3.
        int shift = key <= counter ? counter - key : maxValue - key + (counter - counterInitValue);
        if (shift >= cache.length)
            return -1;

        int pos = this.pos - shift;

        return pos < 0 ? cache.length + pos : pos;
    }

    /**
     * Получить самый старый из хранящихся в кеше объектов.
     *
     * @return самый старый объект в кеше
     */
    public T getLast() {
        int pos = this.pos + 1;
        // Before the first wrap the next slot is null and the oldest entry sits in slot 0.
        if (pos == cache.length || cache[pos] == null)
            pos = 0;

        return (T) cache[pos];
    }

    /**
     * Получить объект, который был добавлен в кеш последним.
     *
     * @return последний добавленный в кеш объект
     */
    @SuppressWarnings("unchecked")
    public T getFirst() {
        // pos is -1 on an empty cache, so this throws ArrayIndexOutOfBoundsException.
        return (T) cache[pos];
    }

    public boolean isEmpty() {
        return pos == -1;
    }

    public boolean isFull() {
        return pos + 1 >= cache.length || cache[pos + 1] != null;
    }

    /**
     * Переместить объект в кеше на место последнего добавленного и выдать ему новый ключ.
     *
     * @param key ключ объекта
     * @return новый ключ объекта или -1, если объект в кеше не найден
     */
    public int update(int key) {
        int pos = getPos(key);
        if (pos == -1)
            return -1;

        int next;
        // Moves the entry forward to pos by adjacent swaps. Each entry that was newer shifts one
        // slot back.
        for (int i = pos; i != this.pos; i = next) {
            next = i + 1;
            if (next == cache.length)
                next = 0;

            Object tmp = cache[i];
            cache[i] = cache[next];
            cache[next] = tmp;
        }

        if (counter == maxValue)
            counter = counterInitValue;
        return ++counter;
    }

    private int distance(int i) {
        return i > pos ? pos + (cache.length - i) : pos - i;
    }

    /**
     * Получить ключ объекта по его значению.
     *
     * @param value объект, ключ которого необходимо найти
     * @return ключ объекта, или -1, если объект в кеше не найден
     */
    public int contains(T value) {
        // Slots fill from 0 without gaps, so the first null ends the used part.
        for (int i = 0; i < cache.length && cache[i] != null; i++)
            if (cache[i].equals(value)) {
                int key = counter - distance(i);
                // A key not above counterInitValue means counter wrapped after the key was issued,
                // so the width of the key range is added back.
                return key > counterInitValue ? key : key + maxValue - counterInitValue;
            }

        return -1;
    }

    /**
     * Заменить объект в кеше.
     *
     * @param key ключ объекта, который необходимо заменить
     * @param value заменяющий объект
     */
    public void set(int key, T value) {
        int pos = getPos(key);
        if (pos != -1)
            cache[pos] = value;
    }
}
