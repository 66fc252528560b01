/*
 * Draws one frame of a sprite sheet by clipping the graphics to a frame-sized window and shifting
 * the whole sheet so the wanted frame sits under it. Frames run left to right in horizontal sheets
 * and top to bottom otherwise.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameImage implements Config {
    private Image image;

    private boolean horizontal;
    private boolean tiled;
    private int frameWidth, frameHeight;

    public FrameImage(String filename, int _width, int _height, boolean horizontal) {
        this(filename, _width, _height, horizontal, false);
    }

    public FrameImage(String filename, int _width, int _height, boolean horizontal, boolean tile) {
        frameWidth = _width;
        frameHeight = _height;
        this.horizontal = horizontal;
        tiled = tile;
        image = GameView.loadImage(filename);
    }

    public void drawFrame(int x, int y, int frame, Graphics g) {
        // The clip stays in place afterwards, so later drawing on g is confined to this frame
        // until the caller resets it.
        g.setClip(x, y, frameWidth, frameHeight);
        if (horizontal) {
            if (!tiled) {
                g.drawImage(image, x - (frameWidth * frame), y, Graphics.TOP | Graphics.LEFT);
            } else {
                // Tiled sheets wrap once onto a second row: with frame width 16, sheet width 64
                // and frame 5, the offset 80 reaches 64, so the sheet shifts left 16 and up one
                // frame height.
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
        // Only the clip moves by yOffset while the sheet stays aligned to y, so the window begins
        // yOffset pixels into the frame.
        g.setClip(x, y + yOffset, frameWidth, frameHeight);
        if (horizontal) {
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
