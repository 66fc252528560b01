/*
 * Projects the 3D positions of two players and the ball onto the screen and draws them over a
 * court image that is rendered once into an off-screen buffer. Each paint blits that buffer and
 * also redraws it under last frame's sprite rectangles. Sprites are then drawn far-to-near by z.
 * Two counters run alongside: serveTimer clears an area near a player about 30 paints after a hit,
 * and messageTimer delays and drops HUD messages and score panels. setGame must be called before
 * painting, because paintPlayers reads the players and ball from game.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Renders the tennis court, players, ball, and HUD messages using software projection.
public class CourtView implements Config {

    private static final int DEFAULT_COUNT = 9;

    /**
     * Camera used by project: the angle indexes the Trig sin/cos lookups, the height is added to
     * rotated depth and the offset to rotated y, both before the divide-by-64 scale.
     */
    private int cameraAngle = 80;
    private int cameraHeight = -46720;
    private int cameraOffsetY = 0;

    private int screenWidth, screenHeight;
    private int centerX, centerY;

    /**
     * Player sprite arrays are indexed by Player.getAnimIndex: 0 forehand, 1 backhand, 2 serve, 3
     * ready or waiting.
     */
    private FrameImage ballSprite;
    private FrameImage[] playerASprites = new FrameImage[4];
    private FrameImage[] playerBSprites = new FrameImage[4];
    private FrameImage serveSprite;

    /**
     * Frame indices from the previous paint, kept so clipRegion erases with the old sprite's width
     * and height before they are updated.
     */
    private int playerAFrame = 0;
    private int playerBFrame = 0;

    private Match game;

    /**
     * Shared scratch vectors: project writes into screenPoint, and after drawPlayer it holds the
     * sprite's top-left corner, which paintPlayers reads back.
     */
    private Vec3 tmpPoint = new Vec3();
    private Vec3 screenPoint = new Vec3();

    /**
     * Off-screen copy of the court, drawn once in the constructor and blitted through clip
     * rectangles to erase moving sprites.
     */
    private Image courtImage;
    private Image backgroundImage;

    private String message;
    /**
     * -1 means idle; drawPlayer sets it to 0 when a hit is consumed.
     */
    private int serveTimer = -1;

    /**
     * Screen positions from the last paint, reused to erase before the next draw.
     */
    private int serveX, serveY;
    private int ballX, ballY;
    private int shadowX, shadowY;
    private int playerAX, playerAY;
    private int playerBX, playerBY;

    /**
     * -16 means no message. showMessage sets -15, and each paint adds one, so a message first
     * draws after 15 paints, when the counter reaches 0.
     */
    private int messageTimer = -16;
    private boolean showSetScore;
    private boolean showGameScore;

    public CourtView(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        centerX = width / 2;
        centerY = height / 2;

        // Kept for the bottom strip that paintPlayers redraws every frame.
        backgroundImage = GameView.loadImage("/court_bg_0.png");

        // The court is rendered once here; afterwards only clipped copies of this buffer are
        // drawn.
        courtImage = Image.createImage(width, height);
        drawBackground(courtImage.getGraphics());

        loadSprites();
    }

    public void loadSprites() {
        // updateBall uses ball frames 0–2 for the ball by depth and frames 3–5 for its shadow.
        ballSprite = new FrameImage("/ball.png", 5, 5, true);

        playerBSprites[0] = new FrameImage("/playerb_fh.png", 14, 17, true);
        playerBSprites[1] = new FrameImage("/playerb_bh.png", 18, 20, true);
        playerBSprites[2] = new FrameImage("/playerb_serve.png", 13, 19, true, true);
        // The ready/wait pose (index 3) reuses the backhand sprite for B; index 71 below reuses
        // the forehand for A.
        playerBSprites[3] = playerBSprites[1];

        playerASprites[0] = new FrameImage("/playera_fh.png", 24, 21, true);
        playerASprites[1] = new FrameImage("/playera_bh.png", 19, 23, true);
        playerASprites[2] = new FrameImage("/playera_serve.png", 17, 34, true, true);
        playerASprites[3] = playerASprites[0];

        serveSprite = new FrameImage("/serve_ui.png", 7, 23, true);
    }

    public void setGame(Match g) {
        game = g;
    }

    /**
     * Draws the background image centred on the given graphics, then drops the reference and calls
     * System.gc so the decoded image can be reclaimed.
     */
    private void drawBackground(Graphics g) {
        Image bg = GameView.loadImage("/court_bg_0.png");
        g.drawImage(bg, screenWidth / 2 - bg.getWidth() / 2, screenHeight / 2 - bg.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        bg = null;
        System.gc();
    }

    public void paint(Graphics g) {
        // A positive timer means the message got its drawn frame last paint. Clearing here resets
        // the timer to -16 and both score flags.
        if (messageTimer > 0) {
            showMessage(null, false, false);
        }

        g.drawImage(courtImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        paintPlayers(g);
    }

    public int getBallX() {
        return ballX;
    }

    public int getBallY() {
        return ballY;
    }

    /**
     * First restores the court under last frame's ball, shadow and player rectangles. Then it
     * draws in descending z, so larger z is treated as farther. For example, with bZ 8320, aZ
     * -8320 and ballZ 0, B is drawn first, then the ball, then A.
     */
    public void paintPlayers(Graphics g) {
        clipRegion(ballX, ballY, 5, 5, g);
        clipRegion(shadowX, shadowY, 5, 5, g);
        clipRegion(playerAX, playerAY, playerASprites[playerAFrame].getFrameWidth(),
                playerASprites[playerAFrame].getFrameHeight(), g);
        clipRegion(playerBX, playerBY, playerBSprites[playerBFrame].getFrameWidth(),
                playerBSprites[playerBFrame].getFrameHeight(), g);

        int aZ = game.getPlayerA().getPos().z;
        int bZ = game.getPlayerB().getPos().z;
        int ballZ = game.getBall().getPosition().z;

        if (ballZ > bZ) {
            updateBall(g);
        }

        playerBFrame = game.getPlayerB().getAnimIndex();
        drawPlayer(game.getPlayerB(), playerBSprites[playerBFrame], g);
        // drawPlayer leaves the sprite's top-left in screenPoint, saved for next paint's erase.
        playerBX = screenPoint.x;
        playerBY = screenPoint.y;

        if (ballZ <= bZ && ballZ > aZ) {
            updateBall(g);
        }

        playerAFrame = game.getPlayerA().getAnimIndex();
        drawPlayer(game.getPlayerA(), playerASprites[playerAFrame], g);
        playerAX = screenPoint.x;
        playerAY = screenPoint.y;

        if (ballZ <= aZ) {
            updateBall(g);
        }

        // About 30 paints after a hit, the court is restored over the marker area and the timer
        // goes idle.
        if (serveTimer >= 30) {
            clipRegion(serveX, serveY, serveSprite.getFrameWidth(), serveSprite.getFrameHeight(), g);
            serveTimer = -1;
        }

        if (serveTimer != -1) {
            serveTimer++;
        }

        if (message != null && messageTimer >= 0) {
            drawMessage(message, -1, 73, g);

            Player pa = game.getPlayerA();
            Player pb = game.getPlayerB();

            if (showGameScore) {
                // When one player has 4 points and the other 3, a two-line panel is shown;
                // otherwise both players' score texts are drawn in two columns.
                if (pa.getPointScore() == 4 && pb.getPointScore() == 3) {
                    drawMessage(Strings.MESSAGES[0], -1, 100, g);
                    drawMessage(Strings.MESSAGES[1], -1, 130, g);
                } else if (pa.getPointScore() == 3 && pb.getPointScore() == 4) {
                    drawMessage(Strings.MESSAGES[0], -1, 100, g);
                    drawMessage(game.getTitle(), -1, 130, g);
                } else {
                    drawMessage(Strings.MESSAGES[2], 61, 102, g);
                    drawMessage(pa.getScoreText(), 113, 102, g);
                    drawMessage(game.getTitle(), 61, 131, g);
                    drawMessage(pb.getScoreText(), 113, 131, g);
                }
            } else if (showSetScore) {
                drawMessage(Strings.MESSAGES[2], 50, 102, g);
                drawMessage(pa.getGameCount() + Strings.MESSAGES[3], 96, 102, g);
                drawMessage(game.getTitle(), 50, 131, g);
                drawMessage(pb.getGameCount() + Strings.MESSAGES[3], 99, 131, g);
                drawMessage(Strings.MESSAGES[4], -1, 150, g);
            }

            // The message is dropped once the timer passes this limit: 48 for a set panel, 32 for
            // a game panel, 16 for a plain message. Dropping it also requests a repaint.
            int threshold = 32;
            if (showSetScore) {
                threshold = 48;
            } else if (!showGameScore) {
                threshold = 16;
            }

            if (messageTimer > threshold) {
                message = null;
                messageTimer = -16;
                game.requestRepaint();
            }
        }

        if (messageTimer >= -15) {
            messageTimer++;
        }

        // The bottom 40-pixel strip at y 285 is redrawn from the background each frame. The clip
        // is then reset to a fixed 240x320.
        g.setClip(0, 285, 240, 40);
        g.drawImage(backgroundImage, 0, 0, 0);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * True from showMessage until the message is cleared, including the 15-paint lead-in.
     */
    public boolean hasMessage() {
        return message != null && messageTimer >= -15;
    }

    /**
     * An x or y of -1 is passed through unchanged; any other value is shifted by 25 and 40. For
     * example, 61,102 is drawn at 86,142.
     */
    public void drawMessage(String text, int x, int y, Graphics g) {
        if (x != -1) {
            x += 25;
        }

        if (y != -1) {
            y += 40;
        }

        GameView.drawOutlinedText(text, x, y, 1, g);
    }

    /**
     * The boolean parameters set the score-panel flags. A null text cancels the message and resets
     * the timer to -16.
     */
    public void showMessage(String text, boolean game, boolean set) {
        showGameScore = game;
        showSetScore = set;

        if (text == null) {
            message = null;
            messageTimer = -16;
        } else {
            message = text;
            messageTimer = -15;
        }
    }

    /**
     * The ball sprite frame comes from depth: ((z>>6)+130)*3/240, clamped to 0..2. So z -8320
     * gives 0, z 0 gives 1, and z 8320 gives 3, clamped to 2. The shadow frame adds y/1500, capped
     * at 2: with height 3000 and level 1 it becomes 2, which draws frame 5.
     */
    private void updateBall(Graphics g) {
        tmpPoint.copyFrom(game.getBall().getPosition());

        int shadowLevel = ((tmpPoint.z >> 6) + 130) * 3 / 240;
        if (shadowLevel < 0) {
            shadowLevel = 0;
        }
        if (shadowLevel > 2) {
            shadowLevel = 2;
        }
        int shadowFrame = shadowLevel + tmpPoint.y / 1500;
        if (shadowFrame > 2) {
            shadowFrame = 2;
        }

        // With y zeroed, the shadow lands on the ground directly below the ball.
        tmpPoint.y = 0;
        project(tmpPoint, screenPoint);
        shadowX = screenPoint.x - 3;
        shadowY = screenPoint.y - 3;

        // No shadow is drawn when its screen y is from 51 to 60 inclusive.
        if (screenPoint.y < 51 || screenPoint.y > 60) {
            ballSprite.drawFrame(shadowX, shadowY, 3 + shadowFrame, g);
        }

        // Re-copied because y was zeroed for the shadow projection.
        tmpPoint.copyFrom(game.getBall().getPosition());
        project(tmpPoint, screenPoint);
        ballX = screenPoint.x - 3;
        ballY = screenPoint.y - 3;
        ballSprite.drawFrame(ballX, ballY, shadowLevel, g);

        System.out.println("oldbx" + ballX);
        System.out.println("oldby" + ballY);
        System.out.println("pb.x" + screenPoint.x);
        System.out.println("pb.y" + screenPoint.y);
    }

    /**
     * Anchors the sprite bottom-centre on the player's projected feet. For example, a 14x17 frame
     * is drawn 7 left and 17 above the projected point.
     */
    private void drawPlayer(Player p, FrameImage sprite, Graphics g) {
        tmpPoint.copyFrom(p.getPos());
        project(tmpPoint, screenPoint);

        screenPoint.x -= sprite.getFrameWidth() / 2;
        screenPoint.y -= sprite.getFrameHeight();

        sprite.drawFrame(screenPoint.x, screenPoint.y, p.getFrame(), g);

        // While waiting to serve, a meter is drawn at x+24, y-1. Its height is H - power*H/100;
        // with frame height 23 and power 50 that gives 12. getSwingPower also wraps swingFrame
        // past 80 back to 0, so this call changes player state.
        if (p.getState() == Player.STATE_WAIT) {
            int power = p.getSwingPower();
            if (power < 0) {
                power = 0;
            }

            int meterX = screenPoint.x + 24;
            int meterY = screenPoint.y - 1;
            serveSprite.drawFrame(meterX, meterY, 1, g);

            int height = serveSprite.getFrameHeight() - power * serveSprite.getFrameHeight() / 100;
            serveSprite.drawFrameAt(meterX, meterY, height, 0, g);
        } else if (p.consumeHit()) {
            int sx = screenPoint.x;
            int sy = screenPoint.y;

            if (p instanceof HumanPlayer) {
                sx += 20;
                sy += 12;
            } else {
                sx += 21;
                sy -= 2;
            }

            serveTimer = 0;
            serveX = sx;
            serveY = sy;
        }
    }

    /**
     * Leaves the clip set to this rectangle for whatever is drawn next.
     */
    private void clipRegion(int x, int y, int w, int h, Graphics g) {
        g.setClip(x, y, w, h);
        g.drawImage(courtImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Rotates about the x axis using the Trig lookups, shifting by 15 as fixed point. Subtraction
     * binds tighter than >>, so the y line shifts the whole difference. It adds the camera
     * offsets, divides by 64, then applies a perspective divide with factor 512. For example, x
     * 640 at the origin gives x 10 and z -46720>>6 = -730. Then dst.x = centerX + (-5120)/(-730) =
     * centerX + 7.
     */
    private void project(Vec3 src, Vec3 dst) {
        int x = src.x;
        int y = src.y * Trig.cosLookup(cameraAngle) - src.z * Trig.sinLookup(cameraAngle) >> 15;
        int z = (src.y * Trig.sinLookup(cameraAngle) + src.z * Trig.cosLookup(cameraAngle)) >> 15;

        z += cameraHeight;
        y += cameraOffsetY;

        x >>= 6;
        y >>= 6;
        z >>= 6;

        // When z is 0, dst keeps its previous values.
        if (z != 0) {
            dst.x = centerX + (-x << 9) / z;
            dst.y = centerY + (-y << 9) / z;
        }
    }

    /**
     * Plots a single pixel at a projected world point. It overwrites the shared tmpPoint and
     * screenPoint.
     */
    public void drawDot(int x, int y, int z, Graphics g) {
        tmpPoint.x = x;
        tmpPoint.y = y;
        tmpPoint.z = z;
        project(tmpPoint, screenPoint);
        g.drawLine(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
    }
}
