/*
 * Applies a function to each list element on a fixed thread pool and returns the results in input
 * order; foreach wraps a procedure as a function returning null. A task that throws
 * CeaseOperationException calls shutdownNow on the shared executor, which interrupts running tasks
 * and stops new submissions. Later submissions are rejected and skipped. An optional
 * CallableWrapper can decorate each task before it is submitted.
 */
package ch.fenvolix.ste.stdutils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class Parallel {
    
    /**
     * Unchecked, so a Function or Procedure can throw it to stop the whole run.
     */
    public static final class CeaseOperationException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public CeaseOperationException(String message, Throwable cause) { super(message, cause); }
        public CeaseOperationException(String message) { super(message); }
        public CeaseOperationException(Throwable cause) { super(cause); }
    }
    public interface CallableWrapper {
        public <T> Callable<T> wrap(Callable<T> c);
    }
    
    private static final class NonWrappingCallableWrapper implements CallableWrapper {
        private static final CallableWrapper INSTANCE = new NonWrappingCallableWrapper();
        
        @Override
        public <T> Callable<T> wrap(Callable<T> c) {
            return c;
        }
    }
    
    private Parallel() {}
    
    public static <I, O> List<O> map(int threads, List<I> input, final Function<I, O> function)
        throws InterruptedException, ExecutionException {
        return map( threads, input, function, NonWrappingCallableWrapper.INSTANCE);
    }
    
    public static <I, O> List<O> map(int threads, List<I> input, final Function<I, O> function, CallableWrapper callableWrapper)
        throws InterruptedException, ExecutionException {
        Validate.notNull(input);
        Validate.notNull(function);
        Validate.notNull(callableWrapper);
        
        // Zero or negative thread counts become a single thread.
        final ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, threads));
        
        try {
            List<Future<O>> futures = new ArrayList<Future<O>>(input.size());
            
            for (final I i : input) {
                // Each task captures its own input element.
                Callable<O> task = new Callable<O>() {
                    @Override
                    public O call() throws Exception {
                        try {
                            return function.f(i);
                        } catch (CeaseOperationException e) {
                            // Shuts down the executor shared by all tasks, then rethrows so this
                            // task's future fails with the exception.
                            executor.shutdownNow();
                            throw e;
                        }
                    }
                };
                
                // The wrapper receives the task that already handles ceasing, so it runs around
                // that handling.
                task = callableWrapper.wrap(task);
                
                try {
                    Future<O> future = executor.submit(task);
                    futures.add(future);
                } catch (RejectedExecutionException e) {
                    // executor was already shut down by a ceasing task
                }
            }
            
            List<O> outs = new ArrayList<O>(input.size());
            
            // Waits for each task in submission order. The first failed task makes get throw
            // ExecutionException with the task's exception as cause, and later results are not
            // awaited.
            for (Future<O> future : futures) {
                outs.add(future.get());
            }
            
            return outs;
        }
        finally {
            // Ends the pool even when get threw; tasks already running may keep going.
            if (executor != null)
                executor.shutdown();
        }
    }
    public static <I> void  foreach(int threads, List<I> input, final Procedure<I> procedure)
            throws InterruptedException, ExecutionException {
        foreach( threads, input, procedure, NonWrappingCallableWrapper.INSTANCE );

    }
    public static <I> void  foreach(int threads, List<I> input, final Procedure<I> procedure, CallableWrapper callableWrapper)
            throws InterruptedException, ExecutionException {
        // Unlike map, foreach accepts a null wrapper and substitutes the non-wrapping one.
        map(threads, input, new Function<I, Void>() {
            @Override
            public Void f(I i) {
                procedure.p( i );
                return null;
    }}, callableWrapper != null ? callableWrapper : NonWrappingCallableWrapper.INSTANCE);
    }

    public interface Procedure<I> {
        public void p(I i) throws CeaseOperationException;
    }
    public interface Function<I, O> {
        public O f(I i) throws CeaseOperationException;
    }
}
