/*
 * Holds the ball type that Ball.init attaches to its physics body.
 */
package unnamed;

public final class BallData {

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
