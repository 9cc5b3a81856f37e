/*
 * Runs an app from the grid in the emulator and switches between it and the grid in three ways:
 * the hot key held past waittime, the app's notifyPaused and resumeRequest, and fire on the grid.
 * It then stops the app from the grid and checks that its thread ends, its Display entry goes and
 * its cell gets its plain icon back. A second test shows that a launch whose class can't be loaded
 * brings up an Alert and that later launches still run. Every check first lets StartTest.until
 * drain the emulator's queue.
 */
package MrAn;

import static MrAn.StartTest.command;
import static MrAn.StartTest.display;
import static MrAn.StartTest.icons;
import static MrAn.StartTest.press;
import static MrAn.StartTest.start;
import static MrAn.StartTest.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AppTest {
	/**
	 * Walks lib.Thread.Threads for the thread whose runnable is this app and returns null when
	 * none matches; Counter passes itself to new lib.Thread, so its counting thread is found this
	 * way.
	 */
	static lib.Thread threadOf(lib.MIDlet app) {
		for (Object t : lib.Thread.Threads)
			if (((lib.Thread) t).runnable == app)
				return (lib.Thread) t;
		return null;
	}

	@Test
	public void runSwitchBackAndStop() throws Exception {
		start("Counter, /counter.png, example.Counter");
		// fire as the hot key: its release on the app that it brought back must not count
		lib.Canvas.key = -5;
		final Image icon = icons()[0];
		// Fire on the grid runs the highlighted cell, here cell 0.
		press(-5);
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof lib.Canvas));
		final Displayable canvas = MrAn_2.d.getCurrent();
		// With one app running, the table's only key is that app.
		final lib.MIDlet app = (lib.MIDlet) lib.Display.midlets.keys().nextElement();
		final lib.Thread counting = threadOf(app);
		assertTrue(counting.isAlive());
		// While the app runs, its cell holds runimg's cell-sized framed image in place of the
		// plain icon.
		assertTrue(icons()[0] != icon && icons()[0].getWidth() == View.getCellSize());

		// the hot key held past waittime brings up the grid while the app runs on
		display().keyPressed(lib.Canvas.key);
		// The 200 ms margin makes the time between press and release at least waittime, so
		// keyReleased calls MrAn_2.pause.
		Thread.sleep(lib.Canvas.waittime + 200);
		display().keyReleased(lib.Canvas.key);
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
		assertTrue(counting.isAlive());
		// Fire on the grid brings the running app's canvas back, and the release then lands on
		// that canvas.
		display().keyPressed(-5);
		assertTrue(until(() -> MrAn_2.d.getCurrent() == canvas));
		display().keyReleased(-5);
		// That canvas saw no press, so pressedAt is 0 and the release does not pause.
		assertTrue(until(() -> MrAn_2.d.getCurrent() == canvas));
		// a short press leaves the app in front
		press(lib.Canvas.key);
		assertTrue(until(() -> MrAn_2.d.getCurrent() == canvas));

		app.notifyPaused();
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
		app.resumeRequest();
		assertTrue(until(() -> MrAn_2.d.getCurrent() == canvas));

		app.notifyPaused();
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
		// The right soft key on the grid stops the app; Counter's loop checks midlets.containsKey,
		// so its thread ends within one 100 ms sleep.
		press(-7);
		counting.join(2000);
		assertFalse(counting.isAlive());
		assertTrue(lib.Display.midlets.isEmpty());
		// After stopping, the cell shows waitimg's result, which is the very same icon object.
		assertTrue(icons()[0] == icon);
	}

	@Test
	public void failedLaunchShowsTheErrorAndLaterLaunchesRun() throws Exception {
		// Class.forName fails for example.Missing, so the digit '1' brings up an Alert; '2' then
		// runs the second cell.
		start("Missing, , example.Missing", "Counter, , example.Counter");
		press('1');
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof Alert));
		command("OK");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
		press('2');
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof lib.Canvas));
	}
}
