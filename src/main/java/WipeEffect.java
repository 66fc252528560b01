/*
 * Draws a full-screen transition, one frame per draw call, in one of two modes fixed at
 * construction. Mode 0 moves alternating coloured columns apart, and mode 1 fills horizontal bands
 * from the top downward. Progress lives in frame, cellSize and the column arrays, which the shown
 * code never resets, so each call continues from the previous one.
 */
import javax.microedition.lcdui.Graphics;

public class WipeEffect implements Config {
    private int cols = 10;
    private int rows = 20;
    private int cellSize = -1;

    private int width;
    private int height;
    private int color;

    private int mode; // 0 = drip, 1 = wipe

    public int speed = 2;
    private int frame = 0;

    /**
     * Column offsets are in 1/64 pixel units; both arrays are sized from cols when the fields
     * initialize.
     */
    private int[] dropOffsets = new int[cols];
    private int[] dropSpeeds = new int[cols];

    public WipeEffect(int w, int h, int m) {
        this(w, h, m, 0);
    }

    public WipeEffect(int w, int h, int m, int c) {
        width = w;
        height = h;
        mode = m;
        color = c;
    }

    public boolean draw(Graphics g) {
        if (mode == 0) {
            // Runs on the first call only. Columns are one pixel wider than width/cols so they
            // cover the full width, and column i starts at offset -2i, so it waits 2i frames
            // before moving.
            if (cellSize == -1) {
                cellSize = width / cols + 1;
                for (int i = 0; i < cols; i++) {
                    dropOffsets[i] = -i * 2;
                }
            }

            boolean isDone = true;
            // The drip ends once the last, most delayed column has moved past height.
            if (dropOffsets[dropOffsets.length-1] >> 6 < height) { // Shift to divide by 64
                isDone = false;
                g.setColor(color);

                for (int i = 0; i < cols; i++) {
                    if (dropOffsets[i] < 0) {
                        dropOffsets[i]++;
                        g.fillRect(i * cellSize, 0, cellSize, height);
                    } else {
                        // Even columns slide down from the top edge; odd columns shrink upward
                        // from the bottom.
                        if (i % 2 == 0) {
                            g.fillRect(i * cellSize, dropOffsets[i] >> 6, cellSize, height - (dropOffsets[i] >> 6) + 1);
                        } else {
                            g.fillRect(i * cellSize, 0, cellSize, height - (dropOffsets[i] >> 6));
                        }
                        // Speed starts at 0 and grows by 30 per frame, so a column's offset runs
                        // 0, 30, 90, 180 in 1/64 pixels.
                        dropOffsets[i] += dropSpeeds[i];
                        dropSpeeds[i] += 30;
                    }
                }
            } else {
                isDone = true;
            }


            return isDone;
        } else {
            if (frame == 0) {
                cellSize = height / rows;
            }

            g.setColor(color);

            int wipeEnd;
            // Whether the last row touched this frame was filled completely
            boolean rowFilled = false;
            for (int i = 0; i <= rows + 1; i++) {
                // Row i shows frame/speed pixels less i/3, so lower rows lag slightly; with speed
                // 2 at frame 10, row 0 fills 5 pixels.
                wipeEnd = i * cellSize + frame / speed - i / 3;
                if (wipeEnd > i * cellSize && wipeEnd <= i * cellSize + cellSize) {
                    rowFilled = false;
                    g.fillRect(0, i * cellSize, width, wipeEnd-i*cellSize);
                } else if (wipeEnd > i * cellSize + cellSize) {
                    rowFilled = true;
                    g.fillRect(0, i * cellSize, width, cellSize);
                }
            }
            frame++;
            // Only the highest row touched this frame decides the result: true if it was partly
            // filled or no row was touched yet, false if it was filled completely.
            return !rowFilled;
        }
    }

}
