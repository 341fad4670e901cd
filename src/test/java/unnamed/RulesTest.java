package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import midlet.Main;

/** The rules the jobs rest on: sticker codes and locks on every screen, styles, empty boxes. */
public class RulesTest {

	private static final String LOCKED = "teruslah pakai UnYu untuk membuka stiker ini";

	// Moves a sticker grid of 4 columns from its first sticker to the given one.
	private static void pick(int index) throws Exception {
		for (int i = 0; i < index / 4; i++) {
			Phone.press(Canvas.DOWN);
		}
		for (int i = 0; i < index % 4; i++) {
			Phone.press(Canvas.RIGHT);
		}
	}

	private static void assertSent(String to, int sends) throws Exception {
		String outbox = Phone.awaitOutbox("sms://" + to + ":3131 stikerunyu0135\n");
		assertEquals(sends, outbox.split("\n").length);
		CharacterFrame frame = CharacterFrame.forMessage(outbox.substring(outbox.lastIndexOf(' ') + 1), Main.character);
		assertEquals(3, frame.row);
		assertEquals(5, frame.column);
	}

	// On the screen shown: opens its sticker panel, tries locked sticker 3, then sends sticker 29.
	private static void lockedThenOpen(Object screen, String toast, String to, int sends) throws Exception {
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		pick(3);
		Phone.press(Canvas.FIRE);
		assertEquals(LOCKED, Phone.field(screen, toast));
		Phone.press(Canvas.RIGHT, Canvas.RIGHT);
		pick(24);
		Phone.press(Canvas.FIRE);
		assertSent(to, sends);
	}

	@Test
	public void everyScreenKeepsLockedStickersShutAndCodesTheOthers() throws Exception {
		Main main = Phone.home();
		main.contactList.addElement(new StringPair("Budi", "085551234567"));
		main.lockedItems = new int[] { 3 };

		Phone.slide(Canvas.RIGHT, 2);
		Phone.press(Canvas.FIRE);
		pick(29);
		Phone.press(Canvas.FIRE);
		Phone.type("0811", main.homeCanvas, "contactOkCommand");
		assertSent("0811", 1);

		Phone.deliver("+6285551234567", "u00-hai");
		ChatCanvas2 popup = main.popupCanvas;
		Phone.await("the popup", () -> Phone.current() == popup);
		lockedThenOpen(popup, "tipText", "+6285551234567", 2);

		Phone.press(-7, Canvas.UP);
		ChatCanvas chat = main.chatCanvas;
		assertSame(chat, Phone.current());
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		pick(3);
		Phone.press(Canvas.FIRE);
		assertEquals(LOCKED, chat.toastMessage);
		Phone.press(Canvas.RIGHT, Canvas.RIGHT);
		pick(24);
		Phone.press(Canvas.FIRE);
		assertSent("+6285551234567", 3);
		Phone.press(-6, Canvas.RIGHT, Canvas.FIRE, Canvas.FIRE);
		Phone.type("0822", chat, "contactOkCommand");
		assertSent("0822", 4);

		main.display.setCurrent(main.homeCanvas);
		Phone.sync();
		Phone.slide(Canvas.RIGHT, 1);
		Phone.press(Canvas.FIRE, Canvas.FIRE);
		ContactCanvas contacts = (ContactCanvas) Phone.current();
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		pick(3);
		Phone.press(Canvas.FIRE);
		assertEquals(LOCKED, Phone.field(contacts, "toastText"));
		Phone.press(Canvas.RIGHT, Canvas.RIGHT);
		pick(24);
		Phone.press(Canvas.FIRE);
		assertSent("085551234567", 5);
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
		Thread.sleep(300);
		assertEquals("", Phone.outbox());
	}

	@Test
	public void aTextWithoutStyleIsPlainStyleZero() throws Exception {
		Phone.home();
		ChatMessage plain = new ChatMessage("+628", "hello", "");
		assertEquals(0, plain.parser.parsedCount);
		ChatMessage2 styled = new ChatMessage2("Me", "u04-malam", "", "+628", null);
		assertEquals(4, styled.parser.parsedCount);
		assertEquals("malam", styled.parser.tagValue);
		assertEquals(2222, new ChatMessage2("Me", "hello", "", "+628", null).parser.matchState);
	}
}
