/**
 * Shared constants as interface fields, implicitly public static final: record and retry limits, a
 * frame period, wrap and layout sizes, option, command and bit codes, key and mode codes, byte
 * caps, a version string and a debug switch.
 */
public interface Config {

    static final short MAX_RECORDS = 64;
    static final short MAX_RETRY = 6;
    /**
     * At 33 ms a frame, one second holds about 30 frames (1000 / 33 ≈ 30.3).
     */
    static final short FRAME_MS = 33;

    static final short WRAP_MAX = 130;
    /**
     * Twice WRAP_MAX (2 × 130 = 260).
     */
    static final short WRAP_MAX_2 = 260;
    static final short WRAP_GUTTER = 15;

    static final short LINE_H = 70;
    static final short GLYPH_W = 16;
    static final short SIDE_MARGIN = 15;

    static final short ITEM6OPT_OPEN_ON_SELECT = 1;
    static final short ITEM6OPT_LOCK_NO_SKIP = 2;

    static final short ITEM6CMD_SELECT = 1;
    static final short ITEM6CMD_GO = 2;
    static final short ITEM6CMD_PAGE = 3;
    static final short ITEM6SPEED_LOCK = 20;
    static final short ITEM6OFFSET_DY = 35;
    static final short ITEM6OFFSET_DX = 20;
    static final short ITEM6BIT_IS_GO = 1;
    static final short ITEM6BIT_OPEN_ON_SELECT = 2;
    static final short ITEM6BIT_LOCK_NO_SKIP = 3;
    static final short ITEM6ROW_H = 40;
    static final short ITEM6GO_CAP_BYTES = 19;

    static final short ITEM32KEY_DEL = 10;      // Del
    static final short ITEM32KEY_CLR = 11;      // Clr
    static final short ITEM32MODE_123 = 1;
    static final short ITEM32MODE_HEX = 2;
    static final short ITEM32MODE_TEXT = 3;
    static final short ITEM32MODE_SYM = 4;
    /**
     * One above the last mode code, 4, so modes 1 to 4 all lie below it.
     */
    static final short ITEM32MODE_MAX = 5;

    static final short ITEMA_LTOR = 0;
    static final short ITEMA_PAGE = 5;
    static final short ITEM32HEX_CAP_BYTES = 15;
    static final short ITEM32GO_CAP_BYTES = 32;

    static final String VERSION = "v1.0";

    /**
     * Debug switch.
     */
    public static final boolean DEBUG = false;

}
