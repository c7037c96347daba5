/*
 * Fixed-capacity FIFO over a CopyOnWriteArrayList that exposes items for direct indexed reads.
 * enqueue refuses elements once capacity is reached, so callers remove the head first to keep the
 * newest. count follows the list size in every method that changes it.
 */
package com.cytavel.map.location.correction.queue

import java.util.concurrent.CopyOnWriteArrayList

class BoundedQueue<E>(initialCapacity: Int) {
    val items: CopyOnWriteArrayList<E> = CopyOnWriteArrayList()
    var count = 0
        private set
    private var capacity = initialCapacity

    fun removeHead(): BoundedQueue<E> {
        // Removing from an empty queue does nothing and returns the same queue.
        if (count == 0 || items.isEmpty()) return this
        count--
        items.removeAt(0)
        return this
    }

    // Elements offered while the queue is full are dropped
    fun enqueue(element: E): BoundedQueue<E> {
        if (capacity == items.size) return this
        count++
        items.add(element)
        return this
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun isFull(): Boolean {
        return items.size == capacity
    }

    fun clear() {
        items.clear()
        count = 0
    }
    override fun toString(): String {
        val result = StringBuilder()
        result.append("Queue\uff1a")
        result.append("front [")
        if (!(isEmpty())) {
            for (item in items) {
                result.append(item)
                result.append(",")
            }
            // Drops the trailing comma after the last element.
            result.deleteCharAt(result.length - 1)
        }
        result.append("] tail")
        return result.toString()
    }

}
