package com.torvarix.utils.queue.blocking;

import com.torvarix.utils.queue.QueueOverflowException;

import java.util.LinkedList;

/**
 * Ограниченная очередь FIFO, получение из которой ожидает появления объекта.
 */
public class BlockingQueue {

  private final LinkedList<Object> queue = new LinkedList<Object>();
  private final int maxSize;

  public BlockingQueue(int maxSize) {
    this.maxSize = maxSize;
  }

  /**
   * Добавить объект в конец очереди.
   *
   * @param o объект
   * @throws QueueOverflowException если в очереди уже maxSize объектов
   */
  public synchronized void put(Object o) throws QueueOverflowException {
    // put never waits: a full queue throws. A maxSize of 0 or less rejects every put.
    if (queue.size() >= maxSize)
      throw new QueueOverflowException();
    queue.addLast(o);
    // One notify per added object is enough, since only getObject waits and each call takes one
    // object.
    notify();
  }

  /**
   * Извлечь объект из начала очереди, ожидая, пока очередь пуста.
   *
   * @return первый объект очереди
   * @throws InterruptedException если ожидающий поток прерван
   */
  public synchronized Object getObject() throws InterruptedException {
    // The loop rechecks after waking, since wait may return spuriously or another taker may have
    // got the object first.
    while (queue.isEmpty()) {
      wait();
    }
    return queue.removeFirst();
  }
}
