import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameImage implements Config {
    private Image image;

    private boolean mirrored;
    private boolean tiled;
    private int frameWidth, frameHeight;

    public FrameImage(String filename, int _width, int _height, boolean mirror) {
        this(filename, _width, _height, mirror, false);
    }

    public FrameImage(String filename, int _width, int _height, boolean mirror, boolean tile) {
        frameWidth = _width;
        frameHeight = _height;
        mirrored = mirror;
        tiled = tile;
        image = GameView.loadImage(filename);
    }

    public void drawFrame(int x, int y, int frame, Graphics g) {
        g.setClip(x, y, frameWidth, frameHeight);
        if (mirrored) {
            if (!tiled) {
                g.drawImage(image, x - (frameWidth * frame), y, Graphics.TOP | Graphics.LEFT);
            } else {
                if (frameWidth * frame >= image.getWidth()) {
                    g.drawImage(image, x - (frameWidth * frame - image.getWidth()), y - frameHeight,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(image, x - (frameWidth * frame), y, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {
            g.drawImage(image, x, y - (frameHeight * frame), Graphics.TOP | Graphics.LEFT);
        }
    }

    public void drawFrameAt(int x, int y, int yOffset, int frame, Graphics g) {
        g.setClip(x, y + yOffset, frameWidth, frameHeight);
        if (mirrored) {
            g.drawImage(image, x - (frameWidth * frame), y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(image, x, y - (frameHeight * frame), Graphics.TOP | Graphics.LEFT);
        }
    }

    public Image getImage() {
        return image;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
