package base.flags;

/** Counting switch read by {@link com.jetbrains.languageserver.SignatureVerifier}; it has no effect. */
public class GlobalFlags {
  public static int counting;
}
