/*
 * Draws a table of three-column rows one page at a time over a background image. Arrow marks show
 * when rows remain below or above. The page size is fixed by the first redraw, and a redraw
 * happens only when the offset changed since the previous call. Up and down move by a whole page.
 * Each key press scrolls once, because the armed flag is set again only after the key is released.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Paginated string list with scroll arrows.
public class ScrollList {

    /**
     * Each row needs at least three cells; null cells are skipped. The cells are drawn at x 10, 25
     * and -10.
     */
    private String[][] rows;
    private int scrollOffset = 0;
    /**
     * Starts at -1 so the first call always redraws.
     */
    private int lastOffset = -1;

    private static final int ROW_MARGIN = 10;
    /**
     * Taken from how many rows fit on the first redraw and kept after that.
     */
    private int visibleRows = -1;

    /**
     * Armed flags: set while a key is up, cleared when a press scrolls.
     */
    private boolean upHeld;
    private boolean downHeld;
    private boolean firstCall = true;

    public ScrollList(String[][] data) {
        rows = data;
    }

    public void paintRows(Graphics g, boolean upPressed, boolean downPressed, Image bg) {
        int y = ROW_MARGIN;
        int visible = 0;

        if (lastOffset != scrollOffset) {
            g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
            g.drawImage(bg, 0, 0, Graphics.LEFT | Graphics.TOP);

            // Rows are drawn 14 pixels apart from y 10 while y stays below screenHeight-10. On a
            // 320-high screen that gives 22 rows.
            for (int i = scrollOffset; i < rows.length && y < GameView.screenHeight - ROW_MARGIN; i++) {
                if (rows[i][0] != null) {
                    GameView.drawOutlinedText(rows[i][0], ROW_MARGIN, y, 0, g);
                }
                if (rows[i][1] != null) {
                    GameView.drawOutlinedText(rows[i][1], 25, y, 0, g);
                }
                if (rows[i][2] != null) {
                    GameView.drawOutlinedText(rows[i][2], -ROW_MARGIN, y, 0, g);
                }

                y += 14;
                visible++;
            }

            if (visibleRows == -1) {
                visibleRows = visible;
            }

            int arrowX;
            int arrowY;

            if (scrollOffset + visibleRows < rows.length) {
                arrowX = GameView.screenWidth / 2;
                arrowY = GameView.screenHeight - 5;
                g.setColor(0);
                g.drawLine(arrowX, arrowY, arrowX + 4, arrowY);
                g.drawLine(arrowX, arrowY + 1, arrowX + 2, arrowY + 1 + 2);
                g.drawLine(arrowX + 4, arrowY + 1, arrowX + 4 - 2, arrowY + 1 + 2);
                g.setColor(16699417);
                g.drawLine(arrowX + 1, arrowY + 1, arrowX + 3, arrowY + 1);
                g.setColor(16775789);
                g.drawLine(arrowX + 2, arrowY + 2, arrowX + 2, arrowY + 2);
            }

            if (scrollOffset > 0) {
                arrowX = GameView.screenWidth / 2;
                arrowY = 5;
                g.setColor(0);
                g.drawLine(arrowX, arrowY + 3, arrowX + 4, arrowY + 3);
                g.drawLine(arrowX, arrowY + 2, arrowX + 2, arrowY + 2 - 2);
                g.drawLine(arrowX + 2, arrowY, arrowX + 2 + 2, arrowY + 2);
                g.setColor(16699417);
                g.drawLine(arrowX + 1, arrowY + 2, arrowX + 3, arrowY + 2);
                g.setColor(16775789);
                g.drawLine(arrowX + 2, arrowY + 1, arrowX + 2, arrowY + 1);
            }
        }

        // Recorded before scrolling, so an offset change made below triggers the redraw on the
        // next call.
        lastOffset = scrollOffset;

        if (upPressed || downPressed) {
            if (downPressed && downHeld) {
                scrollOffset += visibleRows;
                downHeld = false;
            }

            if (upPressed && upHeld) {
                scrollOffset -= visibleRows;
                upHeld = false;
            }

            if (scrollOffset < 0) {
                scrollOffset = 0;
            }

            // Paging past the last row reverts to the previous offset. With 30 rows and 22 per
            // page, down from 22 would reach 44, so it stays at 22.
            if (scrollOffset >= rows.length) {
                scrollOffset = lastOffset;
            }
        }

        if (!downPressed) {
            downHeld = true;
        }

        if (!upPressed) {
            upHeld = true;
        }
    }

    /**
     * Returns true on the first call only.
     */
    public boolean takeFirstCall() {
        if (firstCall) {
            firstCall = false;
            return true;
        }
        return false;
    }
}
