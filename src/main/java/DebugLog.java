/*
 * Keeps a rolling buffer of recent messages, echoing each to standard output with its object's
 * class name, and paints the buffer uppercased in a bitmap font over a white panel.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class DebugLog {
    private static Vector entries = new Vector();
    public static BitmapFont font;

    public static void log(String m) {
        logWithObject(m, null);
    }

    public static void logWithObject(String m, Object c) {
        System.out.println("[T] "+m+" " + ( c == null ? "" : "("+c.getClass().getName()+")" ) );
        entries.addElement(m);
        // Adding and then trimming keeps at most 19 entries, so the 20th message drops the oldest.
        if (entries.size() > 19) entries.removeElementAt(0);
    }

    public static void drawLog(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 300, 300);
        if (font == null) initFont();

        int y = 0;
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.elementAt(i);
            // The return value of drawWrapped becomes the next start row, so wrapped entries stack
            // without overlapping.
            y = font.drawWrapped(entry.toString().toUpperCase(), 0, y, g.getClipWidth(), g);
        }
    }

    public static void initFont() {
        font = new BitmapFont("/tiny_font.png", 3, 5, "ABCDEFGHIJKLMNOPQRSTUVWXYZ???0123456789!\"#%/()=?_:;<>\\,.-");
    }
}
