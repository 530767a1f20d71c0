package app.http.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 请求线程池
 */
public class RequestExecutor {

    public static final int CPU_COUNT =Runtime.getRuntime().availableProcessors();
    /** Use cores + 1 core threads, at least 2 and at most 6. */
    public static final int CORE_POOL_SIZE =Math.max(2,Math.min(CPU_COUNT+1,6));
    /** Use up to 2 * cores + 1 threads at maximum. */
    public static final int MAX_POOL_SIZE =CPU_COUNT *2+1;
    /**use a custom named thread factory to customized the thread name */
    public static final ThreadFactory threadFactory =new NamedThreadFactory();
    /**use a blocking queue to buffer the inbound requests */
    public static final BlockingQueue<Runnable> workQueue =new LinkedBlockingQueue<Runnable>();

    /**
     * Created before the static block assigns executor, so this constructor must not use executor.
     */
    public static final RequestExecutor INSTANCE =new RequestExecutor();
    public static final ThreadPoolExecutor executor;


    static
    {
        executor =new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                30,
                TimeUnit. SECONDS,
                workQueue,
                threadFactory
        );
        // Idle core threads also exit after 30 seconds, so the pool can shrink to zero threads.
        executor.allowCoreThreadTimeOut ( true ) ;
    }

    /**
     * @Description: 执行 FutureTask
     */
    public <T> void execute(FutureTask<T> task) throws InterruptedException {
        executor.execute(task);
    }


}
