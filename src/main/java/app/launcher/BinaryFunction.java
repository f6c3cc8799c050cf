package app.launcher;

public interface BinaryFunction<P1, P2, R> extends Transform<R> {
  /**
   * Takes two arguments and yields an R, while remaining a Transform<R>.
   */
  R apply(P1 p1, P2 p2);
}
