/*
 * Runs a fixed 240×320 full-screen game as a state machine driven by screenState. A background
 * thread loops: it requests a repaint, advances the current Match while playing, then blocks until
 * paint signals that the frame is drawn. paint sends each frame to one drawing routine per screen:
 * intro logo, opponent select, splash/transition, fade-in, play or result. Each routine uses
 * frameCounter, which changeState resets to -1, for first-frame setup and timed effects. Moves
 * between screens pass through STATE_SPLASH, where transitionCode picks the next step: the main
 * menu, a new round, or a plain state change. Key and pointer events set shared direction and fire
 * flags that the drawing routines read.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public class GameView extends FullCanvas implements Runnable, Config {

    /**
     * Raw key codes that keyPressed compares against to recognise the left and right soft keys.
     */
    private final int softKeyLeft = -6;
    private final int softKeyRight = -7;
    private final MainMIDlet midlet;
    private Image currentImage;
    public Image frameImage;
    private Image buffer;
    private Graphics bufferGraphics;

    private Thread thread = null;
    public int screenState = STATE_INTRO;
    /**
     * Negative values are actions run by drawTransition: -1 shows the menu, -2 enters play, -3
     * leaves to the menu and starts the input lock, -4 builds a new round. Any other value is used
     * directly as the next screenState.
     */
    public int transitionCode;
    public int returnState; // state when we transition.
    public static final int STATE_INTRO = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_SPLASH = 2;
    public static final int STATE_FADE = 3;
    public static final int STATE_RESULT = 4;
    public static final int STATE_SELECT = 5;

    public static int screenWidth;
    public static int screenHeight;
    public Command startCommand = new Command(Strings.MESSAGES[37],
        Command.SCREEN, 1);
    private boolean failed;
    private String label = "";
    public OptionsStore model;
    public boolean upPressed;
    public boolean downPressed;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean firePressed;
    /**
     * Set by each screen's draw routine; while true, run skips the frame delay and sleeps only its
     * 5 ms minimum.
     */
    private boolean busy;
    private boolean useBuffer; // use off screen buffer for paint
    private boolean spareFlag;
    public boolean exitRequested = false;
    private long transitionStart;
    private ScrollList scrollList;
    private Match round; // current round
    private CourtView stage;
    private int currentOpponent = 0;

    public static final String[] opponentTitles = { "沙拉·菠菜", "威廉·苹果",
        "达文·橘子", "拉西美带子" };
    public static final String[] fruitNames = { "菠菜", "苹果", "橘子", "带子" };

    public static final String[] difficultyNames = { Strings.MESSAGES[14],
        Strings.MESSAGES[15], Strings.MESSAGES[16], Strings.MESSAGES[17] };

    /**
     * Static and shared by all instances; when non-zero, key events are dropped until
     * INPUT_LOCK_MS has passed since this time.
     */
    public static long inputLockTime = 0;
    public static final int INPUT_LOCK_MS = 1500;
    private boolean keyTriggered;
    private int fruitIndex;
    public static boolean musicEnabled = true;

    boolean introPending = true;
    private int frameCounter;
    boolean showPressPrompt = true; // after logo
    private boolean introFading;
    private boolean spareFlag2;
    private int logoOffsetX; // make sure logo is centred

    Command backCommand = new Command(Strings.MESSAGES[38], Command.SCREEN, 2);
    private int winnerIndex;
    Command blankCommand = new Command(" ", Command.SCREEN, 1);
    private static final int MAX_COLOR = 255;

    private FrameImage opponentSprite;
    private FrameImage arrowSprite;

    /**
     * -1 when no exit wipe is running on the select screen; otherwise counts frames since fire was
     * pressed.
     */
    private int selectFadeTimer = -1;

    private boolean selectionChanged = false;
    private boolean selectRequested = false;
    private int resultPercent;
    private WipeEffect fade;
    private boolean firstFrame = true;
    public boolean needsClear; // true: clear screen before next paint.
    private int ticks = 0;
    private int gameTicks = 0;
    /**
     * Monitor for the paint/run handshake; frameReady is set to 1 by signalFrame and cleared to 0
     * by waitFrame under this lock.
     */
    Integer lock = new Integer(0);
    int frameReady;
    private static boolean running = false;
    private int fps;
    private int frameCount;
    private long fpsStartTime;
    int lastKeyCode = 1000;
    private Throwable error;
    private javax.microedition.media.Player music; // what plays now

    /**
     * Fixed table that nextRandom walks through in a cycle, so the pseudo-random sequence repeats
     * every 1000 calls.
     */
    private static int[] randomTable = new int[1000];
    private static int randomIndex = 0;

    static {
        Random random = new Random(0); // ensure consistent results

        // Fills the table once at class load; negative draws are negated before they are stored.
        for (int i = 0; i < randomTable.length; i++) {
            int r = random.nextInt();
            if (r < 0) {
                r = -r;
            }
            randomTable[i] = r;
        }
    }

    public GameView(MainMIDlet midlet) {
        try {
            // Screen size is fixed rather than read from the canvas, and every layout coordinate
            // below assumes 240×320.
            screenWidth = 240;
            screenHeight = 320;
            model = new OptionsStore();
            transitionCode = 0;
            // transitionCode is 0 here, so when the splash reaches frameCounter 2 it falls to the
            // default branch: it holds the logo for three seconds, then calls changeState(0),
            // which is STATE_INTRO.
            changeState(STATE_SPLASH);
            frameImage = Image.createImage("/kuang.png");
        } catch (Throwable t) {
            handleError(t);
        } finally {
            // Assigned in finally so the final field is set even if loading the frame image
            // throws.
            this.midlet = midlet;
        }
    }

    /** Return true if any key pressed since last call to this method. */
    public boolean consumeKeyPress() {
        boolean r = keyTriggered;
        keyTriggered = false;
        return r;
    }

    public static void logMemory(Object logEntry) {
        System.out.println("printMem");
    }

    // starts the round game.
    public void startFruitRound(int opponent) {
        resetFruitRound(opponent);
    }

    /** Start new round with given player. */
    public void resetFruitRound(int opponent) {
        // -1 re-arms setWinnerAndStore so the next round can record one result.
        winnerIndex = -1;
        gameTicks = 0;
        // Clears direction and fire flags so a key still held from the select screen does not
        // carry into play.
        leftPressed = rightPressed = upPressed = downPressed = firePressed = false;
        currentImage = null;
        System.gc();

        fruitIndex = opponent;
        // -4 makes the splash screen build the CourtView and Match for fruitIndex once its frame
        // counter reaches 2.
        setTransition(-4);
    }

    protected void hideNotify() {
    }

    protected void showNotify() {
    }

    // Starts the game loop thread.
    public void startThread() {
        thread = new Thread(this);
        thread.start();
    }

    public void onIdle() {

    }

    // Paint the frame buffer.
    public void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        try { // trap all but VM errors -java.lang.ThreadDeath
            // use off screen buffer
            Graphics screen = g;
            // When the platform does not double-buffer, or useBuffer is set, drawing goes to an
            // off-screen image. That image is created once at screen size and copied to the real
            // screen in one drawImage after the state has drawn.
            if (!isDoubleBuffered() || useBuffer) {
                if (buffer == null) {
                    buffer = Image.createImage(screenWidth, screenHeight);
                    bufferGraphics = buffer.getGraphics();
                }
                g = bufferGraphics;
            }

            switch (screenState) {
            case STATE_INTRO:
                drawIntro(g);
                break;

            case STATE_PLAY:
                drawGame(g);
                break;

            case STATE_SPLASH:
                drawTransition(g);
                break;

            case STATE_FADE: // 3
                drawFadeIn(g);
                break;

            case STATE_RESULT:
                drawResult(g); // 4
                break;
            case STATE_SELECT:
                drawOpponentSelect(g);
                break; // 5
            default:
                System.out.println("got milk!");
            }

            // Any error caught by handleError is drawn as text in the top-left corner of every
            // later frame.
            if (error != null) {
                String text = error.toString();
                g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            frameCounter++; // update the counter.
            if (!isDoubleBuffered() || useBuffer) {
                screen.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // Must run on every successful paint: the run thread is blocked in waitFrame until
            // frameReady becomes 1.
            signalFrame(); // signal run thread.

            // The prompt shows while on the intro until drawTransition clears showPressPrompt.
            if (screenState == STATE_INTRO && showPressPrompt) {
                g.setColor(0xffff00);
                int x = screenWidth / 2;
                int y = screenHeight / 2;
                g.drawString("按任意键继续", x, y, Graphics.HCENTER
                    | Graphics.TOP);
            }
        } catch (Throwable t) {
            handleError(t);
        }
        g.setClip(0, 0, 240, 320); // restore.
    }

    private void drawEmpty(Graphics g) {
    }

    // transition to and from screens.
    public void setTransition(int code) {
        transitionCode = code;
        // needsClear makes the first splash frame fill the screen with black before drawing.
        needsClear = true;
        changeState(STATE_SPLASH);
    }

    // Switches to the given screen state and releases per-screen resources.
    public void changeState(int state) {
        // The code is checked before it changes, so leaving to the menu with -3 both starts the
        // input lock and sets exitRequested. exitRequested stops run from ticking the round.
        if (transitionCode == -3) {
            inputLockTime = System.currentTimeMillis();
            exitRequested = true;
        }

        // Resets per-screen state. A null currentImage makes the next screen load its own image,
        // and frameCounter -1 restarts its timed effects and first-frame setup.
        busy = false;
        currentImage = null;
        transitionStart = -1;
        screenState = state;
        frameCounter = -1;
        if (stage != null) {
            // Dropping the stage means the next -4 transition builds a fresh CourtView.
            stage = null;
        }

        System.gc();
    }

    public void playMusic(String name) {
        // Does nothing when the music option is off. Otherwise the current player is stopped first
        // so only one tune plays at a time.
        if (model.isMusicOn()) {
            stopMusic();
            try {
                // Loads name plus ".mid" from the jar as MIDI; a failure is printed and music
                // stays null.
                music = Manager.createPlayer(getClass().getResourceAsStream(
                    name + ".mid"), "audio/midi");
                music.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopMusic() {
        if (music != null) {
            try {
                music.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // close and null run even when stop throws, so the player is always released.
            music.close();
            music = null;
        }
    }

    private void drawIntro(Graphics g) throws Exception {
        busy = true;
        // Runs on every intro frame, so the selection always restarts at the first opponent and
        // any earlier round is released.
        currentOpponent = 0; // start with first opponent
        selectionChanged = false;
        if (round != null) {
            round = null;
        }
        System.gc();

        // First intro frame after changeState: loads the logo, creates a white wipe and starts the
        // intro tune.
        if (currentImage == null) {
            scrollList = null;
            transitionStart = -1;
            currentImage = loadImage("/logo.png");
            if (currentImage.getWidth() > screenWidth) {
                // Centres a logo wider than the screen, e.g. a 300-pixel logo gives -(300 - 240) /
                // 2 = -30.
                logoOffsetX = -(currentImage.getWidth() - screenWidth) / 2;
            }

            introFading = false;
            fade = new WipeEffect(screenWidth, screenHeight, 1, 0xFFFFFF);
            fade.speed = 1;
            playMusic("/intro");
        }
        // The logo is revealed over the first screenHeight / 2 = 160 frames.
        if (frameCounter < screenHeight / 2) {
            drawFadingLogo(g);
        }
        // introFading is set by any key or tap on the intro. From then on the wipe is drawn each
        // frame, and the intro ends when draw returns false.
        if (introFading && !fade.draw(g)) {
            // fade out logo
            introFading = false;
            // returnState and transitionCode are set after changeState, so changeState still sees
            // the old code and the splash shows the main menu.
            returnState = screenState;
            changeState(STATE_SPLASH);
            transitionCode = -1;
        }
    }

    // Stores a round's score for the current opponent.
    public void storeRecord(int score, int loseScore) {
        try {
            // Field 1 and field 2 of the opponent's record are compared with the new score. A win
            // is stored when the saved record is not a win or its margin is larger than the new
            // one, e.g. saved 3-1 is replaced by 3-2. A loss is stored only when the saved record
            // is not a win and its field 1 is at most the new score, e.g. saved 1-3 is replaced by
            // 2-3. Any exception from the store is ignored.
            int won = model.getRecord(currentOpponent, 1);
            int lost = model.getRecord(currentOpponent, 2);
            if (score > loseScore) {
                if (won <= lost
                    || won - lost > score - loseScore) {
                    model.setRecord(currentOpponent, score, loseScore);
                }
            } else if (won <= lost && won <= score) {
                model.setRecord(currentOpponent, score, loseScore);
            }
        } catch (Exception e) {
        }
    }

    public void setWinnerAndStore(int winner, int score, int loseScore) {
        // Only the first call after resetFruitRound counts; later calls in the same round are
        // ignored.
        if (winnerIndex == -1) { // is active otherwise ignore
            winnerIndex = winner;
            storeRecord(score, loseScore);
        }
    }

    public void onFinish() {
    }

    public void onSelectDone() {
    }

    private void drawOpponentSelect(Graphics g) {
        try {
            busy = true;
            // Setup runs on the frame where frameCounter is 0. Each arrow move resets the counter
            // to -1, so the background image is rebuilt for the new opponent.
            if (frameCounter == 0) {
                if (round != null) {
                    round = null;
                }
                System.gc();
                if (opponentSprite == null) {
                    opponentSprite = new FrameImage("/opponents.png", 44, 50,
                        true);
                }

                if (arrowSprite == null) {
                    arrowSprite = new FrameImage("/arrows.png", 9, 13, true);
                }
                // A new image is allocated on entry; after a selection change the existing one is
                // redrawn in place.
                if (!selectionChanged || currentImage == null) {
                    currentImage = Image.createImage(screenWidth, screenHeight);
                }
                Graphics bg = currentImage.getGraphics();
                clipScreen(bg);
                // Draw background
                for (int y = 0; y <= screenHeight / 2; y++) {
                    // Blends in 64ths from 41,101,163 at the top to 136,195,255 at mid-screen.
                    // Each line is mirrored at the bottom. E.g. y = 80 gives weights 32 and 32, so
                    // red is (136×32 + 41×32) >> 6 = 88.
                    bg.setColor(
                        136 * ((y << 6) / (screenHeight / 2)) + 41
                            * ((screenHeight / 2 - y << 6) / (screenHeight / 2)) >> 6 << 16
                        | 195 * ((y << 6) / (screenHeight / 2)) + 101
                            * ((screenHeight / 2 - y << 6) / (screenHeight / 2)) >> 6 << 8
                        | 255 * ((y << 6) / (screenHeight / 2)) + 163
                            * ((screenHeight / 2 - y << 6) / (screenHeight / 2)) >> 6);

                    bg.drawLine(0, y, screenWidth, y);
                    bg.drawLine(0, screenHeight - y, screenWidth, screenHeight
                        - y);
                }
                opponentSprite.drawFrame(screenWidth / 2
                    - opponentSprite.getFrameWidth() / 2, screenHeight / 2
                    - opponentSprite.getFrameHeight() / 2, currentOpponent, bg);

                model.getRecord(currentOpponent, 1);
                model.getRecord(currentOpponent, 2);
            }
            clipScreen(g);
            g.drawImage(currentImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            drawOutlinedText(Strings.MESSAGES[39], -1, 5, 0, g);
            drawOutlinedText(opponentTitles[currentOpponent], -1, screenHeight
                - 70, 0, g);
            drawOutlinedText(difficultyNames[currentOpponent], -1, screenHeight
                - 40, 0, g);

            int score = model.getRecord(currentOpponent, 1);
            int loseScore = model.getRecord(currentOpponent, 2);
            // The record is shown only when it is not 0-0, and in red (option 2) when field 1 is
            // below field 2.
            if (score != 0 || loseScore != 0) {
                drawOutlinedText("(" + score + " - " + loseScore + ")", -1,
                    screenHeight / 2 + 35, score < loseScore ? 2 : 0, g);
            }
            // Arrows appear only when a neighbour exists in the range 0 to 3.
            if (currentOpponent > 0) {
                arrowSprite.drawFrame(0 + 20, screenHeight / 2 - 4, 0, g);
            }
            if (currentOpponent < 3) {
                arrowSprite.drawFrame(screenWidth - 30 + 6,
                    screenHeight / 2 - 4, 1, g);
            }

            // frameCounter > 5 rate-limits a held key: each move resets the counter to -1, so
            // steps come about seven frames apart. Moves are blocked while the exit wipe runs.
            if (leftPressed && frameCounter > 5 && currentOpponent > 0
                && selectFadeTimer == -1) {
                frameCounter = -1;
                currentOpponent--;
                selectionChanged = true;
            }

            if (rightPressed && frameCounter > 5 && currentOpponent < 3
                && selectFadeTimer == -1) {
                frameCounter = -1;
                currentOpponent++;
                selectionChanged = true;
            }

            // Fire or a requested select starts a black wipe. firePressed is cleared so the press
            // does not reach the new round.
            if ((firePressed || selectRequested) && selectFadeTimer == -1) {
                selectRequested = false;
                selectFadeTimer = 0;
                fade = new WipeEffect(screenWidth, screenHeight, 1, 0);
                fade.speed = 1;
                firePressed = false;
            }

            if (selectFadeTimer >= 0) {
                selectFadeTimer++;
                clipScreen(g);
                // When the wipe ends, the sprites are freed and the round is started through the
                // -4 transition.
                if (!fade.draw(g)) {
                    selectFadeTimer = -1;
                    opponentSprite = null;
                    arrowSprite = null;
                    System.gc();
                    startFruitRound(currentOpponent);
                    selectionChanged = false;
                    stopMusic();
                    onSelectDone();
                }
            }
        } catch (Exception e) {
            System.out.println("error in do select opponent" + e);
        }
    }

    /**
     * Draw text with a black outline and a vertical colour gradient.
     * x = -1 centres horizontally, x < -1 aligns to the right edge,
     * y = -1 centres vertically. options: 0 yellow, 1 blue, 2 red.
     */
    public static void drawOutlinedText(String s, int x, int y, int options,
        Graphics g) {
        // Both branches pick the same font, and the following call replaces it with the default
        // font, so every option draws in the default font.
        if (options == 0 || options == 2) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        } else {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        }
        g.setFont(Font.getDefaultFont());
        if (y == -1) {
            y = screenHeight / 2 - g.getFont().getHeight() / 2;
        }

        if (x == -1) {
            x = screenWidth / 2 - g.getFont().stringWidth(s) / 2;
        }

        if (x < -1) { // right
            // x < -1 is an inset from the right edge, e.g. a 50-pixel string with x = -10 gives
            // 240 - 50 - 10 = 180.
            x = screenWidth - g.getFont().stringWidth(s) + x;
        }

        clipScreen(g);

        // Draw black outline around text, do it eight times.
        g.setColor(0x000000);
        g.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);

        // Draw orange-yellow
        int r; // red
        int gr; // green
        int b; // blue
        // dr is added to each channel per pixel row and capped at 255. Yellow starts at 255, 0xD1,
        // 0x1A, so its green reaches 255 after two rows.
        int dr = 40;

        r = 255;
        gr = 0xD1;
        b = 0x1A;

        if (options == 1) {
            dr = 30;
            r = 27;
            gr = 85;
            b = 215;
        } else if (options == 2) {
            r = 255;
            gr = 0;
            b = 0;
        }
        int h = g.getFont().getHeight();
        for (int i = 0; i < h; i++) {
            // Each pass moves the clip's top down one row and redraws in a lighter colour, so
            // lower rows end in brighter tones.
            g.setClip(0, y + i, screenWidth, y + i);

            g.setColor((r << 16) | (gr << 8) | b);
            g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
            r += dr;
            if (r > 255) {
                r = 255;
            }
            gr += dr;
            if (gr > 255) {
                gr = 255;
            }
            b += dr;
            if (b > 255) {
                b = 255;
            }
        }
        // Restores the full-screen clip changed by the gradient loop.
        clipScreen(g);
    }

    // Shows the result picture and computes the round's rating.
    private void drawResult(Graphics g) {
        busy = true;
        if (currentImage == null) {
            // winnerIndex 1 selects the winner image and tune; any other value, including -1,
            // selects the loser ones.
            if (winnerIndex == 1) {
                currentImage = loadImage("/winner.png");
                playMusic("/winner");
            } else {
                currentImage = loadImage("/looser.png");
                playMusic("/looser");
            }
        }
        drawFadingLogo(g);

        // Computed once after the reveal, because round is then nulled. E.g. wins 5 and 1 with 20
        // rallies: (4 × 50) / 4 = 50, fuzzy 12 becomes 8 + 2 = 10, and 50 - 10 + 50 = 90. Only the
        // upper bound of 100 is applied.
        if (frameCounter >= screenHeight / 2 && round != null) {
            int scale = 4;
            int offset = 8;
            resultPercent = (round.getWinsA() - round.getWinsB()) * 50 / scale;
            int fuzzy = round.getRallies() - offset;
            if (fuzzy > 8) {
                fuzzy = 8 + (fuzzy - 8) / 2;
            }
            if (fuzzy > 20) {
                fuzzy = 20;
            }
            resultPercent -= fuzzy;
            resultPercent += 50;
            if (resultPercent > 100) {
                resultPercent = 100;
            }

            round = null;
            System.gc();

        }

        // After the reveal, a key press recorded by keyPressed sends the player back to the menu
        // through transition -1.
        if (frameCounter > screenHeight / 2 && consumeKeyPress()) {
            returnState = screenState;
            transitionCode = -1;
            changeState(STATE_SPLASH);
        }
    }

    private void drawFadingLogo(Graphics g) {
        int multiplier = 1;
        int x = screenWidth / 2 - currentImage.getWidth() / 2;
        int y = screenHeight / 2 - currentImage.getHeight() / 2;

        // Each frame copies two one-pixel rows of the image: row frameCounter × 2 from the top and
        // its mirror from the bottom. E.g. frameCounter 10 gives rows 20 and 301 on this
        // even-height screen. Once frameCounter reaches 160, the whole image is drawn instead.
        if (frameCounter < screenHeight / 2 / multiplier) {
            for (int i = 0; i < multiplier; i++) {
                g.setClip(0, frameCounter * 2 * multiplier + i * 2, screenWidth,
                    1);
                g.drawImage(currentImage, x, y, Graphics.TOP | Graphics.LEFT);

                int y2;
                y2 = screenHeight - frameCounter * 2 * multiplier + i * 2;
                if (screenHeight % 2 == 0) {
                    y2 += 1;
                }

                g.setClip(0, y2, screenWidth, 1);
                g.drawImage(currentImage, x, y, Graphics.TOP | Graphics.LEFT);
            }

            clipScreen(g);
        } else { // cleanup pass of logo.
            clipScreen(g);
            g.drawImage(currentImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawFadeIn(Graphics g) {
        busy = true;

        g.drawImage(currentImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Here a true result from draw is treated as the end of the wipe; play then starts with
        // frameCounter 0.
        if (fade.draw(g)) { // if fade complete.
            changeState(STATE_PLAY);
            frameCounter = 0;
        }
    }

    private void drawTransition(Graphics g) throws Exception {

        if (needsClear) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight); // black
            needsClear = false;
        }
        // firstFrame stays true until the first splash reaches frameCounter 2. Until then each
        // frame draws the white logo screen and calls playMusic. Later splashes only show the
        // message centred on black.
        if (firstFrame) {
            clipScreen(g);
            // Draw background
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (currentImage == null) {
                currentImage = loadImage("/gflogo.png");
            }
            g.drawImage(currentImage, screenWidth / 2
                - currentImage.getWidth() / 2, screenHeight / 2
                - currentImage.getHeight() / 2,
                Graphics.TOP | Graphics.LEFT);

            drawOutlinedText(Strings.MESSAGES[18], -1, screenHeight - 60 + 10,
                0, g);

            playMusic("/cl");
        } else {
            showPressPrompt = false;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight); // black

            drawOutlinedText(Strings.MESSAGES[18], -1, -1, 0, g);
        }

        // The transition action runs once the splash has reached frameCounter 2.
        if (frameCounter == 2) {
            if (transitionCode == -1) {
                // Restores the previous state before the menu is shown, so the canvas keeps that
                // screen behind the menu.
                screenState = returnState;
                MainMenu menu = new MainMenu(midlet, this, false);
                midlet.showScreen(menu);
                menu.registerListener();

                repaint();
                serviceRepaints();
            } else if (transitionCode == -3) {
                screenState = returnState;
                boolean aiGo = true;
                // Leaving from the select screen resets to the intro with code -2. changeState
                // runs while the code is still -3, so it restarts the input lock and sets
                // exitRequested again.
                if (screenState == STATE_SELECT) {
                    aiGo = false;
                    changeState(STATE_INTRO);
                    transitionCode = -2;
                }
                MainMenu menu = new MainMenu(midlet, this, aiGo);
                midlet.showScreen(menu);
                menu.registerListener();
                repaint();
                serviceRepaints();
            } else if (transitionCode == -2) {
                fade = new WipeEffect(screenWidth, screenHeight, 0, 0);
                changeState(STATE_PLAY);
            } else if (transitionCode == -4) {
                // The stage is kept if it already exists; the Match is built for the chosen
                // fruitIndex and its name.
                if (stage == null) {
                    stage = new CourtView(screenWidth, screenHeight);
                }
                round = new Match(this, stage, fruitIndex, fruitNames[fruitIndex]);

                fade = new WipeEffect(screenWidth, screenHeight, 0, 0);

                changeState(STATE_PLAY);
            } else {
                // Only the first splash holds its logo, by busy-looping the paint call for three
                // seconds, and then stops its tune.
                if (firstFrame) {
                    // keep the splash logo visible for three seconds
                    long t = System.currentTimeMillis();
                    while (System.currentTimeMillis() - t < 3000) {
                    }

                    stopMusic();
                }
                // Non-negative codes are used as the next state, e.g. 0 from the constructor
                // enters STATE_INTRO.
                changeState(transitionCode);
            }

            // Later splashes skip the logo screen and the three-second hold.
            firstFrame = false;
        }
    }

    private boolean isFrameReady() {
        // True when signalFrame has flagged a frame that waitFrame has not yet consumed.
        return frameReady != 0;
    }

    public void updateRound() {
        if (round != null) {
            round.requestRepaint();
        }

    }

    private synchronized void drawGame(Graphics g) throws Exception {
        // Requests a repaint from the round and counts a tick when a frame flag is still pending.
        if (frameReady != 0) {
            round.requestRepaint();
            ticks++;
        }

        round.paint(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        // gameTicks is counted in run each time round.tick() returns true. At 20 a white wipe
        // starts, and when its draw returns false the result screen follows.
        if (gameTicks == 20) {
            fade = new WipeEffect(screenWidth, screenHeight, 1, 0xFFFFFF);
            fade.speed = 1;
        }

        if (gameTicks >= 20 && !fade.draw(g)) {
            changeState(STATE_RESULT);
        }
    }

    // Wakes the run thread after a frame has been painted.
    public void signalFrame() {
        synchronized (lock) {
            frameReady = 1;
            lock.notifyAll();
        }
    }

    // wait for the repaint .
    // this is the thread that coordinates screen updates
    public void waitFrame() {
        synchronized (lock) {
            // The loop rechecks the flag, so a frame signalled before the wait is not lost and
            // wakeups without a signal go back to waiting. Clearing it makes the next iteration
            // wait for a new paint.
            while (frameReady <= 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            frameReady = 0;
        }
    }

    public void run() {

        try {

            Thread me = Thread.currentThread();
            fpsStartTime = System.currentTimeMillis();
            frameCount = 0;
            // The loop ends when the thread field is pointed at another thread, e.g. by a second
            // startThread call.
            while (me == thread) {

                running = true;

                long startTime = System.currentTimeMillis();

                repaint(); // tell UI to paint.
                // The round advances only during play and not after an exit to the menu has been
                // requested.
                if ((screenState == STATE_PLAY) && round != null) {
                    if (!exitRequested) {
                        if (round.tick()) {
                            gameTicks++;
                        }
                    }
                }
                serviceRepaints(); // wait for the repaint().
                waitFrame(); // wait for completion of render.
                // Sleeps whatever remains of FRAME_MS after the frame's own time. busy forces the
                // minimum, and the 5 ms floor also covers frames that overran.
                int pause = (int) (FRAME_MS
                    - (System.currentTimeMillis() - startTime));
                if (busy) {
                    pause = 0;
                }

                if (pause < 5) {
                    pause = 5; // don't starve.
                }

                Thread.sleep(pause);

                // An error recorded by handleError stops the loop after the frame.
                if (error != null) {
                    break;
                }

                // Frame rate is measured over windows longer than two seconds, e.g. 50 frames in
                // 2500 ms gives 20.
                if (System.currentTimeMillis() - fpsStartTime > 2000) {
                    fps = (int) (1000 * frameCount / (System.currentTimeMillis() - fpsStartTime));
                    fpsStartTime = System.currentTimeMillis();
                    frameCount = 0;
                }
                frameCount++;
            }

        } catch (Throwable t) {
            handleError(t); // can't throw during run().
        }
    }

    // true if the point lies strictly inside the rectangle
    protected boolean inRect(int x, int y, int left, int top, int width,
        int height) {
        // Edges are excluded: a point with x equal to left, or equal to left + width, is outside.
        if (x > left && x < (left + width) && y > top && y < (top + height)) {
            return true;
        }
        return false;
    }

    protected void pointerPressed(int x, int y) {
        System.out.println("key press=" + lastKeyCode);

        if (screenState == STATE_INTRO) {
            // On the intro any key sets introFading, so a tap anywhere leaves the logo.
            keyPressed(8);
            return;
        }

        int keyCode = hitTestButton(x, y);
        // hitTestButton returns a game action, and getKeyCode turns it back into a key code for
        // keyPressed. The action is remembered so a release outside every button still releases
        // it.
        if (keyCode != 1000) {
            this.keyPressed(super.getKeyCode(keyCode));
            lastKeyCode = keyCode;
        } else {
            lastKeyCode = 1000;
        }
        System.out.println("key pressed=" + lastKeyCode);
    }

    protected void pointerReleased(int x, int y) {
        System.out.println("key release=" + lastKeyCode);
        int keyCode = hitTestButton(x, y);
        // A release inside a button releases that button. Otherwise the key remembered from the
        // press is released, so a finger that slides off does not leave a flag stuck on.
        if (keyCode != 1000) {
            this.keyReleased(super.getKeyCode(keyCode));
        } else if (lastKeyCode != 1000) {
            this.keyReleased(super.getKeyCode(lastKeyCode));
            lastKeyCode = 1000;
        }
        System.out.println("key released=" + lastKeyCode);
    }

    // Finds touched location to generate key event.
    public int hitTestButton(int x, int y) {
        // The select screen's arrow areas are tested first; the regions are tested in order and
        // the first hit wins. 1000 means no button was hit.
        if (screenState == STATE_SELECT) {
            if (inRect(x, y, 15, 100 + 13, 20, 20)) {
                return Canvas.LEFT;
            }
            if (inRect(x, y, 210, 100 + 13, 20, 20)) {
                return Canvas.RIGHT;
            }
        }

        if (inRect(x, y, 90, 150 + 20, 60, 20)) {
            return Canvas.UP;
        }
        if (inRect(x, y, 30, 170 + 20, 60, 25)) {
            return Canvas.LEFT;
        }
        if (inRect(x, y, 90, 196 + 20, 60, 25)) {
            return Canvas.DOWN;
        }
        if (inRect(x, y, 150, 170 + 20, 60, 25)) {
            return Canvas.RIGHT;
        }
        if (inRect(x, y, 91, 172 + 20, 58, 20)) {
            // fire center
            return Canvas.FIRE;
        }
        return 1000;
    }

    public void keyPressed(int keyCode) {

        // Splash screens ignore all keys, so transitions cannot be interrupted.
        if (screenState == STATE_SPLASH) {
            return; // during transition ignore all input.
        }

        // The lock is cleared by the first event after INPUT_LOCK_MS; events inside the window are
        // dropped.
        if (inputLockTime != 0) {
            // wait between menu/play and play/menu transitions.
            if (System.currentTimeMillis() - inputLockTime > INPUT_LOCK_MS) {
                inputLockTime = 0;
            } else {
                return;
            }
        }

        try {
            // Marks a press for consumeKeyPress, even if the key maps to no action.
            keyTriggered = true;
            int key = 1000;
            try {
                key = super.getGameAction(keyCode);
            } catch (Exception e) {
                System.out.println("getGameAction error !" + e);
            }

            // Digit keys 2, 4, 5, 6 and 8 are accepted as well as game actions, for keypads
            // without a direction mapping.
            char ascii = (char) keyCode;
            if (screenState != STATE_INTRO
                && (keyCode == softKeyLeft || keyCode == softKeyRight)) {
                // On the select screen, left soft key backs out to the menu through -3 and right
                // soft key acts as fire; elsewhere only the left soft key backs out.
                if (screenState == STATE_SELECT) { // selection
                    if (keyCode == softKeyLeft) {
                        selectionChanged = false;
                        returnState = screenState;
                        transitionCode = -3;
                        changeState(STATE_SPLASH);
                    } else {
                        firePressed = true;
                    }
                } else {
                    if (keyCode == softKeyLeft) {
                        returnState = screenState;
                        transitionCode = -3;
                        changeState(STATE_SPLASH);
                    }
                }

            } else if (screenState == STATE_PLAY || screenState == STATE_SELECT
                || screenState == STATE_INTRO) {
                // game not paused
                if (ascii == '6' || key == Canvas.RIGHT) {
                    // Left and right are kept mutually exclusive, so the newest direction wins.
                    rightPressed = true;
                    leftPressed = false;
                } else if (ascii == '4' || key == Canvas.LEFT) {
                    leftPressed = true;
                    rightPressed = false;
                } else if (ascii == '2' || key == Canvas.UP) {
                    upPressed = true;
                } else if (ascii == '8' || key == Canvas.DOWN) {
                    downPressed = true;
                } else if (ascii == '5' || key == Canvas.FIRE) {
                    firePressed = true;
                }

                if (screenState == STATE_INTRO) {
                    introFading = true;
                }
            }
        } catch (Throwable t) {
            handleError(t);
        }
    }

    public void keyReleased(int keyCode) {
        if (screenState == STATE_SPLASH) {
            return; // don't touch state vars in splash screen.
        }

        if (inputLockTime != 0) {
            // wait between menu/play and play/menu transitions.
            if (System.currentTimeMillis() - inputLockTime > INPUT_LOCK_MS) {
                inputLockTime = 0;
            } else {
                return;
            }
        }

        int key = 1000;
        try {
            key = super.getGameAction(keyCode);
        } catch (Exception e) {
            System.out.println("getGameAction error !" + e);
        }
        char ascii = (char) keyCode;

        // Clears only the flag for the released key; releases on splash screens or inside the
        // input lock are dropped like presses.
        if (screenState == STATE_PLAY || screenState == STATE_SELECT
            || screenState == STATE_INTRO) {
            // game not paused
            if (ascii == '5' || key == Canvas.FIRE) {
                firePressed = false;
            } else if (ascii == '6' || key == Canvas.RIGHT) {
                rightPressed = false;
            } else if (ascii == '4' || key == Canvas.LEFT) {
                leftPressed = false;
            } else if (ascii == '2' || key == Canvas.UP) {
                upPressed = false;
            } else if (ascii == '8' || key == Canvas.DOWN) {
                downPressed = false;
            } else if (ascii == '5' || key == Canvas.FIRE) {
                firePressed = false;
            }
        }
    }

    private void handleError(Throwable t) {
        // The stored error is drawn by paint on every frame and ends the run loop.
        failed = true;
        error = t;
        t.printStackTrace();
    }

    public static void clipScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static Image loadImage(String name) {
        Image im = null;
        try {
            // Returns null when the image cannot be loaded, so callers that read its size must get
            // a real resource.
            im = Image.createImage(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return im;
    }

    // random number
    public static int nextRandom() {
        // Wraps to the start after 1000 calls; the index is static and shared by every caller.
        if (randomIndex >= randomTable.length) {
            randomIndex = 0;
        }

        return randomTable[randomIndex++];

    }
}
