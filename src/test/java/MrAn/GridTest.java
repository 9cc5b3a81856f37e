package MrAn;

import static MrAn.StartTest.command;
import static MrAn.StartTest.press;
import static MrAn.StartTest.start;
import static MrAn.StartTest.until;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GridTest {
	/** Waits for the app just run, then brings the grid back through its notifyPaused. */
	private static void runAndPause() throws InterruptedException {
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof lib.Canvas));
		((lib.MIDlet) lib.Display.midlets.keys().nextElement()).notifyPaused();
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
	}

	/** Whether the white pixels in the left half of the grid's bottom bar are this label's. */
	private static boolean leftSoftLabelIs(Image shown, String label) {
		final int w = shown.getWidth() / 2, h = shown.getHeight();
		final Image drawn = Image.createImage(w, h);
		final Graphics g = drawn.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.drawString(label, 3, h, Graphics.BOTTOM | Graphics.LEFT);
		final int[] a = new int[w * 20], b = new int[w * 20];
		shown.getRGB(a, 0, w, 0, h - 20, w, 20);
		drawn.getRGB(b, 0, w, 0, h - 20, w, 20);
		for (int i = 0; i < a.length; i++)
			if (((a[i] & 0xFFFFFF) == 0xFFFFFF) != ((b[i] & 0xFFFFFF) == 0xFFFFFF))
				return false;
		return true;
	}

	@Test
	public void keysWrapPickRunAndOpenTheMenu() throws Exception {
		start("A, , example.Counter", "B, , example.Counter", "C, , example.Counter",
				"D, , example.Counter", "E, , example.Counter");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
		press(-3);
		assertTrue(until(() -> MrAn_2.view.getSelectedIndex() == 4));
		press(-4);
		assertTrue(until(() -> MrAn_2.view.getSelectedIndex() == 0));
		press(-4, -4, -2);
		assertTrue(until(() -> MrAn_2.view.getSelectedIndex() == 4));

		// the open menu's left soft key runs the highlighted command, and says so
		final Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
		buffer.setAccessible(true);
		final Image grid = (Image) buffer.get(MrAn_2.view);
		press(-6);
		assertTrue(until(() -> leftSoftLabelIs(grid, "Cho\u0323n")));
		// up, up, down: the highlight is on Thiết lập
		press(-1, -1, -2, -5);
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof Form));
		command("Tr\u01a1\u0309 v\u00ea\u0300");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));

		// the right soft key closes the menu, so the digit runs the second app
		press(-6, -7, '2');
		runAndPause();
		assertTrue(MrAn_2.view.getSelectedIndex() == 1);
		press(-7);
		assertTrue(until(() -> lib.Display.midlets.isEmpty()));
	}

	@Test
	public void exitStopsEveryAppAndTheLauncher() throws Exception {
		start("Counter, , example.Counter");
		press(-5);
		runAndPause();
		press(-6, -2, -5);
		assertTrue(until(() -> lib.Display.midlets.isEmpty()
				&& MIDletBridge.getCurrentMIDlet() != MrAn_2.instance));
	}
}
