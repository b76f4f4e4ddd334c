/*
 * Tests the turtle-script sketch by building it on an offscreen Java2D graphics, feeding it script
 * lines and calling draw() until its program counter pc passes the last line. Each test then
 * checks the turtle position and heading, pixels read back with get(), values in the symbol table
 * or text the sketch printed. printed() swaps System.out to capture that text, and sketchIn()
 * briefly swaps user.dir so file commands resolve inside a temporary folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.awt.PGraphicsJava2D;

/**
 * Runs scripts through the sketch's own draw() and parse(), one line a frame, on a Java2D graphics
 * made for the test, so no display is needed.
 */
class gadget0Test {

	/**
	 * Opaque ARGB ints, the form get() and BufferedImage.getRGB() return, so pixels compare
	 * exactly.
	 */
	static final int WHITE = 0xffffffff, BLACK = 0xff000000, RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;

	/** The sketch as setup() leaves it: the script's lines loaded, the turtle at the centre with heading 0. */
	static gadget0 sketch(String... lines) {
		gadget0 s = new gadget0();
		// setPrimary(false) keeps the renderer off any window, and beginDraw() must run before the
		// sketch draws into it.
		PGraphicsJava2D pg = new PGraphicsJava2D();
		pg.setParent(s);
		pg.setPrimary(false);
		pg.setSize(1000, 1000);
		pg.beginDraw();
		// Pointing g at this graphics sends the sketch's background(), line() and get() calls to
		// it.
		s.g = pg;
		s.width = 1000;
		s.height = 1000;
		s.commands = lines;
		s._thisx = s.width/2;
		s._thisy = s.height/2;
		// Heading 0 gives the unit direction (1, 0), so the first forward moves right along x.
		s.fx = s.cosDeg(s.heading);
		s.fy = s.sinDeg(s.heading);
		s.pendown();
		s.background(255);
		return s;
	}

	/** A sketch whose sketch folder is dir: with the core jar outside a lib folder, that is the working folder. */
	static gadget0 sketchIn(Path dir, String... lines) {
		String old = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		gadget0 s = sketch(lines);
		// sketchPath() runs while user.dir is dir, so the folder it settles on is dir even after
		// the old value is restored.
		s.sketchPath();
		System.setProperty("user.dir", old);
		return s;
	}

	/** Runs frames until the last line has run, as the frame loop does, and returns what was printed. */
	static String run(gadget0 s) {
		// Each draw() runs one line and advances pc; the loop stops as soon as pc reaches the end,
		// before the frame that reports completion.
		return printed(() -> { while (s.pc < s.commands.length) s.draw(); });
	}

	static String printed(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Autoflush makes every println land in the buffer before it is read.
		System.setOut(new PrintStream(b, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return b.toString();
	}

	static float var(gadget0 s, String name) {
		// symLook gives the slot in STvalues that holds the named variable.
		return s.STvalues[s.symLook(name)];
	}

	@Test
	void forwardTurnPenupPendown() {
		gadget0 s = sketch("forward 100", "turn 90", "penup", "forward 50", "pendown", "forward 20");
		run(s);
		// Trace: forward 100 reaches (600,500); after turn 90, y grows, so 50 with the pen up
		// gives (600,550) and 20 more gives (600,570).
		assertEquals(600, s._thisx, 1e-3);
		assertEquals(570, s._thisy, 1e-3);
		assertEquals(90, s.heading);
		assertEquals(BLACK, s.get(550, 500));
		assertEquals(WHITE, s.get(600, 525)); // moved with the pen up
		assertEquals(BLACK, s.get(600, 560)); // a positive turn is clockwise on screen
	}

	@Test
	void movesAndLines() {
		gadget0 s = sketch("moveto 100 100", "drawto 200 100", "moveby 0 50", "drawby 100 0",
				"line 400 400 400 500", "drawby 50 0", "pixel 700 700");
		run(s);
		// pixel leaves the turtle on the point it set.
		assertEquals(700, s._thisx);
		assertEquals(700, s._thisy);
		assertEquals(BLACK, s.get(150, 100));
		// moveby from (200,100) to (200,150) draws nothing.
		assertEquals(WHITE, s.get(200, 125));
		assertEquals(BLACK, s.get(250, 150));
		assertEquals(BLACK, s.get(400, 450));
		assertEquals(BLACK, s.get(425, 500)); // line leaves the turtle at its end
		assertNotEquals(WHITE, s.get(700, 700)); // a point is smoothed to grey
	}

	@Test
	void circleAndRect() {
		gadget0 s = sketch("fill 0 0 255", "moveto 300 300", "circle 100", "rect 600 600 50 50");
		run(s);
		// Centre (300,300) with radius 50 covers x=340 but not x=360.
		assertEquals(BLUE, s.get(340, 300)); // 100 is the diameter
		assertEquals(WHITE, s.get(360, 300));
		// The rect spans 600 to 650 from its corner, so y=645 is inside and y=660 outside.
		assertEquals(BLUE, s.get(625, 645));
		assertEquals(WHITE, s.get(625, 660));
	}

	@Test
	void colours() {
		gadget0 s = sketch("background 0 255 0", "stroke 255 0 0", "thickness 5.9", "line 100 100 300 100",
				"fill 0 0 255 128", "rect 400 400 100 100");
		String out = run(s);
		assertTrue(out.contains("Fill  0.0 0.0 255.0 128.0"), out);
		assertEquals(GREEN, s.get(50, 50));
		assertEquals(RED, s.get(200, 102));
		assertEquals(GREEN, s.get(200, 103)); // 5.9 is truncated to 5
		int c = s.get(450, 450); // half-transparent blue over green
		assertEquals(0, s.red(c));
		// Blue at alpha 128 over green leaves about 255*127/255 = 127 green and 128 blue; the
		// tolerance absorbs rounding.
		assertEquals(127, s.green(c), 2);
		assertEquals(128, s.blue(c), 2);
		// parse() runs one line directly, outside the frame loop.
		s.parse("clear");
		assertEquals(WHITE, s.get(50, 50));
	}

	@Test
	void angleSetsTheHeading() {
		gadget0 s = sketch("turn 45", "angle 90", "forward 10");
		run(s);
		// angle sets the heading outright, discarding the earlier turn 45.
		assertEquals(90, s.heading);
		assertEquals(500, s._thisx, 1e-3);
		assertEquals(510, s._thisy, 1e-3);
	}

	@Test
	void loadimageGivesWidthAndHeight(@TempDir Path dir) throws Exception {
		// A blank 7 by 5 image in the sketch folder gives known dimensions to read back from slot
		// 1.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("pic.png").toFile());
		gadget0 s = sketchIn(dir, "loadimage 1 pic.png", "assign w width(1)", "assign h height(1)");
		run(s);
		assertEquals(7, var(s, "w"));
		assertEquals(5, var(s, "h"));
	}

	@Test
	void nestedRepeat() {
		gadget0 s = sketch("assign n 0", "repeat 3", "repeat 2", "assign n n+1", "end", "end", "assign m 1");
		run(s);
		// 3 outer passes times 2 inner gives 6, and m shows execution carries on after both ends.
		assertEquals(6, var(s, "n"));
		assertEquals(1, var(s, "m"));
	}

	@Test
	void ifInsideRepeat() {
		gadget0 s = sketch("assign a 0", "assign b 0", "repeat 3",
				"if 0", "assign a a+1", "repeat 2", "end", "end",
				"if 1", "assign b b+1", "end",
				"end");
		run(s);
		// A false if skips its body, including the nested repeat, up to its own matching end.
		assertEquals(0, var(s, "a"));
		assertEquals(3, var(s, "b"));
	}

	@Test
	void assignAndExpressions() {
		gadget0 s = sketch("assign a 2+3*4", "assign b 8-3-2", "assign c -2*3", "assign d (2+3)*4",
				"assign e sqrt(16)", "assign f PI", "assign g LINECOLOR", "assign h 3.25", "assign a a+1");
		run(s);
		assertEquals(15, var(s, "a"));
		// Subtraction groups left: (8-3)-2 = 3, not 8-(3-2) = 7.
		assertEquals(3, var(s, "b"));
		assertEquals(-6, var(s, "c"));
		assertEquals(20, var(s, "d"));
		assertEquals(4, var(s, "e"));
		assertEquals((float) Math.PI, var(s, "f"), 1e-6);
		assertEquals(s._strokecolor, var(s, "g"));
		assertEquals(3.25, var(s, "h"), 1e-6);
	}

	@Test
	void ifComparesWithRelations() {
		gadget0 s = sketch("assign x 5", "assign r 0",
				"if x<3", "assign r r+1", "end",
				"if x>3", "assign r r+10", "end",
				"if x=5", "assign r r+100", "end",
				"if x~5", "assign r r+1000", "end",
				"assign c 1<2<3", "assign d 3>2>1");
		run(s);
		// 110 means only the > and = branches ran out of the four.
		assertEquals(110, var(s, "r"));
		// Chains evaluate left to right: (1<2)<3 is 1<3, which is 1.
		assertEquals(1, var(s, "c"));
		assertEquals(0, var(s, "d")); // (3>2)>1
	}

	@Test
	void namesWithDigitsAndUnderscores() {
		gadget0 s = sketch("assign x 3", "assign x2 10", "assign my_x 20", "forward x2+my_x");
		String out = run(s);
		assertFalse(out.contains("not defined"), out);
		// x2+my_x is 30, so forward moves from 500 to 530.
		assertEquals(530, s._thisx, 1e-3);
	}

	@Test
	void lineEndingInAnOperatorEnds() {
		gadget0 s = sketch("assign x 1", "assign z 5+", "if x>", "end", "forward sqrt(", "assign w 7");
		// The timeout fails the test instead of hanging if parsing loops at a line that ends
		// mid-expression.
		String out = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run(s));
		// Splitting with limit -1 yields one more piece than there are occurrences, so three
		// errors give four pieces.
		assertEquals(3, out.split("Factor error", -1).length - 1, out);
		// z keeps the 5 parsed before the dangling operator.
		assertEquals(5, var(s, "z"));
		assertEquals(7, var(s, "w"));
	}

	@Test
	void endOfScriptSavesAndStops(@TempDir Path dir) throws Exception {
		gadget0 s = sketchIn(dir, "drawby 10 0");
		run(s);
		assertTrue(s.isLooping());
		// The extra frame past the last line prints Done., stops looping and saves the canvas as
		// turtleout.png.
		assertTrue(printed(s::draw).contains("Done."));
		assertFalse(s.isLooping());
		BufferedImage saved = ImageIO.read(new File(dir.toFile(), "turtleout.png"));
		// drawby 10 0 drew from x=500 to 510, so x=505 is on the line and x=515 is off it.
		assertEquals(BLACK, saved.getRGB(505, 500));
		assertEquals(WHITE, saved.getRGB(515, 500));
	}

	@Test
	void errorsLetTheScriptGoOn() {
		gadget0 s = sketch("bogus 1", "assign y zz", "assign z 4");
		String out = run(s);
		assertTrue(out.contains("Error: No such command as  bogus ."), out);
		assertTrue(out.contains("Identifier not defined. zz"), out);
		// An undefined identifier yields -1, and the next line still runs.
		assertEquals(-1, var(s, "y"));
		assertEquals(4, var(s, "z"));
	}
}
