/*
 * Opens the info List from the grid's menu and checks its memory rows and its thread-count row. It
 * also checks a command that rewrites that count. From the info List it opens a list of
 * lib.Threads and uses that list's commands to interrupt a running thread, start an unstarted one,
 * and wake a waiting one. A thread that has ended is dropped from Threads.
 */
package MrAn;

import static MrAn.AppTest.threadOf;
import static MrAn.StartTest.command;
import static MrAn.StartTest.display;
import static MrAn.StartTest.press;
import static MrAn.StartTest.start;
import static MrAn.StartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class InfoTest {
	@Test
	public void infoCountsThreadsAndItsThreadListInterruptsAndStarts() throws Exception {
		start("Counter, , example.Counter");
		press(-5);
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof lib.Canvas));
		final lib.MIDlet app = (lib.MIDlet) lib.Display.midlets.keys().nextElement();
		app.notifyPaused();
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));

		// Left soft key opens the menu; up twice then fire picks the entry that shows the info
		// List.
		press(-6, -1, -1, -5);
		assertTrue(until(() -> MrAn_2.d.getCurrent() instanceof List));
		final List list = (List) MrAn_2.d.getCurrent();
		assertTrue(list.getString(0).startsWith("T\u00f4\u0309ng b\u00f4\u0323 nh\u01a1\u0301:"));
		assertTrue(list.getString(1).startsWith("B\u00f4\u0323 nh\u01a1\u0301 tr\u00f4\u0301ng:"));
		final String threads = "Chu\u0309 \u0111\u00ea\u0309 \u0111ang truy c\u00e2\u0323p:";
		// Row 3 ends with the size of lib.Thread.Threads.
		assertEquals(threads + lib.Thread.Threads.size(), list.getString(3));
		final boolean[] ran = new boolean[1];
		// Each constructor adds itself to Threads, so the count grows by three before the command
		// below rewrites row 3.
		final lib.Thread idle = new lib.Thread(() -> ran[0] = true);
		final lib.Thread done = new lib.Thread(() -> { });
		final lib.Thread waiting = new lib.Thread(() -> {
			// The current thread is the lib.Thread itself, so it waits on its own monitor until
			// woken or interrupted.
			final Object self = Thread.currentThread();
			synchronized (self) {
				try {
					self.wait();
				} catch (InterruptedException e) {
				}
			}
		});
		waiting.start();
		command("Do\u0323n de\u0323p b\u1ed9 nh\u1edb");
		assertTrue(until(() -> (threads + lib.Thread.Threads.size()).equals(list.getString(3))));

		// SELECT_COMMAND turns the same List object into the thread list, one row per entry of
		// Threads, in the same order.
		display().commandAction(List.SELECT_COMMAND, list);
		assertTrue(until(() -> "Chủ đề danh sách".equals(list.getTitle())));
		assertEquals(lib.Thread.Threads.size(), list.size());
		final lib.Thread counting = threadOf(app);
		list.setSelectedIndex(lib.Thread.Threads.indexOf(counting), true);
		// The interrupt ends Counter's sleep, and its run returns.
		command("Gián đoạn quá trình");
		counting.join(2000);
		assertFalse(counting.isAlive());
		// Once the counting thread has ended, the list and Threads shrink together.
		assertTrue(until(() -> list.size() == lib.Thread.Threads.size()));
		list.setSelectedIndex(lib.Thread.Threads.indexOf(idle), true);
		command("Kích hoạt");
		// Starting a never-started thread runs its runnable, which sets ran[0].
		idle.join(2000);
		assertTrue(ran[0]);
		// a thread that ended after the list was shown can't start again, but the list drops it
		done.start();
		done.join(2000);
		list.setSelectedIndex(lib.Thread.Threads.indexOf(done), true);
		command("Kích hoạt");
		// A started, ended thread can't start again, so the start command removes it from Threads.
		assertTrue(until(() -> !lib.Thread.Threads.contains(done)));
		// a live one is woken
		assertTrue(until(() -> waiting.getState() == Thread.State.WAITING));
		list.setSelectedIndex(lib.Thread.Threads.indexOf(waiting), true);
		command("Kích hoạt");
		waiting.join(2000);
		assertFalse(waiting.isAlive());

		// The back command returns to the grid.
		command("Tr\u01a1\u0309 v\u00ea\u0300");
		assertTrue(until(() -> MrAn_2.d.getCurrent() == MrAn_2.view));
	}
}
