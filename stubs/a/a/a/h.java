/*
 * Replacement for the missing obfuscated physics library (a.a.a.*): a body, static or dynamic,
 * with its position (fixed point, whole pixels), live velocity, rotation in degrees and user data.
 * While it is in a world b, the body is simulated by a JBox2D body.
 */
package a.a.a;

import a.a.a.a.a_2;
import a.a.a.a.c;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public final class h {

    private static final int[][] corners = {{1, -1}, {1, 1}, {-1, 1}, {-1, -1}};
    private static final float fixedPerMetre = b.pixelsPerMetre * c.b(1);
    private final f shape;
    private final a_2 position;
    private final a_2 velocity = new a_2(0, 0);
    private int angle;
    private boolean dynamic;
    private boolean collidable = true;
    private Object data;
    Body body;

    public h(int x, int y, f shape, boolean dynamic) {
        this.shape = shape;
        this.dynamic = dynamic;
        position = new a_2(c.b(x), c.b(y));
    }

    public void a(Object data) {
        this.data = data;
    }

    public Object j() {
        return data;
    }

    public void a(boolean collidable) {
        this.collidable = collidable;
    }

    public void b(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void b(int degrees) {
        angle = degrees;
    }

    public void b(a_2 newPosition) {
        position.a = newPosition.a;
        position.b = newPosition.b;
    }

    public f c() {
        return shape;
    }

    public void c(a_2 newVelocity) {
        velocity.a = newVelocity.a;
        velocity.b = newVelocity.b;
    }

    public a_2 f() {
        return position;
    }

    public a_2 g() {
        return velocity;
    }

    // world vertices: a circle gives its centre, a box its corners, the last edge on its local -y side
    public a_2[] d() {
        if (shape.radius > 0) {
            return new a_2[] {new a_2(position.a, position.b)};
        }
        double cos = Math.cos(Math.toRadians(angle));
        double sin = Math.sin(Math.toRadians(angle));
        a_2[] vertices = new a_2[4];
        for (int i = 0; i < 4; i++) {
            double x = corners[i][0] * shape.width / 2.0;
            double y = corners[i][1] * shape.height / 2.0;
            vertices[i] = a_2.a(position.i() + (int) Math.floor(x * cos - y * sin + 0.5),
                    position.j() + (int) Math.floor(x * sin + y * cos + 0.5));
        }
        return vertices;
    }

    void attach(World world) {
        BodyDef definition = new BodyDef();
        definition.fixedRotation = true;
        definition.linearDamping = b.damping;
        body = world.createBody(definition);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape.toJBox2D();
        fixture.density = shape.density / 100f;
        body.createFixture(fixture);
        body.setUserData(this);
    }

    void push() {
        body.setType(dynamic ? BodyType.DYNAMIC : BodyType.STATIC);
        Fixture fixture = body.getFixtureList();
        fixture.setSensor(!collidable);
        fixture.setRestitution(shape.restitution / 100f);
        fixture.setFriction(shape.friction / 100f);
        body.setTransform(new Vec2(position.a / fixedPerMetre, position.b / fixedPerMetre), (float) Math.toRadians(angle));
        body.setLinearVelocity(new Vec2(velocity.a / fixedPerMetre, velocity.b / fixedPerMetre));
    }

    void pull() {
        if (dynamic) {
            position.a = Math.round(body.getPosition().x * fixedPerMetre);
            position.b = Math.round(body.getPosition().y * fixedPerMetre);
        }
        velocity.a = Math.round(body.getLinearVelocity().x * fixedPerMetre);
        velocity.b = Math.round(body.getLinearVelocity().y * fixedPerMetre);
    }
}
