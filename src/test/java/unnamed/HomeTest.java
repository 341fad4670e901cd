/*
 * Checks the home menu through the Phone helpers: page slides and the idle tour are read from the
 * private page field, sends from lines in the outbox file and the toast fields, and screen changes
 * from the displayable shown. Each test begins with Phone.home, so it starts on the home menu with
 * an empty outbox.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import midlet.Main;

/** Jobs 3, 4, 5, 10, 11 and 12: the home menu and what it opens. */
public class HomeTest {

	/**
	 * The private int field is read by reflection and comes back boxed as an Integer.
	 */
	private static int page(MenuCanvas home) throws Exception {
		return ((Integer) Phone.field(home, "page")).intValue();
	}

	@Test
	public void pagesSlideTourIdlyAndTheExitPromptAsksFirst() throws Exception {
		Main main = Phone.home();
		MenuCanvas home = main.homeCanvas;
		// Each slide waits for its animation to end, so three right and one left leave page 2.
		Phone.slide(Canvas.RIGHT, 3);
		assertEquals(3, page(home));
		Phone.slide(Canvas.LEFT, 1);
		assertEquals(2, page(home));

		// A deadline of 0 is already past, so the idle tour starts at once and moves the menu from
		// page 2 to 3.
		home.idleDeadline = 0;
		Phone.await("the idle tour", () -> page(home) == 3);

		// The left soft key opens help and FIRE goes back; in the exit prompt FIRE alone keeps the
		// app, while UP, FIRE end it.
		Phone.press(-6);
		assertSame(main.helpCanvas, Phone.current());
		Phone.press(Canvas.FIRE, -7, Canvas.FIRE);
		assertFalse("No stays", Phone.destroyed);
		Phone.press(-7, Canvas.UP, Canvas.FIRE);
		assertTrue("Yes exits", Phone.destroyed);
	}

	@Test
	public void aStyledTextGoesToTheNumberAndJoinsTheChat() throws Exception {
		Main main = Phone.home();
		MenuCanvas home = main.homeCanvas;
		Phone.slide(Canvas.RIGHT, 1);
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
		assertSame(home.messageBox, Phone.current());
		Phone.type("halo", home, "messageOkCommand");
		assertSame(home.contactBox, Phone.current());
		Phone.type("0812345678", home, "contactOkCommand");

		// The outbox line shows the typed words behind a prefix, and the chat's first message
		// keeps that same raw text.
		Phone.awaitOutbox("sms://0812345678:3131 u02-halo\n");
		Phone.await("the toast", () -> MenuCanvas.messageSentText.equals(home.toastText) && home.toastVisible);
		assertSame(home, Phone.current());
		assertEquals("u02-halo", ((ChatMessage2) main.chatCanvas.messages.elementAt(0)).rawText);
	}

	@Test
	public void aLockedStickerStaysShutAnOpenOneIsSent() throws Exception {
		Main main = Phone.home();
		MenuCanvas home = main.homeCanvas;
		Phone.slide(Canvas.RIGHT, 2);
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
		// The fourth sticker only shows the locked toast and stays on home; the next one asks for
		// a number and is sent.
		assertEquals("teruslah pakai UnYu untuk membuka stiker ini", home.toastText);
		assertSame(home, Phone.current());

		Phone.press(Canvas.RIGHT, Canvas.FIRE);
		Phone.type("0812345678", home, "contactOkCommand");
		Phone.awaitOutbox("sms://0812345678:3131 stikerunyu0004\n");
		Phone.await("the toast", () -> MenuCanvas.stickerSentText.equals(home.toastText));
		// One outbox line means the locked sticker sent nothing.
		assertEquals(1, Phone.outbox().split("\n").length);
	}

	@Test
	public void aSmileyJoinsTheMessageBoxWithinItsLength() throws Exception {
		Main main = Phone.home();
		// A delivered message raises the popup; two FIREs there open its message box.
		Phone.deliver("+6281111111111", "u00-halo");
		Phone.await("the popup", () -> main.popupCanvas.messages.size() == 1);
		main.display.setCurrent(main.popupCanvas);
		Phone.sync();
		Phone.press(Canvas.FIRE, Canvas.FIRE);
		TextBox box = main.popupCanvas.messageBox;
		assertSame(box, Phone.current());
		box.setString("hai ");
		// The smiley grid adds its chosen face after the existing text and returns to the same
		// box.
		Phone.command(main.popupCanvas, "smileyCommand");
		Phone.press(Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
		assertEquals("hai :D", box.getString());
		assertSame(box, Phone.current());

		Phone.command(main.popupCanvas, "smileyCommand");
		Phone.press(-7);
		assertEquals("the right soft key adds nothing", "hai :D", box.getString());
		// With the box this full the smiley does not fit, so FIRE leaves the text unchanged.
		String full = "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678";
		box.setString(full);
		Phone.command(main.popupCanvas, "smileyCommand");
		Phone.press(Canvas.FIRE);
		assertEquals(full, box.getString());
	}

	@Test
	public void anInvitationGoesToTheFriendOnceBothLinesAreFilled() throws Exception {
		Main main = Phone.home();
		Phone.slide(Canvas.RIGHT, 3);
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		InviteCanvas invite = (InviteCanvas) Phone.current();
		// With both lines empty the left soft key stays put; once filled it sends the greeting to
		// the number without a port and goes home.
		Phone.press(-6);
		assertSame("nothing to send yet", invite, Phone.current());
		Phone.press(Canvas.FIRE);
		Phone.type("Ani", invite, "okCommand");
		Phone.press(Canvas.DOWN, Canvas.FIRE);
		Phone.type("081999", invite, "okCommand");
		Phone.press(-6);
		assertSame(main.homeCanvas, Phone.current());
		Phone.awaitOutbox("sms://081999 Hai Ani!");
	}

	@Test
	public void helpScrollsAndGoesBackHome() throws Exception {
		Main main = Phone.home();
		Phone.slide(Canvas.RIGHT, 3);
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
		assertSame(main.helpCanvas, Phone.current());
		// The same Bounds object is kept, so its y after DOWN is compared with the y it had
		// before.
		Bounds text = (Bounds) Phone.field(main.helpCanvas, "textCursor");
		int top = text.y;
		Phone.press(Canvas.DOWN);
		assertTrue(text.y < top);
		Phone.press(Canvas.FIRE);
		assertSame(main.homeCanvas, Phone.current());
	}
}
