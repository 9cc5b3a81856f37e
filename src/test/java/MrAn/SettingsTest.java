/*
 * Opens the settings Form from the grid's menu and checks saving. An empty first field makes the
 * save fail with an Alert and leaves the hot key and waittime unchanged. A valid save sets the
 * key, waittime and password. The next start reads them back and first asks for the password,
 * showing an error item after a wrong entry. Deleting the saved record makes the next start open
 * the grid directly.
 */
package MrAn;

import static MrAn.StartTest.command;
import static MrAn.StartTest.press;
import static MrAn.StartTest.start;
import static MrAn.StartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {
	@Test
	public void badSaveShowsTheErrorAndGoodSaveIsReadBackAtTheNextStart() throws Exception {
		start("Counter, , example.Counter");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
		// Left soft key, up once, then fire picks the settings entry.
		press(-6, -1, -5);
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof Form));
		final Form settings = (Form) MrAn_2.d.getCurrent();
		((TextField) settings.get(0)).setString("");
		command("Lưu");
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof Alert));
		// A failed save leaves the static defaults in place.
		assertEquals(Canvas.KEY_POUND, lib.Canvas.key);
		assertEquals(1000, lib.Canvas.waittime);
		command("OK");
		// OK on the Alert returns to the form, not to the grid.
		assertTrue(until(() -> MrAn_2.d.getCurrent() == settings));

		((TextField) settings.get(0)).setString("42");
		((TextField) settings.get(1)).setString("500");
		((TextField) settings.get(2)).setString("1234");
		command("Lưu");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));

		start("Counter, , example.Counter");
		// The restart reads the stored record, so the key and waittime are set before anything is
		// pressed.
		assertEquals(42, lib.Canvas.key);
		assertEquals(500, lib.Canvas.waittime);
		// Because a password was saved, the first screen is a password Form.
		final Form password = (Form) MrAn_2.d.getCurrent();
		((TextField) password.get(0)).setString("12");
		command("Ok");
		// A wrong password appends an error StringItem and keeps this form current.
		assertTrue(until(() -> password.size() == 2));
		assertEquals("M\u00e2\u0323t kh\u00e2\u0309u l\u00f4\u0303i", ((StringItem) password.get(1)).getText());
		assertTrue(MrAn_2.d.getCurrent() == password);
		((TextField) password.get(0)).setString("1234");
		command("Ok");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));

		// a store left with no record opens the grid, as a missing one does
		final RecordStore store = RecordStore.openRecordStore("MrAn_rms_setting", false);
		// Record ID 1 is the store's first record; deleting it leaves the store empty.
		store.deleteRecord(1);
		store.closeRecordStore();
		start("Counter, , example.Counter");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
	}
}
