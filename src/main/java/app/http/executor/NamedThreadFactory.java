/*
 * Gives each pool thread a numbered name so request threads can be told apart in thread dumps.
 */
package app.http.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A custom thread factory that creates named threads.
 */
public final class NamedThreadFactory implements ThreadFactory
{
    /**
     * The counter is atomic, so threads created at the same time still get distinct numbers,
     * starting from 1.
     */
    public final AtomicInteger threadCounter =new AtomicInteger(1) ;
    @Override
    public final Thread newThread (Runnable r)
    {
        return new Thread (r, "LiteHttpThread #" + threadCounter.getAndIncrement () ) ;
    }
}
