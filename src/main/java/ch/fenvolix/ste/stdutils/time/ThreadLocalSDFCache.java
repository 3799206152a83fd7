package ch.fenvolix.ste.stdutils.time;

import ch.fenvolix.ste.stdutils.ThreadLocalSimpleDateFormat;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hält pro Format ein thread-lokales SimpleDateFormat, da SimpleDateFormat nicht thread-safe ist.
 */
final class ThreadLocalSDFCache
{
  private final ConcurrentMap<String, ThreadLocalSimpleDateFormat> mFormate =
      new ConcurrentHashMap<String, ThreadLocalSimpleDateFormat>();

  /**
   * @param pFormat Das Format
   * @return Das SimpleDateFormat dieses Threads für das Format
   */
  public SimpleDateFormat get(String pFormat)
  {
    return mFormate.computeIfAbsent(pFormat, ThreadLocalSimpleDateFormat::new).get();
  }
}
