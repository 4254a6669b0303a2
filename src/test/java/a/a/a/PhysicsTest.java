/*
 * JUnit checks on the physics classes through their public calls. One test builds static bodies
 * and compares the points from d() with fixed values. The other steps a world until a pushed body
 * reports contacts.
 */
package a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a.a.a.a.a_2;
import a.a.a.a.c;

import org.junit.Test;

public class PhysicsTest {

    @Test
    public void positionsRoundTripAndCushionEdgesFaceTheTable() {
        f cushion = f.a(110, 6);
        h left = new h(51, 92, cushion, false);
        assertEquals(51, left.f().i());
        left.b(new a_2(c.b(60), c.b(70)));
        assertEquals(70, left.f().j());
        left.b(90);
        a_2[] edge = left.d();
        // Points 0 and 3 share x here and share y for the body at (120,300); a body built from
        // f.a(5) with true yields a single point.
        assertEquals(edge[0].i(), edge[3].i());
        assertEquals(63, edge[0].i());
        h bottom = new h(120, 300, cushion, false);
        edge = bottom.d();
        assertEquals(edge[0].j(), edge[3].j());
        assertEquals(297, edge[0].j());
        assertEquals(1, new h(0, 0, f.a(5), true).d().length);
    }

    @Test
    public void onlySolidApproachingBodiesCollideAndReportContacts() {
        b world = new b();
        f material = f.a(5);
        material.c(99);
        h ball = new h(100, 100, material, true);
        h other = new h(130, 100, material, true);
        h pocket = new h(115, 100, f.a(7), false);
        pocket.a(false);
        world.a(ball);
        world.a(other);
        world.a(pocket);
        world.c();
        assertEquals(0, b.c(ball).length);
        ball.c(a_2.a(200, 0));
        int steps = 0;
        // Runs at most 50 steps; if no contact shows up, indexing [0] below fails with an
        // exception. Each step also asserts that no contact names the body on which a(false) was
        // called.
        while (b.c(ball).length == 0 && steps++ < 50) {
            world.c();
            for (d contact : b.c(ball)) {
                assertTrue(contact.c() != pocket && contact.d() != pocket);
            }
        }
        d contact = b.c(ball)[0];
        assertTrue(contact.c() == other || contact.d() == other);
        assertTrue(other.g().d() > ball.g().d());
        int speed = other.g().d();
        world.c();
        assertTrue(other.g().d() < speed);
    }
}
