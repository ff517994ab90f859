/*
 * Checks the Newton physics game two ways. One sketch runs in a real window, started once before
 * all tests, and its setup and frame 30 are captured into volatile fields that the test thread
 * reads later. Other tests build a windowless sketch with headless(), post key events with key(),
 * and call the Mover's update and checkEdges directly. Every headless test uses its own fresh
 * sketch, so no state is carried between them.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.core.PImage;
import processing.event.KeyEvent;
import processing.opengl.PJOGL;
import processing.sound.SoundFile;

public class JogoFisicaNewtonTest {

  // The sketch as it runs in a window; it keeps what setup made and what frame 30 showed.
  static class Running extends JogoFisicaNewton {
    /**
     * Volatile because the animation thread writes these fields and the JUnit thread reads them.
     */
    volatile float y0, y30, vy30;
    volatile int windSize1At30, windSize2At30;
    volatile PImage screen30;

    public void setup() {
      super.setup();
      y0 = movers[0].position.y;
    }

    public void draw() {
      super.draw();
      // Captured exactly once, so the checks see a fixed snapshot while later frames keep running.
      if (frameCount == 30) {
        y30 = movers[0].position.y;
        vy30 = movers[0].velocity.y;
        windSize1At30 = windSize1;
        windSize2At30 = windSize2;
        screen30 = get();
      }
    }
  }

  static Running game = new Running();

  @BeforeAll
  static void start() throws Exception {
    PApplet.runSketch(new String[] { "JogoFisicaNewton" }, game);
    // Polls for up to 12000 × 10 ms, about two minutes, because the window and renderer open on
    // another thread.
    for (int i = 0; i < 12000 && game.frameCount < 45; i++) Thread.sleep(10);
    assertTrue(game.frameCount >= 45, "the sketch did not reach frame 45");
  }

  // Without a window: the state setup() makes, on a sketch whose sketchPath() was called.
  static JogoFisicaNewton headless() {
    JogoFisicaNewton s = new JogoFisicaNewton();
    s.sketchPath();
    s.noLoop(); // key events are then handled as they are posted
    s.width = 1280;
    s.height = 768;
    s.windSize1 = 100;
    s.windSize2 = 100;
    s.bounce = new SoundFile(s, "bounce.wav");
    s.windBlow = new SoundFile(s, "windBlow.wav");
    // assertServed later expects this volume of 80 to survive a serve.
    s.movers[0] = s.new Mover(50, 640, 300, 80);
    return s;
  }

  static void key(JogoFisicaNewton s, int action, char k) {
    // Passes a null native event, time 0 and no modifiers. The keyCode is the upper-case letter,
    // the way AWT codes letter keys.
    s.postEvent(new KeyEvent(null, 0, action, 0, k, Character.toUpperCase(k), false));
  }

  static void assertServed(JogoFisicaNewton s) {
    JogoFisicaNewton.Mover m = s.movers[0];
    assertEquals(640, m.position.x);
    assertEquals(50, m.position.y);
    assertEquals(0, m.velocity.mag());
    assertTrue(m.mass >= 2 && m.mass < 100, "mass " + m.mass);
    assertEquals(80, m.volume);
  }

  @Test
  void startOpensTheWindowAndSetsUpTheGame() throws Exception {
    assertEquals(1280, game.width);
    assertEquals(768, game.height);
    assertEquals(PApplet.P2D, game.sketchRenderer());
    // Reads a private static field of PJOGL through reflection to see which window icon was set.
    var icons = PJOGL.class.getDeclaredField("icons");
    icons.setAccessible(true);
    assertArrayEquals(new String[] { "icon.png" }, (String[]) icons.get(null));
    assertTrue(game.bounce != null && game.windBlow != null);
    JogoFisicaNewton.Mover m = game.movers[0];
    assertTrue(m.mass >= 2 && m.mass < 100 && m.volume >= 10 && m.volume < 150);
    assertEquals(640, m.position.x);
    assertTrue(game.y0 >= 20 && game.y0 < 350);
    assertTrue(game.wind1.width > 0 && game.wind2.width > 0);
    // The icons must show 70 at frame 30 and have settled at 60 by the time the checks run, after
    // frame 45.
    assertEquals(70, game.windSize1At30);
    assertEquals(70, game.windSize2At30);
    assertEquals(60, game.windSize1);
    assertEquals(60, game.windSize2);
  }

  @Test
  void gravityGivesEveryMassTheSameFall() {
    // The values fit velocity rising by 0.1 each frame before the ball moves: 30 × 0.1 = 3.0, and
    // 0.1 + 0.2 + … + 3.0 = 46.5, whatever the mass.
    assertEquals(3.0f, game.vy30, 1e-3);
    assertEquals(game.y0 + 46.5f, game.y30, 1e-2);
  }

  static boolean dark(PImage img, int x0, int y0, int x1, int y1) {
    for (int y = y0; y < y1; y++)
      for (int x = x0; x < x1; x++)
        if ((img.get(x, y) & 0xFF) < 80) return true;
    return false;
  }

  @Test
  void screenShowsIconsBallAndText() {
    PImage s = game.screen30;
    // A corner far from any icon or text must show the white background.
    assertEquals(0xFFFFFFFF, s.get(5, 5));
    int left = s.get(150, 384), right = s.get(1130, 384);
    assertNotEquals(0xFFFFFFFF, left);
    assertNotEquals(0xFFFFFFFF, right);
    assertNotEquals(left, right);
    // The ball's centre pixel at frame 30 must be pure black.
    assertEquals(0xFF000000, s.get(640, Math.round(game.y30)));
    assertTrue(dark(s, 540, 520, 740, 575), "Massa");
    assertTrue(dark(s, 340, 640, 940, 675) && dark(s, 400, 690, 880, 725), "controls, credit");
  }

  @Test
  void player1WindPushesRightAndGrowsLeftIcon() {
    JogoFisicaNewton s = headless();
    key(s, KeyEvent.PRESS, 'a');
    s.movers[0].update();
    // A single push of 35 on the mass of 50 gives 0.7 in one update.
    assertEquals(35 / 50f, s.movers[0].velocity.x, 1e-5);
    assertEquals(110, s.windSize1);
    assertEquals(100, s.windSize2);
  }

  @Test
  void player2WindPushesLeftAndGrowsRightIcon() {
    JogoFisicaNewton s = headless();
    key(s, KeyEvent.PRESS, 'l');
    s.movers[0].update();
    assertEquals(-35 / 50f, s.movers[0].velocity.x, 1e-5);
    assertEquals(110, s.windSize2);
    assertEquals(100, s.windSize1);
  }

  @Test
  void heldKeyPushesOnceUntilReleasedAndOtherKeysDoNothing() {
    for (char k : new char[] { 'a', 'l' }) {
      JogoFisicaNewton s = headless();
      key(s, KeyEvent.PRESS, k);
      key(s, KeyEvent.PRESS, k);
      key(s, KeyEvent.PRESS, 'x');
      s.movers[0].update();
      // The repeated press and the 'x' add nothing, so only one push of 0.7 is seen.
      assertEquals(0.7f, Math.abs(s.movers[0].velocity.x), 1e-5);
      key(s, KeyEvent.RELEASE, k);
      key(s, KeyEvent.PRESS, k);
      s.movers[0].update();
      // Velocity is kept between updates, so a second push after release makes 1.4.
      assertEquals(1.4f, Math.abs(s.movers[0].velocity.x), 1e-5);
    }
  }

  @Test
  void ballPastEitherSideScoresAndIsServedAgain() {
    JogoFisicaNewton s = headless();
    // 1281 is just past the right edge of the 1280-wide sketch. Setting mass 1000 lets
    // assertServed prove that a new mass under 100 was drawn.
    s.movers[0].position.set(1281, 400);
    s.movers[0].velocity.set(3, 2);
    s.movers[0].mass = 1000;
    s.movers[0].checkEdges();
    assertEquals(1, s.scoreR);
    assertEquals(0, s.scoreL);
    assertServed(s);
    s.movers[0].position.x = -1;
    s.movers[0].mass = 1000;
    s.movers[0].checkEdges();
    assertEquals(1, s.scoreL);
    assertEquals(1, s.scoreR);
    assertServed(s);
  }

  @Test
  void floorAndCeilingReverseAndClampTheBall() {
    JogoFisicaNewton s = headless();
    JogoFisicaNewton.Mover m = s.movers[0];
    // 770 is past the 768 floor, so the ball is clamped to 768 and its vertical speed flips from 5
    // to -5.
    m.position.y = 770;
    m.velocity.y = 5;
    m.checkEdges();
    assertEquals(768, m.position.y);
    assertEquals(-5, m.velocity.y);
    m.position.y = -2;
    m.checkEdges();
    assertEquals(0, m.position.y);
    assertEquals(5, m.velocity.y);
  }

  @Test
  void resetZeroesScoresAndServesANewMass() {
    JogoFisicaNewton s = headless();
    s.scoreL = 3;
    s.scoreR = 2;
    s.movers[0].position.set(100, 700);
    s.movers[0].mass = 1000;
    // The reset happens as the event is posted, with no update or draw call needed.
    key(s, KeyEvent.PRESS, 'r');
    assertEquals(0, s.scoreL);
    assertEquals(0, s.scoreR);
    assertServed(s);
  }
}
