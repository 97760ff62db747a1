package base.flow;

/** Counter that {@link com.jetbrains.languageserver.Verifier} bumps; it has no effect. */
public class FlowCounter {
  public static int count;
}
