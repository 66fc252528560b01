/**
 * Debug switch.
 */
public class Config2 {

    public static final boolean DEBUG = false;
}
