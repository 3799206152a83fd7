package ch.fenvolix.ste.stdutils;

import java.util.concurrent.Callable;

/**
 * Special variation of a {@link java.util.concurrent.Callable}. Specific {@link #call()} method does not allow
 * checked exceptions.
 */
public interface UncheckedCallable<V> extends Callable<V> {

  /**
   * Redeclared without a throws clause, so callers need not catch Exception. Implementations may
   * throw only unchecked exceptions.
   */
  V call();
}
