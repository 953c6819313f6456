package com.valnovik.networklib;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds observers of T; notifyObserver hands a value to each of them, once per setChange.
 */
public class Observable<T> {

    private final List<Observer<T>> observers = new ArrayList<>();
    private boolean changed;

    public synchronized void addObserver(Observer<T> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public synchronized void setChange() {
        changed = true;
    }

    /**
     * Does nothing unless setChange ran since the last notification. Observers are called outside
     * the lock, so one may unsubscribe itself from update.
     */
    public void notifyObserver(T t) {
        List<Observer<T>> copy;
        synchronized (this) {
            if (!changed) {
                return;
            }
            changed = false;
            copy = new ArrayList<>(observers);
        }
        for (Observer<T> observer : copy) {
            observer.update(this, t);
        }
    }
}
