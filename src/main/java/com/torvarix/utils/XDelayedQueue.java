package com.torvarix.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Хранилище с реализацией FIFO с задержкой по времени получения
 * <p/>
 */
public class XDelayedQueue<T, K> {

  /**
   * Sentinel of a circular doubly linked list: head.next is the earliest element, head.prev the
   * latest, and an empty queue points back to head itself.
   */
  private final Element head = new Element(); // head.next - первый в очереди

  private final Lock lock;
  private final Condition notEmpty;


  private final HashMap<K, Element<T, K>> elHash; // для полученияя/произвольного удаления элементов по id


  public XDelayedQueue() {
    head.next = head;
    head.prev = head;
    // The sentinel's time is the largest possible, so an empty queue makes poll wait only until
    // its own deadline and then return null instead of removing head.
    head.time = Long.MAX_VALUE;

    lock = new ReentrantLock();
    notEmpty = lock.newCondition();

    elHash = new HashMap<K, Element<T, K>>(1000);
  }


  public void offer(T o, K key, long time) {
    _offer(o, key, time);
  }

  public void offer(T o) {
    _offer(o, null, 0);
  }


  private Element _offer(T o, K key, long time) {

    Element el = new Element();
    el.time = time;
    el.data = o;
    el.key = key;

    _offer(el);

    return el;
  }

  public boolean containsKey(K key) {
    try {
      lock.lock();
      return elHash.containsKey(key);
    } finally {
      lock.unlock();
    }
  }

  /**
   * Получение всех ключей
   * @return список ключей
   */
  public Set<K> keySet(){
    // копируем ключи, чтоб их не потерять при ассинхронной работе
    try {
      lock.lock();
      return new HashSet<K>(elHash.keySet());
    } finally {
      lock.unlock();
    }
  }


  // Вставляет элемент в очередь, сохраняя упорядоченность по времени
  @SuppressWarnings({"unchecked"})
  private void _offer(Element<T, K> el) {

    try {
      lock.lock();

      // место вставки ищем одновременно с конца и с начала очереди
      Element<T, K> cur = head.prev;
      Element<T, K> next = head.next;

      // Scans from both ends at once. An element goes after every element with an equal or earlier
      // time, so elements with the same time leave in insertion order.
      do {

        if (cur == head) {
          _insert(el, cur);
          break;
        }

        if (cur.time <= el.time) {
          _insert(el, cur);
          break;
        }

        if (next == head) {
          _insert(el, next.prev);
          break;
        }

        if (next.time > el.time) {
          _insert(el, next.prev);
          break;
        }

        // переходим к следующим узлам
        cur = cur.prev;
        next = next.next;

      } while (true);

      // The new element is linked in before the old one with the same key is unlinked, so the map
      // and the list always hold exactly one element per key.
      if (el.key != null) {
        Element<T, K> old = elHash.put(el.key, el);
        if (old != null)
          _remove(old); // элемент с тем же ключом заменяется
      }

      // Waiting pollers only need to wake when the earliest time may have moved earlier, which
      // happens only when the new element becomes first.
      if (head.next == el)
        notEmpty.signalAll();

    } finally {
      lock.unlock();
    }


  }

  /**
   * Производит считывание первый доступный, но не небольше чем maxInterval
   * @param maxInterval период времени в миллисекундах, в течение которого ожидается элемент; Long.MAX_VALUE означает бесконечность
   * @return найденый елемент или null, если по истечении maxInterval не один не был найден
   * @throws InterruptedException
   */
  public T poll(long maxInterval) throws InterruptedException {
    long now = System.currentTimeMillis();
    // Guards against overflow. With maxInterval = Long.MAX_VALUE, maxInterval + now would wrap
    // negative, so the deadline is capped at Long.MAX_VALUE.
    long maxTime = (Long.MAX_VALUE - now) > maxInterval ? maxInterval + now : Long.MAX_VALUE;

    try {
      lock.lock();

      do {
        Element<T, K> el = head.next;
        // Sleeps until the sooner of the deadline and the first element's time. For example, with
        // the head due in 500 ms and the deadline 2000 ms away, it waits 500 ms.
        long millis = Math.min(maxTime, el.time) - System.currentTimeMillis();
        if (millis <= 0) {
          // The deadline has passed but the head is not due yet, or the queue is empty.
          if (el.time > System.currentTimeMillis())
            return null;

          _remove(el);

          if (el.key != null)
            elHash.remove(el.key);

          return el.data;
        }

        // The wait can end early on a signal or spuriously, so the loop recomputes everything from
        // the current head. An interrupt throws InterruptedException with the lock released.
        notEmpty.awaitNanos(TimeUnit.MILLISECONDS.toNanos(millis));

      } while (true);
    } finally {
      lock.unlock();
    }
  }

  /**
   * Производит считывание первый доступный
   * @return найденый елемент
   * @throws InterruptedException
   */
  public T poll() throws InterruptedException {
    return poll(Long.MAX_VALUE);
  }


  /**
   * Попытаться извлечь элемент по id
   *
   * @param key
   * @return извлечённые данные или null, если элемент с таким ключом не найден
   */
  public T remove(K key) {
    // Elements offered without a key are never put in the map, so they cannot be removed by key.
    if (key == null) return null;

    Element<T, K> el;
    try {
      lock.lock();
      el = elHash.remove(key);
      if (el != null)
        _remove(el);

      notEmpty.signalAll();
    } finally {
      lock.unlock();
    }

    return el!=null ? el.data : null;
  }

  /**
   * Links el directly after cur.
   */
  private static void _insert(Element el, Element cur) {
    el.prev = cur;
    el.next = cur.next;

    cur.next.prev = el;
    cur.next = el;
  }

  /**
   * Unlinks el from its neighbours. el's own next and prev fields are left unchanged.
   */
  private static void _remove(Element el) {
    el.next.prev = el.prev;
    el.prev.next = el.next;
  }

  public boolean isEmpty() {

    try {
      lock.lock();

      return head.next == head;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Counts only elements that have a key.
   */
  public int size() {

    return elHash.size();
  }



  /**
   * Visits only keyed elements, in HashMap order, while holding the lock for the whole walk.
   */
  public void visit(Visitor<T> v) {
    try {
      lock.lock();

      for (Element<T,K> e : elHash.values()) {
        boolean cont = v.visit(e.data);
        if (!cont)
          return;
      }
    } finally {
      lock.unlock();
    }
  }

  public T get(K key) {

    try {
      lock.lock();

      Element<T, K> e;
      return (e = elHash.get(key)) == null ? null : e.data;
    } finally {
      lock.unlock();
    }
  }

  public static interface Visitor<T> {
    /**
     * Посетить
     *
     * @param data
     * @return true - продолжать обход, false - завершить
     */
    boolean visit(T data);
  }

  private static class Element <T, K> {
    private K key;
    private Element next, prev;
    /**
     * Absolute time in milliseconds, compared against System.currentTimeMillis().
     */
    private long time;
    private T data;
  }

}
