/**
 * Simulates one ball in fixed-point integer units (positions scaled by 64). Each step moves the
 * ball by its velocity, then applies drag and gravity. It then checks the back limit, the net
 * plane at z = 0 and the ground, and reports net strikes and points to the shared Match. The
 * getters hand out the live position and velocity objects.
 */
public class Ball implements Config {
    private Vec3 position, velocity;
    private int bounceCount;
    private boolean landed;
    private Match game;
    private int prevZ;

    public Ball(Match _game) {
        position = new Vec3();
        velocity = new Vec3();
        game = _game;

        // Positions are scaled by 1<<6 = 64, so the start z of -780 becomes -49920 and height 100
        // becomes 6400; the starting velocity is not scaled.
        int multi = 1<<6;
        position.x = 0*multi;
        position.z = -780*multi;
        position.y = 100*multi;
        velocity.x = 0*multi;
        velocity.y = 100;
        velocity.z = -100;
    }

    public void resetBounce() {
        bounceCount = 0;
    }

    public void step() {
        // Do ball physics here
        position.x += velocity.x;
        position.y += velocity.y;
        position.z += velocity.z;

        // Integer drag: each axis keeps 300/301 of its value, truncated toward zero, so a z
        // velocity of -100 becomes -99.
        velocity.x = velocity.x * 300 / 301;
        velocity.y = velocity.y * 300 / 301;
        velocity.z = velocity.z * 300 / 301;

        velocity.y -= 15;

        // Past z = 28160 the ball is clamped just inside and reverses with half its z speed, and x
        // and y are halved.
        if (position.z > 28160) {
            position.z = 28159;
            velocity.z = -velocity.z / 2;
            velocity.x = velocity.x / 2;
            velocity.y = velocity.y / 2;
        }

        // Ball strikes the net!
        if (!landed) {
            // Zero is replaced by 1 in both values so the sign divisions below never divide by
            // zero.
            if (prevZ == 0) prevZ = 1;
            if (position.z == 0) position.z = 1;
            // A sign change of z between steps means the ball crossed the net plane; below height
            // 1024 this is a net strike, checked only while landed is false, which the strike then
            // sets.
            if (prevZ/Math.abs(prevZ) != position.z/Math.abs(position.z) && position.y < 1024) {
                velocity.z = -velocity.z / 10;
                velocity.x = velocity.x / 2;
                velocity.y = velocity.y / 2;
                position.z = 0;
                landed = true;

                game.strike();
            }
        }

        if (position.y < 0) {
            // m widens the court bounds by 300 units on every side, so a ball at x = 4400 still
            // counts as in bounds.
            int m = 300;
            if (position.x < (4160+m) && position.x > -(4160+m) && position.z < (8320+m) && position.z > -(8320+m)) {
                // Landed in bounds
                if (bounceCount == 1) {
                    if (game.getServer() == 1) {
                        game.awardPoint(2, 1);
                    } else {
                        game.awardPoint(1, 1);
                    }
                }
            } else {
                // Landed out of bounds
                if (bounceCount == 1) {
                    if (game.getServer() == 1) {
                        game.awardPoint(2, 1);
                    } else {
                        game.awardPoint(1, 1);
                    }
                } else {
                    if (game.getServer() == 1) {
                        game.awardPoint(1, 2);
                    } else {
                        game.awardPoint(2, 2);
                    }
                }
            }
            // Ground rebound reverses y velocity at two thirds minus 10, never below 0, e.g. -90
            // becomes 60 - 10 = 50; bounceCount rises only after scoring is decided, so the first
            // ground contact sees 0.
            position.y = 0;
            velocity.y = -velocity.y * 2 / 3 - 10;
            if (velocity.y < 0) velocity.y = 0;
            bounceCount++;
        }

        prevZ = position.z;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vec3 getVelocity() {
        return velocity;
    }

    public int getBounceCount() {
        return bounceCount;
    }
}
