package com.torvarix.utils;

/**
 * Очередь с задержкой.
 *
 * @param <T> тип данных для хранения в очереди
 */
public class DelayedQueue<T> {

    /**
     * Sentinel of a circular doubly linked list kept sorted by time, ascending. Its time of
     * Long.MAX_VALUE makes an empty queue look like an element that is never due.
     */
    private final Element<T> head = new Element<>();

    public DelayedQueue() {
        head.next = head;
        head.prev = head;
        head.time = Long.MAX_VALUE;
    }

    /**
     * Добавить объект в очередь.
     *
     * @param o объект
     * @param time время, когда объект становится доступным
     */
    public void offer(T o, long time) {
        Element el = new Element<T>();
        el.time = time;
        el.data = o;
        offer(el);
    }

    private synchronized void offer(Element el) {

        // Scans backwards from the newest entry. Stopping at the first entry whose time is not
        // greater keeps entries with equal times in insertion order.
        Element cur = head.prev;
        while (cur != head && cur.time > el.time)
            cur = cur.prev;

        el.prev = cur;
        el.next = cur.next;
        cur.next.prev = el;
        cur.next = el;

        // Wakes waiting pollers so they recheck the head, which may now be due sooner.
        notifyAll();
    }

    /**
     * Удалить объект из очереди.
     *
     * @param o объект для удаления
     */
    public synchronized void remove(T o) {

        Element cur = head.prev;
        // Matches by reference, not by equals.
        while (cur != head && cur.data != o)
            cur = cur.prev;

        if (cur != head)
            remove(cur);
    }

    /**
     * Удалить объект из очереди.
     *
     * @param o объект для удаления
     * @return удаленный из очереди объект или null, если объект не найден
     */
    public synchronized T remove(Comparable<T> o) {

        Element<T> cur = head.prev;
        while (cur != head && o.compareTo(cur.data) != 0)
            cur = cur.prev;

        if (cur != head) {
            remove(cur);
            return cur.data;
        }

        return null;
    }

    private synchronized void remove(Element el) {
        el.next.prev = el.prev;
        el.prev.next = el.next;
        notifyAll();
    }

    /**
     * Получить объект из очереди.
     *
     * @return первый доступный объект из очереди
     */
    public T take() {
        return poll(Long.MAX_VALUE);
    }

    /**
     * Получить объект из очереди.
     *
     * @param maxInterval интервал времени, по истечении которого будет возвращен null
     * @return первый доступный объект из очереди или null по истечении интервала maxInterval или при прерывании потока
     */
    public synchronized T poll(long maxInterval) {

        long now = System.currentTimeMillis();
        // Clamped so that now + maxInterval cannot overflow. Long.MAX_VALUE here means there is no
        // deadline.
        long maxTime = Long.MAX_VALUE - now > maxInterval ? maxInterval + now : Long.MAX_VALUE;

        do {
            Element<T> el = head.next;
            long waitInterval = Math.min(el.time - System.currentTimeMillis(), maxInterval);
            if (waitInterval > 0) {
                try {
                    wait(waitInterval);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }

            now = System.currentTimeMillis();
            // The head may have changed during wait, so el is taken only if it is still first and
            // already due.
            if (head.next == el && el.time <= now) {
                remove(el);
                return el.data;
            }
        } while (now < maxTime);

        return null;
    }

    public synchronized boolean isEmpty() {
        return head.next == head;
    }

    private final static class Element<T> {
        private Element<T> next;
        private Element<T> prev;
        private long time;
        private T data;
    }
}
