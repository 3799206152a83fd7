package ch.fenvolix.ste.stdutils.exceptions;

/**
 * Diese Exception soll geworfen werden, wenn Probleme beim JNDI-Lookup entstehen.<br>
 */
public class JNDIRuntimeException extends RuntimeException
{
  private static final long serialVersionUID = -1276769163778049785L;

  /**
   * @param pMsg Die Fehlermeldung
   * @param pEx Die ursprüngliche Exception
   */
  public JNDIRuntimeException(final String pMsg, final Exception pEx)
  {
    // Keeps pEx as the cause, so the stack trace of the failed JNDI lookup stays attached.
    super(pMsg, pEx);
  }
}
