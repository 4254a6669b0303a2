/*
 * Replacement for the missing obfuscated physics library (a.a.a.*): the world. It has no gravity;
 * each c() advances one frame of a top-down table on JBox2D, in sub-steps, and records the contacts
 * of that frame.
 */
package a.a.a;

import java.util.Vector;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

public final class b {

    static final float pixelsPerMetre = 10f;
    static final float damping = 0.8f;
    private static final float frameTime = 0.04f;
    private static final int subSteps = 4;
    private static b current;
    private final World world = new World(new Vec2(0, 0));
    private final Vector contacts = new Vector();
    private h[] bodies = new h[16];
    private int count;

    public b() {
        current = this;
        world.setAllowSleep(false);
        world.setContactListener(new ContactListener() {
            public void beginContact(Contact contact) {
            }

            public void endContact(Contact contact) {
            }

            public void preSolve(Contact contact, Manifold oldManifold) {
                contact.setRestitution(Math.min(contact.getFixtureA().getRestitution(), contact.getFixtureB().getRestitution()));
            }

            public void postSolve(Contact contact, ContactImpulse impulse) {
                if (impulse.normalImpulses[0] > 0) {
                    contacts.addElement(new d((h) contact.getFixtureA().getBody().getUserData(),
                            (h) contact.getFixtureB().getBody().getUserData()));
                }
            }
        });
    }

    // the library's world settings: a table needs none here
    public void b() {
    }

    public void a() {
    }

    public void a(h body) {
        if (count == bodies.length) {
            h[] grown = new h[count * 2];
            System.arraycopy(bodies, 0, grown, 0, count);
            bodies = grown;
        }
        bodies[count++] = body;
        body.attach(world);
    }

    public void b(h body) {
        for (int i = 0; i < count; i++) {
            if (bodies[i] == body) {
                System.arraycopy(bodies, i + 1, bodies, i, count - i - 1);
                bodies[--count] = null;
                world.destroyBody(body.body);
                body.body = null;
                return;
            }
        }
    }

    public void c() {
        contacts.removeAllElements();
        for (int i = 0; i < count; i++) {
            bodies[i].push();
        }
        for (int step = 0; step < subSteps; step++) {
            world.step(frameTime / subSteps, 8, 3);
        }
        for (int i = 0; i < count; i++) {
            bodies[i].pull();
        }
    }

    public int d() {
        return count;
    }

    public h[] e() {
        return bodies;
    }

    // the contacts of the body during the last c() of the latest world
    public static d[] c(h body) {
        Vector found = new Vector();
        for (int i = 0; i < current.contacts.size(); i++) {
            d contact = (d) current.contacts.elementAt(i);
            if (contact.c() == body || contact.d() == body) {
                found.addElement(contact);
            }
        }
        d[] result = new d[found.size()];
        found.copyInto(result);
        return result;
    }
}
