/*
 * Checks Parallel.map and Parallel.foreach. Results keep input order even when items run on
 * several threads, every item passes through an optional CallableWrapper, and a failing item ends
 * the run with an ExecutionException that carries the cause. A CeaseOperationException thrown by
 * an item stops later items from starting. zahlen builds the list 0 to count minus 1, which serves
 * as input throughout.
 */
package ch.fenvolix.ste.stdutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ParallelTest {

  private static List<Integer> zahlen(int count) {
    List<Integer> zahlen = new ArrayList<Integer>();
    for (int i = 0; i < count; i++) {
      zahlen.add(i);
    }
    return zahlen;
  }

  @Test
  void mapKeepsInputOrderOverSeveralThreads() throws Exception {
    // Counts down from 2, so once the first two calls have arrived every later await returns at
    // once; only the start of the run needs real concurrency.
    final CountDownLatch beide = new CountDownLatch(2);
    final Set<String> threads = ConcurrentHashMap.newKeySet();
    List<Integer> result = Parallel.map(2, zahlen(20), new Parallel.Function<Integer, Integer>() {
      @Override
      public Integer f(Integer i) {
        threads.add(Thread.currentThread().getName());
        beide.countDown();
        try {
          // only returns true once two items run at the same time
          assertTrue(beide.await(30, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
          throw new IllegalStateException(e);
        }
        return i * 10;
      }
    });
    List<Integer> expected = new ArrayList<Integer>();
    for (int i : zahlen(20)) {
      expected.add(i * 10);
    }
    assertEquals(expected, result);
    // Exactly two distinct thread names show that two workers ran the items, matching the thread
    // count passed to map.
    assertEquals(2, threads.size());
  }

  @Test
  void foreachVisitsEveryItemThroughTheWrapper() throws Exception {
    final Set<Integer> visited = ConcurrentHashMap.newKeySet();
    final AtomicInteger wrappedCalls = new AtomicInteger();
    Parallel.Procedure<Integer> merken = new Parallel.Procedure<Integer>() {
      @Override
      public void p(Integer i) {
        visited.add(i);
      }
    };
    // The wrapper receives each item's Callable before it runs, and 50 wrapped calls for 50 items
    // show that none bypassed it.
    Parallel.foreach(3, zahlen(50), merken, new Parallel.CallableWrapper() {
      @Override
      public <T> Callable<T> wrap(final Callable<T> c) {
        return new Callable<T>() {
          @Override
          public T call() throws Exception {
            wrappedCalls.incrementAndGet();
            return c.call();
          }
        };
      }
    });
    assertEquals(new HashSet<Integer>(zahlen(50)), visited);
    assertEquals(50, wrappedCalls.get());

    visited.clear();
    // A null wrapper is accepted, and the procedure still reaches every item.
    Parallel.foreach(2, zahlen(5), merken, null);
    assertEquals(new HashSet<Integer>(zahlen(5)), visited);
  }

  @Test
  void ceaseStopsTheRunAndFailuresSurface() {
    final Set<Integer> visited = ConcurrentHashMap.newKeySet();
    // With one thread the items run one after another in list order, so throwing at 3 leaves
    // exactly 0, 1 and 2 visited and nothing later runs.
    ExecutionException e = assertThrows(ExecutionException.class,
        () -> Parallel.map(1, zahlen(100), new Parallel.Function<Integer, Integer>() {
          @Override
          public Integer f(Integer i) {
            if (i == 3) {
              throw new Parallel.CeaseOperationException("genug");
            }
            visited.add(i);
            return i;
          }
        }));
    // The cease exception is not swallowed: map still ends with an ExecutionException whose cause
    // is that exception.
    assertInstanceOf(Parallel.CeaseOperationException.class, e.getCause());
    assertEquals(new HashSet<Integer>(zahlen(3)), visited);

    // This overload takes no wrapper, and an ordinary runtime failure at item 5 surfaces the same
    // way.
    e = assertThrows(ExecutionException.class,
        () -> Parallel.foreach(2, zahlen(10), new Parallel.Procedure<Integer>() {
          @Override
          public void p(Integer i) {
            if (i == 5) {
              throw new IllegalStateException("kaputt");
            }
          }
        }));
    assertInstanceOf(IllegalStateException.class, e.getCause());
    // A null list is rejected with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> Parallel.map(1, null, null));
  }
}
