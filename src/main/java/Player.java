// Abstract tennis player with state machine, swing timing, and serve logic.
public abstract class Player implements Config {
    /**
     * READY chases or positions for the ball, SWING runs a 20-tick stroke, WAIT holds the serve
     * while the power meter runs, and SERVE plays the toss and hit.
     */
    public static final int STATE_READY = 0;
    public static final int STATE_SWING = 1;
    public static final int STATE_WAIT = 2;
    public static final int STATE_SERVE = 3;

    protected Match game;
    /**
     * Side 1 starts at z -8320 and hits balls moving toward -z; side 2 starts at +8320 and hits
     * balls moving toward +z.
     */
    protected int side;

    /**
     * Holds the predicted chase point while ready, and the serve target in serveBall.
     */
    protected Vec3 targetPos = new Vec3();
    protected Vec3 pos = new Vec3();

    protected int maxSpeed = 200;

    protected int state = STATE_READY;
    /**
     * Counts update ticks within SWING and SERVE, and drives getFrame.
     */
    protected int stateTimer = 100;

    /**
     * -1 stops the meter. While it is 0 or more in WAIT, each update adds 2, and getSwingPower
     * folds it into a 0–100 power.
     */
    protected int swingFrame;
    /**
     * Ticks since the last return; a hit needs more than 10.
     */
    protected int ticks;

    /**
     * When true, returnBall runs at contact. When false, contact applies a fixed return velocity
     * and returnBall runs when the swing ends at stateTimer 20.
     */
    protected boolean useAutoSwing = true;
    protected boolean isForehand;
    /**
     * Latches a failed contact so the same swing does not retry.
     */
    protected boolean missed;
    protected boolean facingRight;
    /**
     * Set when the serve starts; CourtView reads and clears it once through consumeHit.
     */
    protected boolean pendingHit;

    /**
     * Point index 0..4, mapped to display text by getScoreText.
     */
    protected int pointScore;
    protected int gameCount;
    protected int shotCount;

    private int targetX;
    private int strokeType;

    int hitCount = 0;

    public Player(Match game, int side) {
        this.game = game;
        this.side = side;
    }

    public int getShotCount() {
        return shotCount;
    }

    public void resetScore() {
        pointScore = 0;
    }

    public void addGame() {
        gameCount++;
    }

    public int getGameCount() {
        return gameCount;
    }

    public void scorePoint() {
        pointScore++;
    }

    /**
     * Sets the score to index 3, shown as "40".
     */
    public void setForty() {
        pointScore = 3;
    }

    public int getPointScore() {
        return pointScore;
    }

    public int getState() {
        return state;
    }

    private void setState(int newState) {
        state = newState;
    }

    /**
     * Index 4 shows "45"; values outside 0..4 give an empty string.
     */
    public String getScoreText() {
        switch (pointScore) {
            case 0:
                return "0";
            case 1:
                return "15";
            case 2:
                return "30";
            case 3:
                return "40";
            case 4:
                return "45";
            default:
                return "";
        }
    }

    /**
     * Places the player on the baseline at z ±8320. The server and receiver take opposite x: with
     * rightSide true, the server goes to x -2080 and the receiver to 2080. The server enters WAIT;
     * the receiver enters READY.
     */
    public void startPoint(boolean serving, boolean rightSide) {
        facingRight = rightSide;
        shotCount = 0;

        pos.x = 0;
        pos.y = 0;

        if (side == 1) {
            pos.z = -8320;
        } else {
            pos.z = 8320;
        }

        ticks = 0;
        swingFrame = -1;

        if (serving) {
            if (rightSide) {
                pos.x = -2080;
            } else {
                pos.x = 2080;
            }
            setState(STATE_WAIT);
        } else {
            if (rightSide) {
                pos.x = 2080;
            } else {
                pos.x = -2080;
            }
            setState(STATE_READY);
        }
    }

    /**
     * Largest x gap at which a ready player starts a swing; subclasses may widen it.
     */
    protected int getHitRange() {
        return 2560;
    }

    /**
     * Runs once per tick and advances the state machine, writing into the vectors returned by the
     * ball's getPosition and getVelocity.
     */
    public void update() {
        Ball ball = game.getBall();
        Vec3 ballVel = ball.getVelocity();
        Vec3 ballPos = ball.getPosition();

        if (state == STATE_READY) {
            // computeVelocity toggles the server after every shot, so this picks the player whose
            // turn it is to hit.
            if (game.getServer() == side) {
                // Aims at where the ball will be in 12 ticks.
                targetPos.x = ballPos.x + ballVel.x * 12;
                targetPos.z = ballPos.z + ballVel.z * 12;

                // A swing starts only when all of these hold. The ball must reach this z within 15
                // ticks; for example, z speed -200 allows a gap under 3000. It must be below 2240
                // now or in 15 ticks. No miss may be latched. The x gap must be within
                // getHitRange. The ball must be moving toward this side.
                if (Math.abs(pos.z - ballPos.z) < Math.abs(ballVel.z * 15)
                        && (ballPos.y + ballVel.y * 15 < 2240 || ballPos.y < 2240)
                        && !missed
                        && Math.abs(pos.x - ballPos.x) < getHitRange()
                        && ((side == 1 && ballVel.z < 0) || (side == 2 && ballVel.z > 0))) {
                    stateTimer = 0;
                    // Forehand means the ball's predicted x lies to the right for side 1; the test
                    // is inverted for side 2, which faces the other way.
                    isForehand = pos.x < ballPos.x + ballVel.x * 15;
                    if (side == 2) {
                        isForehand = !isForehand;
                    }
                    missed = false;
                    setState(STATE_SWING);

                    // The player steps so the ball meets the racket side, 800 off the predicted x,
                    // or 400 for side 1's backhand. For example, side 1 forehand with ball x 1000
                    // and x speed 20 gives 1300-800 = 500.
                    targetX = ballPos.x + ballVel.x * 15;
                    int offset = 800;
                    if (isForehand) {
                        if (side == 1) {
                            targetX -= offset;
                        } else {
                            targetX += offset;
                        }
                    } else {
                        if (side == 2) {
                            targetX -= offset;
                        } else {
                            targetX += offset / 2;
                        }
                    }
                }
            } else {
                // When it is not this player's turn, a latched miss is cleared for the next rally.
                missed = false;
            }
        } else if (state == STATE_SWING) {
            // The ball has reached or passed this player's z plane.
            if (side == 1 && ballPos.z <= pos.z || side == 2 && ballPos.z >= pos.z) {
                // Reach 20 and height 35 are scaled by 64 in isInRange, to 1280 and 2240, matching
                // the 2240 height limit above.
                if (isInRange(ballPos, 20, 35) && !missed && ticks > 10) {
                    missed = false;
                    game.addRally();

                    if (useAutoSwing) {
                        ticks = 0;
                        returnBall(ballPos, ballVel);
                    } else {
                        // Manual mode sends the ball straight toward the opponent at z speed 290
                        // and upward speed 150.
                        ballVel.x = 0;
                        if (side == 1) {
                            ballVel.z = 290;
                        } else {
                            ballVel.z = -290;
                        }
                        ballVel.y = 150;

                        if (side == 1 && isForehand) {
                            ballPos.z += 1000;
                        }
                    }
                } else if (!missed) {
                    missed = true;
                }
            } else {
                // Closes a tenth of the remaining gap per tick, capped at ±150. A gap of 2000
                // gives 200, which is capped to 150.
                int offset = (targetX - pos.x) / 10;
                if (offset > 150) {
                    offset = 150;
                }
                if (offset < -150) {
                    offset = -150;
                }
                pos.x += offset;
            }

            // The swing lasts 20 ticks; manual mode plays returnBall here before returning to
            // READY.
            if (stateTimer == 20) {
                if (!useAutoSwing && !missed && ticks > 10) {
                    returnBall(ballPos, ballVel);
                    ticks = 0;
                }
                setState(STATE_READY);
            }
            stateTimer++;
        } else if (state == STATE_WAIT) {
            // Parks the position vector far off court and stops vertical motion while the server
            // waits.
            ballPos.x = -64000;
            ballPos.y = 64000;
            ballPos.z = 0;
            ballVel.y = 0;

            if (swingFrame >= 0) {
                // The subclass decides when the held serve is released.
                if (shouldHit()) {
                    setState(STATE_SERVE);
                    stateTimer = 0;
                    pendingHit = true;
                }
                swingFrame += 2;
            }
        } else if (state == STATE_SERVE) {
            // Serve timeline: at tick 16 the ball is tossed from pos.x+128 at height 2496 with
            // upward speed 140; at tick 30 it is hit; after tick 38 the player returns to READY.
            if (stateTimer == 16) {
                ballPos.x = pos.x + 128;
                ballPos.z = pos.z;
                ballPos.y = 2496;
                ballVel.x = 30;
                ballVel.z = 0;
                ballVel.y = 140;
            }

            if (stateTimer == 30) {
                serveBall(ballPos, ballVel);
            }

            if (stateTimer > 38) {
                setState(STATE_READY);
            }
            stateTimer++;
        }

        ticks++;
    }

    /**
     * Returns true once per pendingHit and clears it, so one hit triggers one marker.
     */
    public boolean consumeHit() {
        if (pendingHit) {
            pendingHit = false;
            return true;
        }
        return false;
    }

    /**
     * Triangle wave over swingFrame 0..80 with its peak at 40, then squared over 100. For example,
     * 20 gives 50, then 25; 40 gives 100; 60 gives 25. A swingFrame of -1 gives -2, squared to
     * 4/100, which is 0.
     */
    public int getSwingPower() {
        if (swingFrame > 80) {
            swingFrame = 0;
        }

        int power;
        if (swingFrame <= 40) {
            power = swingFrame * 100 / 40;
        } else {
            power = (40 - (swingFrame - 40)) * 100 / 40;
        }

        return power * power / 100;
    }

    /**
     * Reach and height are given in units of 64. The ball fails if above height; otherwise
     * pos.distanceSquared(ball) must be under (reach<<6)², which is 1638400 for reach 20.
     */
    protected boolean isInRange(Vec3 ball, int reach, int height) {
        if (ball.y > height << 6) {
            return false;
        }
        return pos.distanceSquared(ball) < (reach << 6) * (reach << 6);
    }

    /**
     * Targets the service corner at x ±2773 by facing, with z ±7360 on the opponent's side. The
     * aimServe hook runs next, then type-4 velocity scaled by swing power.
     */
    protected void serveBall(Vec3 ballPos, Vec3 ballVel) {
        if (facingRight) {
            targetPos.x = 2773;
        } else {
            targetPos.x = -2773;
        }
        targetPos.y = 0;

        if (side == 1) {
            targetPos.z = 7360;
        } else {
            targetPos.z = -7360;
        }

        aimServe(targetPos);
        computeVelocity(ballPos, targetPos, ballVel, 4);
        game.addRally();
    }

    /**
     * Empty by default; an override can move the target before velocity is computed.
     */
    protected void aimServe(Vec3 target) {
    }

    /**
     * The base version only counts the shot; subclasses set the return trajectory.
     */
    protected void returnBall(Vec3 ballPos, Vec3 ballVel) {
        shotCount++;
    }

    /**
     * Does nothing once the ball has bounced twice or more. Otherwise it divides the displacement
     * by a per-type tick count and adds lift, then resets bounces and toggles the server. Type 4
     * uses divisor 33-power/8, from 33 down to 21; at power 100 the lift is 100-20 = 80. Types 3
     * and 5 also overwrite the starting height, and type 5 zeroes vertical speed.
     */
    protected void computeVelocity(Vec3 from, Vec3 to, Vec3 vel, int type) {
        if (game.getBall().getBounceCount() >= 2) {
            return;
        }

        strokeType = type;

        if (type == 1) {
            vel.x = (to.x - from.x) / 30;
            vel.z = (to.z - from.z) / 30;
            vel.y = (to.y - from.y) / 30;
            vel.y += 250 - from.y / 40;
        } else if (type == 4) {
            int divisor = 33 - getSwingPower() / 8;
            vel.x = (to.x - from.x) / divisor;
            vel.z = (to.z - from.z) / divisor;
            vel.y = (to.y - from.y) / divisor;
            vel.y += 100 - getSwingPower() / 5;
        } else if (type == 3) {
            vel.x = (to.x - from.x) / 29;
            vel.z = (to.z - from.z) / 29;
            vel.y = (to.y - from.y) / 29;
            from.y = 250;
            vel.y += 240;
        } else if (type == 5) {
            vel.x = (to.x - from.x) / 20;
            vel.z = (to.z - from.z) / 20;
            vel.y = (to.y - from.y) / 20;
            vel.y = 0;
            from.y = 1280;
        } else {
            vel.x = (to.x - from.x) / 42;
            vel.z = (to.z - from.z) / 42;
            vel.y = (to.y - from.y) / 42;
            vel.y += 350;
        }

        game.getBall().resetBounce();
        game.toggleServer();
    }

    public int getStrokeType() {
        return strokeType;
    }

    public Vec3 getPos() {
        return pos;
    }

    /**
     * READY and WAIT show frame 0, and SERVE shows stateTimer/2 capped at 18. SWING maps
     * stateTimer 0..20 onto the stroke frames with per-side offsets. For example, side 1 forehand
     * at tick 10: 50*12/100 = 6, minus 2 and then 1 gives 3. Side 2 forehand has 13 frames, so
     * tick 10 gives 50*14/100 = 7.
     */
    public int getFrame() {
        if (state == STATE_READY) {
            return 0;
        }

        if (state == STATE_SERVE) {
            int frame = stateTimer / 2;
            if (frame >= 19) {
                frame = 18;
            }
            return frame;
        }

        if (state == STATE_WAIT) {
            return 0;
        }

        int maxFrames;
        if (isForehand) {
            maxFrames = 10;
        } else {
            maxFrames = 11;
        }

        if (side == 2 && isForehand) {
            maxFrames += 3;
        }

        int frame;
        if (side == 1 && isForehand) {
            frame = stateTimer * 100 / 20 * (maxFrames + 2) / 100;
            frame -= 2;
        } else if (side == 1 && !isForehand) {
            frame = stateTimer * 100 / 20 * maxFrames / 100;
            frame--;
        } else {
            frame = stateTimer * 100 / 20 * (maxFrames + 1) / 100;
        }

        if (side == 1 && isForehand) {
            frame--;
        }

        if (frame < 0) {
            frame = 0;
        }

        if (frame >= maxFrames) {
            frame = maxFrames - 1;
        }

        return frame;
    }

    public boolean isWaiting() {
        return state == STATE_WAIT;
    }

    public abstract boolean shouldHit();

    /**
     * Returns the index into CourtView's sprite arrays: 3 for ready/wait, 0 forehand, 1 backhand,
     * 2 serve.
     */
    public int getAnimIndex() {
        if (state == STATE_READY || state == STATE_WAIT) {
            return 3;
        }

        if (state == STATE_SWING) {
            if (isForehand) {
                return 0;
            }
            return 1;
        }

        if (state == STATE_SERVE) {
            return 2;
        }

        return 0;
    }

    protected int getReach() {
        return 20;
    }
}
