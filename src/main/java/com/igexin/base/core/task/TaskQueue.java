package com.igexin.base.core.task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// The executor's time-ordered queue: take() hands out the first task once its time has come.
public final class TaskQueue<T extends Frame> {
    public final List<T> queue = new ArrayList<>();
    public final AtomicInteger sequence = new AtomicInteger();
    public final AtomicLong nextWakeTime = new AtomicLong(-1);
    private final AlarmTaskManager manager;
    private final Comparator<Object> comparator;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    @SuppressWarnings("unchecked")
    public TaskQueue(AlarmTaskManager manager, Comparator comparator) {
        this.manager = manager;
        this.comparator = comparator;
    }

    public boolean add(T frame) {
        lock.lock();
        try {
            queue.remove(frame);
            queue.add(frame);
            changed.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    public boolean enqueue(T frame) {
        return add(frame);
    }

    public boolean removeByClass(Class<?> cls) {
        lock.lock();
        try {
            boolean removed = false;
            for (Iterator<T> it = queue.iterator(); it.hasNext(); ) {
                if (cls.isInstance(it.next())) {
                    it.remove();
                    removed = true;
                }
            }
            return removed;
        } finally {
            lock.unlock();
        }
    }

    public T take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (true) {
                T first = null;
                for (T frame : queue) {
                    if (first == null || comparator.compare(frame, first) < 0) {
                        first = frame;
                    }
                }
                if (first == null) {
                    changed.await();
                    continue;
                }
                long wait = first.doTime - System.currentTimeMillis();
                if (wait <= 0) {
                    queue.remove(first);
                    return first;
                }
                if (nextWakeTime.getAndSet(first.doTime) != first.doTime && manager != null) {
                    manager.setWakeAlarm(first.doTime);
                }
                changed.await(wait, TimeUnit.MILLISECONDS);
            }
        } finally {
            lock.unlock();
        }
    }
}
