package MrAn;

import static MrAn.StartTest.command;
import static MrAn.StartTest.press;
import static MrAn.StartTest.start;
import static MrAn.StartTest.until;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GridTest {
	/** Waits for the app just run, then brings the grid back through its notifyPaused. */
	private static void runAndPause() throws InterruptedException {
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof lib.Canvas));
		((lib.MIDlet) lib.Display.midlets.keys().nextElement()).notifyPaused();
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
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

		// up, up, down: the highlight is on Thiết lập
		press(-6, -1, -1, -2, -5);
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
