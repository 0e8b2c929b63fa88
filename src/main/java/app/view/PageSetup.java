/*
 * Holds the values for a print job: the page format, the graphics context, the page and image
 * sizes and the page count. The fields are package-private and have no setters, so only classes in
 * app.view can fill them in, and other code reads them through the getters.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

public class PageSetup {

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public Graphics2D getGraphics() {
        return this.graphics;
    }

    public PageFormat getPageFormat() {
        return this.pageFormat;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }
    PageFormat pageFormat;
    Graphics2D graphics;
    int width;
    int height;
    int imageWidth;
    int imageHeight;
    int pageCount;
}
