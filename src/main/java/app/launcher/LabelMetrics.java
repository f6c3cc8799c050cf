/*
 * Holds a label's text with its measured width and height.
 */
package app.launcher;

public class LabelMetrics {

  public final String text;
  public final float width;
  public final float height;

  /**
   * Height comes before width in these arguments.
   */
  public LabelMetrics(String text, float height, float width) {
    this.text = text;
    this.width = width;
    this.height = height;
  }
}
