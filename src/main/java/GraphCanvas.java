import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the simulated levels of drawConc as a line over time and level axes. xs are the time
 * points, ys the levels in mg/L; the level axis is marked every levelTickStep mg/L up to
 * levelAxisTop mg/L. The time axis spans the canvas width at every zoom level; the level axis is
 * drawn at zoomLevel pixels per mg/L up from the time axis, and what lies above the canvas is cut
 * off.
 */
public class GraphCanvas extends Canvas {

    /** Margin in pixels between the axes and the left and bottom edges. */
    public int offset;

    private int[] xs;
    private int[] ys;
    private int levelAxisTop;
    private int levelTickStep;
    private int zoomLevel = 10;

    public GraphCanvas(int[] xs, int[] ys, int levelAxisTop, int levelTickStep) {
        this.xs = xs;
        this.ys = ys;
        this.levelAxisTop = levelAxisTop;
        this.levelTickStep = levelTickStep;
    }

    /** Sets the zoom level, 1 to 10: the level axis's pixels per mg/L. */
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    protected void paint(Graphics g) {
        int x0 = offset;
        int y0 = getHeight() - offset;
        int plotWidth = getWidth() - 1 - x0;
        int lastX = Math.max(1, xs[xs.length - 1]);

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.drawLine(x0, y0, x0 + plotWidth, y0);
        g.drawLine(x0, y0, x0, y0 - levelAxisTop * zoomLevel);
        for (int level = 0; level <= levelAxisTop; level += levelTickStep) {
            int y = y0 - level * zoomLevel;
            g.drawLine(x0 - 3, y, x0, y);
            g.drawString(Integer.toString(level), x0 - 4, y, Graphics.RIGHT | Graphics.BASELINE);
        }
        g.drawString("mg/L", x0 + 2, 0, Graphics.LEFT | Graphics.TOP);

        g.setColor(0xFF0000);
        for (int i = 1; i < xs.length; i++) {
            g.drawLine(x0 + xs[i - 1] * plotWidth / lastX, y0 - ys[i - 1] * zoomLevel,
                       x0 + xs[i] * plotWidth / lastX, y0 - ys[i] * zoomLevel);
        }
    }
}
