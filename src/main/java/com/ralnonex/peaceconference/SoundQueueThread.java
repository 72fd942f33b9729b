/*
 * Consumer thread for sound effects: postEvent stores ids in a three-slot ring buffer and wakes
 * the thread. The thread then plays every pending id through SoundManager.playSound and goes back
 * to waiting.
 */
package com.ralnonex.peaceconference;

public class SoundQueueThread extends Thread {

	private SoundManager soundManager;
    private int pendingCount;
    private long[] events;
    private int readIndex;
    private int writeIndex;
    private boolean ready;

    SoundQueueThread(SoundManager manager) {

        soundManager = manager;
        pendingCount = 0;
        events = new long[3];
        readIndex = 0;
        writeIndex = 0;
        ready = false;
    }

    private synchronized void drainEvents() {

        int i;
        long id;

        while(!ready) {
            try {
                    wait() ;
                    }
            catch (InterruptedException e) {
                    }
        }
        // playSound runs while the lock is held, so postEvent blocks until the batch finishes.
        for(i=0; i<pendingCount; i++ ) {
            id = events[readIndex];
            soundManager.playSound(id);
            if(readIndex < 2) {
                readIndex++;
                }
            else {
                readIndex = 0;
                }
        }
        pendingCount = 0;
        ready = false;
    }

    public synchronized void postEvent(long id) {

        // When three ids are already pending, the new one is dropped.
        if( pendingCount < events.length ) {
            events[writeIndex] = id;
            if(writeIndex < 2) {
            		writeIndex++;
                }
            else {
            		writeIndex = 0;
            	}
            pendingCount++;
            // Only the first pending id sends a signal; later ones join the batch that the woken
            // thread drains.
            if( pendingCount == 1 ) {
                ready = true;
                notify();
            }
        }
    }
    
    public void run() {

        while(true) {
            drainEvents();
       }
    }
}
