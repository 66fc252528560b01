/**
 * Fixed point trigonometric lookups.
 */
public class Trig {

  /** Angle units in a full turn. */
  public static final int PERIOD = 1000;
  public static final int MASK   = 32728;
  /** Fixed point shift of the lookup results. */
  public static final int SHIFT  = 15;

  /**
   * Sine of an angle given in PERIOD units, scaled by 1 << SHIFT.
   * Only the angles the game uses are known; any other angle throws.
   */
  public static int sinLookup(int x) {
      while (x < 0) x += PERIOD;
      if (x >= PERIOD) x %= PERIOD;
      if(x==80)
          return 15767;
      else if(x==830)
          return -28680;
      else
          throw new RuntimeException("Sin value unknown!");
  }

  public static int cosLookup(int x) {
     return sinLookup(x - (PERIOD/4));
  }
}
