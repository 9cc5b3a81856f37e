package MrAn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * The launcher started as the phone does it: MicroEmulator's Headless makes MrAn.MrAn_2 from a
 * descriptor that lists the apps. Each test class runs in a JVM of its own, with its records in
 * files under a new home folder.
 */
public class StartTest {
	private static Path home;

	/** Starts the launcher with these "0", "1", ... properties and waits for its first screen. */
	static void start(String... apps) throws Exception {
		if (home == null)
			System.setProperty("user.home",
					(home = Files.createTempDirectory(Paths.get("target"), "home")).toString());
		final StringBuilder jad = new StringBuilder("MIDlet-1: MrAn, , MrAn.MrAn_2\nMIDlet-Name: MrAn\n");
		for (int i = 0; i < apps.length; i++)
			jad.append(i).append(": ").append(apps[i]).append('\n');
		final Path file = Files.write(home.resolve("test.jad"), jad.toString().getBytes("UTF-8"));
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "MrAn.MrAn_2",
				"--propertiesjad", file.toString() });
		assertTrue(until(() -> MrAn_2.d.getCurrent() != null));
	}

	/**
	 * Lets the emulator handle all that is queued, and what that queues in turn, then waits up
	 * to 5 s for the condition.
	 */
	static boolean until(BooleanSupplier condition) throws InterruptedException {
		final CountDownLatch handled = new CountDownLatch(1);
		MrAn_2.d.callSerially(() -> MrAn_2.d.callSerially(handled::countDown));
		handled.await(5, TimeUnit.SECONDS);
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		return condition.getAsBoolean();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MrAn_2.instance).getDisplayAccess();
	}

	/** Presses and releases each key, as the phone's keypad does. */
	static void press(int... keys) {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
		}
	}

	/** Picks the command with this label on the current screen. */
	static void command(String label) {
		for (Object ui : display().getCurrentUI().getCommandsUI()) {
			final Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				display().commandAction(c, display().getCurrent());
				return;
			}
		}
		fail("no command " + label);
	}

	/** The images of the grid's cells. */
	static Image[] icons() throws Exception {
		final Field icons = View.class.getDeclaredField("icons");
		icons.setAccessible(true);
		return (Image[]) icons.get(MrAn_2.view);
	}

	@Test
	public void gridListsTheAppsInOrderAndRenamesARepeatedName() throws Exception {
		start("Counter, /counter.png, example.Counter", "Other, , example.Counter",
				"Counter, , example.Counter");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
		assertEquals(3, MrAn_2.view.count());
		assertEquals("Counter", MrAn_2.view.getString(0));
		assertEquals("Other", MrAn_2.view.getString(1));
		assertEquals("Counter_2", MrAn_2.view.getString(2));
		assertNotNull(icons()[0]);
		assertNull(icons()[1]);
	}
}
