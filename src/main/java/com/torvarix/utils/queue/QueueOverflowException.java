package com.torvarix.utils.queue;

/**
 * Очередь заполнена: объект не может быть добавлен.
 */
public class QueueOverflowException extends Exception {
}
