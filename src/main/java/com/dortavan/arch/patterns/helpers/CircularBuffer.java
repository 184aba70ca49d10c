/*
 * Holds up to maxSize objects in a fixed ring shared by producer and consumer threads, handing
 * them out in arrival order. put blocks while the ring is full and get blocks while it is empty.
 * base marks the oldest slot and size the count, and both change only under the object's monitor.
 */
package com.dortavan.arch.patterns.helpers;

import java.util.ArrayList;

public class CircularBuffer {

    private int size;
    private int maxSize;
    private int base;
    private ArrayList circBuffer;
    
    public synchronized Object get() throws InterruptedException {
		while(bufferIsEmpty()) {
			wait(); 
		}
		// Producers and consumers wait on the same monitor; notifyAll wakes them all so each can
		// re-check its loop condition.
		notifyAll();
		return this.removeLast();
	}

	public synchronized void put(Object value) throws InterruptedException {
		while(bufferIsFull()) {			
			wait();
		}
		notifyAll();
		addFirst(value);
	}

    /**
     * Every slot is pre-filled so that the set in addFirst can write to any index up to maxSize -
     * 1, since ArrayList.set fails past the list's current size.
     */
    public CircularBuffer( int ms) {
        this.size=0;
        this.base=0;
        this.maxSize = ms;

        circBuffer = new ArrayList(maxSize);
        for (int i = 0; i < maxSize; i++) {
            circBuffer.add(new String());
        }

    }

    private final boolean bufferIsEmpty () {
        return (size == 0);
    }

    private final boolean bufferIsFull() {
        return (size == maxSize);
    }
    
    private final Object removeLast() {
        int index = base;
        base = (base + 1) % maxSize;
        size--;
        return circBuffer.get(index);
    }
    
    private final void addFirst(Object value) {
        // Writes one past the newest item, wrapping round: with maxSize 4, base 3 and size 2 the
        // slot is (3 + 2) % 4 = 1.
        int index = (base + size) % maxSize;
        circBuffer.set(index, value);
        size++;
    }

}
