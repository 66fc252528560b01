/*
 * Draws text from a sprite sheet of fixed-size glyphs: each character's index in charset selects a
 * frame of the FrameImage. Each glyph advances by charWidth plus spacing, and lines wrap at a
 * right edge. Width measurement uses the same advance, so it matches single-line drawing.
 */
import javax.microedition.lcdui.Graphics;

public class BitmapFont {
    private FrameImage glyphSheet;
    private String charset;
    private int charWidth;
    private int charHeight;
    private int spacing = 1;

    public BitmapFont(String file, int charWidth, int charHeight, String charset) {
        this(file, charWidth, charHeight, charset, 1);
    }

    public BitmapFont(String file, int charWidth, int charHeight, String charset, int spacing) {
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.charset = charset;
        this.spacing = spacing;

        glyphSheet = new FrameImage(file, charWidth, charHeight, true, true);
    }

    public int drawString(String text, int x, int y, Graphics g) {
        return drawWrapped(text, x, y, 10000, g);
    }

    /**
     * Every character advances x, including ones absent from charset, which leave a blank. When
     * the next glyph would pass maxX, x wraps to 0, not to the starting x. Returns the y just
     * below the last line, and the clip is reset to the screen width and twice its height
     * afterward.
     */
    public int drawWrapped(String text, int x, int y, int maxX, Graphics g) {
        for (int c = 0; c < text.length(); c++) {
            char letter = text.charAt(c);
            int i = charset.indexOf(letter);
            if (i != -1) drawGlyph(i, x, y, g);
            x += charWidth + spacing;

            if (x + charWidth > maxX) {
                x = 0;
                y += charHeight + spacing;
            }
        }
        y += charHeight + spacing;
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight * 2);
        return y;
    }

    private void drawGlyph(int glyphIx, int x, int y, Graphics g) {
        glyphSheet.drawFrame(x, y, glyphIx, g);
    }

    /**
     * Assumes a single line: length times advance, e.g. 5 characters at width 6 and spacing 1 give
     * 35.
     */
    public int measureWidth(String text) {
        return text.length() * (charWidth + spacing);
    }

    public int getCharWidth() {
        return charWidth;
    }

    public int getCharHeight() {
        return charHeight;
    }

    public void setSpacing(int s) {
        spacing = s;
    }
}
