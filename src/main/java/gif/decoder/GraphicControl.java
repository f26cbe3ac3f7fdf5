/*
 * Values from one graphic control extension; delay already in milliseconds.
 */
package gif.decoder;

public final class GraphicControl {

   public int disposal = 0;
   public boolean transparent = false;
   public int delay = 0;
   public int transparentIndex = 0;

}
