/*
 * Checks rules several screens share: the popup, the chat and the contact screen each refuse a
 * sticker listed in lockedItems and send an open one by its code, and empty message or contact
 * boxes send nothing. Send counts build up across screens, since only Phone.home empties the
 * outbox.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import midlet.Main;

/** The rules the jobs rest on: sticker codes and locks on every screen, empty boxes. */
public class RulesTest {

	private static final String LOCKED = "teruslah pakai UnYu untuk membuka stiker ini";

	// Moves a sticker grid of 4 columns from its first sticker to the given one.
	private static void pick(int index) throws Exception {
		// Rows come from index / 4 and columns from index % 4; 24 gives six DOWNs and no RIGHT.
		for (int i = 0; i < index / 4; i++) {
			Phone.press(Canvas.DOWN);
		}
		for (int i = 0; i < index % 4; i++) {
			Phone.press(Canvas.RIGHT);
		}
	}

	// On the screen shown: opens its sticker panel, tries locked sticker 3, then sends sticker 29.
	private static void lockedThenOpen(Object screen, String toast, String to, int sends) throws Exception {
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		pick(3);
		Phone.press(Canvas.FIRE);
		assertEquals(LOCKED, Phone.field(screen, toast));
		// From sticker 3, two RIGHTs reach 5 and pick(24) adds six rows of four, ending on 29.
		Phone.press(Canvas.RIGHT, Canvas.RIGHT);
		pick(24);
		Phone.press(Canvas.FIRE);
		String outbox = Phone.awaitOutbox("sms://" + to + ":3131 stikerunyu0135\n");
		assertEquals(sends, outbox.split("\n").length);
	}

	@Test
	public void everyScreenKeepsLockedStickersShutAndCodesTheOthers() throws Exception {
		Main main = Phone.home();
		main.contactList.addElement(new StringPair("Budi", "085551234567"));
		// Only sticker 3 is locked.
		main.lockedItems = new int[] { 3 };

		Phone.deliver("+6285551234567", "u00-hai");
		ChatCanvas2 popup = main.popupCanvas;
		Phone.await("the popup", () -> Phone.current() == popup);
		lockedThenOpen(popup, "tipText", "+6285551234567", 1);

		// Leaving the popup through the right soft key and UP shows the chat.
		Phone.press(-7, Canvas.UP);
		assertSame(main.chatCanvas, Phone.current());
		lockedThenOpen(main.chatCanvas, "toastMessage", "+6285551234567", 2);

		main.display.setCurrent(main.homeCanvas);
		Phone.sync();
		Phone.slide(Canvas.RIGHT, 3);
		Phone.press(Canvas.FIRE, Canvas.FIRE);
		lockedThenOpen(Phone.current(), "toastText", "085551234567", 3);
	}

	@Test
	public void emptyMessageOrContactBoxesSendNothing() throws Exception {
		Main main = Phone.home();
		MenuCanvas home = main.homeCanvas;
		Phone.slide(Canvas.RIGHT, 1);
		Phone.press(Canvas.FIRE, Canvas.FIRE);
		Phone.type("", home, "messageOkCommand");
		assertSame(home.messageBox, Phone.current());
		Phone.type("halo", home, "messageOkCommand");
		Phone.type("", home, "contactOkCommand");
		assertSame(home.contactBox, Phone.current());
		// Leaves 300 ms for any send to reach the file before the outbox is read.
		Thread.sleep(300);
		assertEquals("", Phone.outbox());
	}
}
