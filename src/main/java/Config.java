public interface Config {

    static final short MAX_RECORDS = (short) 64;
    static final short MAX_RETRY = (short) 6;
    static final short FRAME_MS = (short) 33;

    static final short WRAP_MAX = (short) 130;
    static final short WRAP_MAX_2 = (short) 260;
    static final short WRAP_GUTTER = (short) 15;

    static final short LINE_H = (short) 70;
    static final short GLYPH_W = (short) 16;
    static final short SIDE_MARGIN = (short) 15;

    static final short ITEM6OPT_OPEN_ON_SELECT = (short) 1;
    static final short ITEM6OPT_LOCK_NO_SKIP = (short) 2;

    static final short ITEM6CMD_SELECT = (short) 1;
    static final short ITEM6CMD_GO = (short) 2;
    static final short ITEM6CMD_PAGE = (short) 3;
    static final short ITEM6SPEED_LOCK = (short) 20;
    static final short ITEM6OFFSET_DY = (short) 35;
    static final short ITEM6OFFSET_DX = (short) 20;
    static final short ITEM6BIT_IS_GO = (short) 1;
    static final short ITEM6BIT_OPEN_ON_SELECT = (short) 2;
    static final short ITEM6BIT_LOCK_NO_SKIP = (short) 3;
    static final short ITEM6ROW_H = (short) 40;
    static final short ITEM6GO_CAP_BYTES = (short) 19;

    static final short ITEM32KEY_DEL = (short) 10;      // Del
    static final short ITEM32KEY_CLR = (short) 11;      // Clr
    static final short ITEM32MODE_123 = (short) 1;
    static final short ITEM32MODE_HEX = (short) 2;
    static final short ITEM32MODE_TEXT = (short) 3;
    static final short ITEM32MODE_SYM = (short) 4;
    static final short ITEM32MODE_MAX = (short) 5;

    static final short ITEMA_LTOR = (short) 0;
    static final short ITEMA_PAGE = (short) 5;
    static final short ITEM32HEX_CAP_BYTES = (short) 15;
    static final short ITEM32GO_CAP_BYTES = (short) 32;

    static final String VERSION = "v1.0";

    /**
     * Debug switch.
     */
    public static final boolean DEBUG = false;

}
