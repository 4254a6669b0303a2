/*
 * Wraps one table ball around a physics body. init builds the body and tags it with a BallData
 * holding the ball type, and getX and getY read the position back from that body each time. update
 * and paint turn the sprite id and roll frame into a sprite frame. For any ball that is not the
 * cue ball, setSpriteIndex must run before paint, since id starts at 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Ball {

    private a.a.a.h body;
    private int radius;
    private int type;
    private int id;
    private boolean potted;
    private int pocketDistance;
    private Vec2 pocketPoint;
    /**
     * Roll animation frame, 0 to 9; each ball owns ten consecutive frames in the shared sprite.
     */
    private int rollFrame;
    /**
     * Milliseconds gathered toward the next roll frame. It is reset to 0 rather than reduced, so
     * any remainder is dropped: at 40 ms per update the frame advances every second update.
     */
    private long rollTimer;

    public void init(int x, int y, int radius, int type) {
        this.radius = radius;
        this.type = type;
        a.a.a.f shape = a.a.a.f.a(radius);
        shape.c(99);
        shape.d(1);
        body = new a.a.a.h(x, y, shape, true);
        BallData data = new BallData();
        data.setType(type);
        body.a(data);
    }

    // solids are 1-7, the black 8, stripes 9-15 and the cue ball 0
    public void setSpriteIndex(int index, int type) {
        if (type == 0) {
            id = 0;
        } else if (type == 2) {
            // Example: index 3 of type 2 gives id 12; the same index of type 1 gives 4.
            id = index + 9;
        } else {
            id = index + 1;
        }
    }

    public a.a.a.h getBody() {
        return body;
    }

    public int getX() {
        return body.f().i();
    }

    public int getY() {
        return body.f().j();
    }

    public Vec2 getPosition() {
        return new Vec2(getX(), getY(), 0.0);
    }

    public int getRadius() {
        return radius;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPotted() {
        return potted;
    }

    public void setPotted(boolean potted) {
        this.potted = potted;
    }

    public int getPocketDistance() {
        return pocketDistance;
    }

    public void setPocketDistance(int pocketDistance) {
        this.pocketDistance = pocketDistance;
    }

    public Vec2 getPocketPoint() {
        return pocketPoint;
    }

    public void setPocketPoint(Vec2 pocketPoint) {
        this.pocketPoint = pocketPoint;
    }

    // turns the rolling animation while the ball moves
    public void update(long elapsed) {
        if (body.g().d() == 0) {
            return;
        }
        rollTimer += elapsed;
        if (rollTimer >= 60) {
            rollTimer = 0;
            rollFrame = (rollFrame + 1) % 10;
        }
    }

    public void paint(Graphics g) {
        if (potted) {
            return;
        }
        if (type == 0) {
            g.drawImage(GameTableView.whiteBallImage, getX() - radius, getY() - radius, 0);
            return;
        }
        // Id 12 on roll frame 4 shows frame (12 - 1) * 10 + 4 = 114. The cue ball returned above,
        // because id 0 would give a negative frame.
        GameTableView.ballsSprite.setFrame((id - 1) * 10 + rollFrame);
        GameTableView.ballsSprite.setPosition(getX() - radius, getY() - radius);
        GameTableView.ballsSprite.paint(g);
    }
}
