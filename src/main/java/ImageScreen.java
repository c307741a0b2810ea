import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full screen that shows one picture (copyright, disclaimer, trial over). A null image, as left
 * when the picture cannot be loaded, paints nothing.
 */
public class ImageScreen extends Canvas {

    private Image image;

    public ImageScreen(Image image) {
        this.image = image;
    }

    protected void paint(Graphics g) {
        if (image == null) {
            return;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
