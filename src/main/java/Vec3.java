/**
 * Mutable integer 3D vector with public fields, used as a plain value holder and copied field by
 * field; its distance check ignores y.
 */
public class Vec3 {
    public int x, y, z;

    public Vec3() {

    }

    public Vec3(int _x, int _y, int _z) {
        set(_x, _y, _z);
    }

    public void set(int _x, int _y, int _z) {
        x = _x;
        y = _y;
        z = _z;
    }

    public void copyFrom(Vec3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    public int distanceSquared(Vec3 b) {
        return (x - b.x) * (x - b.x) + (z - b.z) * (z - b.z); // Squared distance on the x/z plane
    }

    public String toString() {
        return "("+x+", "+y+", "+z+")";
    }
}
