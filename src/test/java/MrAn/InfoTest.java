package MrAn;

import static MrAn.StartTest.command;
import static MrAn.StartTest.display;
import static MrAn.StartTest.press;
import static MrAn.StartTest.start;
import static MrAn.StartTest.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class InfoTest {
	/** Thông tin from the options menu, then select: the thread list. */
	private static List showThreads() throws InterruptedException {
		press(-6, -1, -1, -5);
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof List));
		final List list = (List) MrAn_2.d.getCurrent();
		display().commandAction(List.SELECT_COMMAND, list);
		assertTrue(until(() -> "Chủ đề danh sách".equals(list.getTitle())));
		return list;
	}

	@Test
	public void threadListInterruptsAndStartsTheSelectedThread() throws Exception {
		start("Counter, , example.Counter");
		press(-5);
		assertTrue(until(() -> !lib.Display.midlets.isEmpty()));
		final lib.MIDlet app = (lib.MIDlet) lib.Display.midlets.keys().nextElement();
		app.notifyPaused();
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
		final boolean[] ran = new boolean[1];
		final lib.Thread idle = new lib.Thread(() -> ran[0] = true);
		final List list = showThreads();

		lib.Thread counting = null;
		for (Object t : lib.Thread.Threads)
			if (((lib.Thread) t).runnable == app)
				counting = (lib.Thread) t;
		list.setSelectedIndex(lib.Thread.Threads.indexOf(counting), true);
		command("Gián đoạn quá trình");
		counting.join(2000);
		assertFalse(counting.isAlive());

		assertTrue(until(() -> list.size() == lib.Thread.Threads.size()));
		list.setSelectedIndex(lib.Thread.Threads.indexOf(idle), true);
		command("Kích hoạt");
		idle.join(2000);
		assertTrue(ran[0]);
	}
}
