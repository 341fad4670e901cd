/*
 * Checks the first run through Phone.start, which clears record stores, outbox and inbox: the
 * invitation, the agreement with its registration SMS to the short code 9987, a paid pull
 * unlocking one sticker, the update check, and a message that arrives before the first screen.
 * Restarts reuse the record stores to show what each step keeps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import midlet.Main;

/** Jobs 1, 2, 13, 14 and 15: the start, the first run's registration and what rests on it. */
public class StartTest {

	/**
	 * Counts entries equal to 99, the value these checks take as an unlocked sticker.
	 */
	private static int unlocked(Main main) {
		int count = 0;
		for (int i = 0; i < main.lockedItems.length; i++) {
			count += main.lockedItems[i] == 99 ? 1 : 0;
		}
		return count;
	}

	@Test
	public void firstStartInvitesLaterStartsGoHomeWithTheIntro() throws Exception {
		// Clearing the static image proves the start loads it again.
		Main.arrowRight = null;
		Main main = Phone.start();
		assertNotNull("every image loads", Main.arrowRight);
		assertSame(main.invitationFirstCanvas, Phone.current());

		main = Phone.home();
		assertSame(main.homeCanvas, Phone.current());
		Main home = main;
		Phone.await("the panel to rise and the logo to climb", () -> !home.introPanelRising && !home.introLogoClimbing);
	}

	@Test
	public void agreeingRegistersUnpaidRecordsAndGoesHome() throws Exception {
		Main main = Phone.start();
		Phone.press(-7);
		assertSame(main.disclaimerCanvas, Phone.current());
		Bounds text = (Bounds) Phone.field(main.disclaimerCanvas, "textCursor");
		int top = text.y;
		Phone.press(Canvas.DOWN);
		assertTrue("the agreement scrolls", text.y < top);

		Phone.press(-6);
		// Unpaid, the short code is refused and marked REFUSED, yet the app still goes home and
		// unlocks nothing.
		Phone.awaitOutbox("REFUSED sms://9987 UNYUJAVA * ");
		Phone.await("home", () -> Phone.current() == Phone.main().homeCanvas);
		assertEquals("an unpaid pull opens no sticker", 0, unlocked(main));
		assertSame(Phone.restart().homeCanvas, Phone.current());
	}

	@Test
	public void cancelOnTheAgreementExitsWithoutRecording() throws Exception {
		Phone.start();
		Phone.press(-7, -7);
		assertTrue(Phone.destroyed);
		Main main = Phone.restart();
		assertSame(main.invitationFirstCanvas, Phone.current());
	}

	@Test
	public void aPaidPullUnlocksExactlyOneStickerForGood() throws Exception {
		Main main = Phone.start();
		// premiumPaid lets the send through, so its outbox line has no REFUSED mark.
		Connection.premiumPaid = true;
		Phone.press(-7, Canvas.FIRE);
		assertFalse(Phone.awaitOutbox("sms://9987 UNYUJAVA * ").contains("REFUSED"));
		Phone.await("the pull", () -> Phone.main().pulled);
		assertEquals(1, unlocked(main));
		int index = 0;
		// Finds the unlocked index so the restart can be shown to keep it.
		while (main.lockedItems[index] != 99) {
			index++;
		}

		main = Phone.restart();
		assertEquals(99, main.lockedItems[index]);
		assertEquals(1, unlocked(main));
	}

	@Test
	public void anUpdateStampSixtyDaysOldOpensTheUpdateAddress() throws Exception {
		Main main = Phone.start();
		main.openUpdateRecStore();
		// Days since the epoch at 86400000 ms a day; a stamp 59 days old opens nothing, one 60
		// days old requests UPDATE_URL.
		int stamp = (int) (System.currentTimeMillis() / 86400000L);
		main.writeUpdateRecStore(Integer.toString(stamp - 59));
		main.closeUpdateRecStore();
		main = Phone.restart();
		assertTrue(Phone.platformRequests.isEmpty());

		main.openUpdateRecStore();
		main.writeUpdateRecStore(Integer.toString(stamp - 60));
		main.closeUpdateRecStore();
		Phone.restart();
		assertEquals(Main.UPDATE_URL, Phone.platformRequests.elementAt(0));
	}

	@Test
	public void aMessageBeforeTheFirstScreenOpensThePopupInstead() throws Exception {
		Phone.start();
		// Stopping first leaves the message waiting in the inbox folder, so the restart opens the
		// popup.
		Phone.stop();
		Phone.deliver("+6281111111111", "u01-halo");
		Main main = Phone.restart();
		assertSame(main.popupCanvas, Phone.current());
		assertEquals("u01-halo", ((ChatMessage) main.popupCanvas.messages.elementAt(0)).message);
	}
}
