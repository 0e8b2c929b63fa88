/*
 * Checks that ImagePainter draws its image unscaled, with the image's top left at the origin of
 * its rectangle. It also checks that getBounds hands out a rectangle whose changes do not reach
 * the painter.
 */
package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ImagePainterTest {
  @Test
  void paintsTheImageAtTheOriginOfItsRectangle() {
    final BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
    final Graphics2D ig = image.createGraphics();
    ig.setColor(Color.red);
    ig.fillRect(0, 0, 4, 4);
    ig.dispose();
    final Paintable painter = new ImagePainter(image, new Rectangle(10, 20, 50, 50));
    final BufferedImage canvas = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = canvas.createGraphics();
    // prepare is called on the same graphics before paint.
    painter.prepare(g);
    painter.paint(g);
    g.dispose();
    assertEquals(0xff0000, canvas.getRGB(10, 20) & 0xffffff);
    // The 4×4 image covers pixels 10 to 13 and 20 to 23. (14, 24) keeps the canvas's initial
    // black, so the image is not stretched to the 50×50 rectangle.
    assertEquals(0xff0000, canvas.getRGB(13, 23) & 0xffffff);
    assertEquals(0, canvas.getRGB(14, 24) & 0xffffff);
    // Moving the returned rectangle leaves the painter's own bounds at (10, 20).
    painter.getBounds().translate(100, 100);
    assertEquals(new Rectangle(10, 20, 50, 50), painter.getBounds());
  }
}
