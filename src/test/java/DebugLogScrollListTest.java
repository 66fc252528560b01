/*
 * Checks two drawing helpers against the headless host: DebugLog's line buffer and how it draws,
 * and how ScrollList pages and shows its arrows. Each test waits until Host reports a current
 * screen, paints into off-screen 240x320 images and reads single pixels back. Fields that are not
 * otherwise exposed are read by reflection through Host.field.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** DebugLog keeps and draws the last 19 lines; ScrollList pages by its visible rows. */
public class DebugLogScrollListTest {

    /**
     * Reads one pixel through getRGB and masks off the alpha byte, so results compare as plain
     * 0xRRGGBB values such as 0xFFFFFF for white.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void debugLogKeepsTheLast19Lines() throws Exception {
        // Host's static block starts the emulator on first use, so waiting for a current screen
        // makes sure MainMIDlet is running before any image is made.
        Host.waitFor("the host", () -> Host.current() != null);
        Image screen = Image.createImage(240, 320);
        DebugLog.drawLog(screen.getGraphics()); // before anything is logged
        assertEquals(0xFFFFFF, pixel(screen, 0, 0));
        for (int i = 0; i < 25; i++) {
            DebugLog.log("LINE " + i);
        }
        java.util.Vector entries = (java.util.Vector) Host.field(DebugLog.class, "entries");
        assertEquals(19, entries.size());
        assertEquals("LINE 6", entries.firstElement());
        assertEquals("LINE 24", entries.lastElement());

        DebugLog.drawLog(screen.getGraphics());
        // one row of 3x5 glyphs and a pixel of spacing for each line kept
        assertEquals(0x000000, pixel(screen, 0, 18 * 6));
        // The nineteenth kept line begins at y = 18 * 6 = 108 and inks x = 0 there. y = 19 * 6 =
        // 114, where a twentieth line would start, stays white.
        assertEquals(0xFFFFFF, pixel(screen, 0, 19 * 6));
    }

    @Test
    public void scrollListPagesDownAndUp() throws Exception {
        Host.waitFor("the host", () -> Host.current() != null);
        String[][] rows = new String[30][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String[] {"a", null, null};
        }
        ScrollList list = new ScrollList(rows);
        Image bg = Image.createImage(240, 320);
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();

        // The first paint starts at row 0 with rows left below, so only the down arrow at the
        // bottom centre is drawn.
        list.paintRows(g, false, false, bg);
        assertEquals("down arrow", 0x000000, pixel(screen, 120, 315));
        assertEquals("no up arrow", 0xFFFFFF, pixel(screen, 120, 8));
        // A paint with the third argument true pages down, and the plain paint after it draws the
        // new page.
        list.paintRows(g, false, true, bg);
        list.paintRows(g, false, false, bg);
        // An offset of 22 means rows 0 to 21 made page 1, so rows 22 to 29 fill page 2 and nothing
        // is left below.
        assertEquals("page 2 starts at the first unseen row", 22, ((Integer) Host.field(list, "scrollOffset")).intValue());
        assertEquals("up arrow", 0x000000, pixel(screen, 120, 8));
        assertEquals("no down arrow", 0xFFFFFF, pixel(screen, 120, 315));
        // The second argument true pages up, and one page back from 22 is row 0.
        list.paintRows(g, true, false, bg);
        list.paintRows(g, false, false, bg);
        assertEquals(0, ((Integer) Host.field(list, "scrollOffset")).intValue());
        assertEquals("down arrow", 0x000000, pixel(screen, 120, 315));
    }
}
