/*
 * Tests the whole MIDlet through the Phone helper. It delivers SMS, presses keys, types into text
 * boxes and checks the outbox. It then checks the popup, the chat session and the names the
 * resolver fills in. Each test starts on the home screen with one contact. Where a handler thread
 * changes state, the test waits with Phone.await rather than asserting at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import midlet.Main;

/** Jobs 6 and 7: the chat session and the popup of an incoming message, and contact names. */
public class ChatTest {

	/**
	 * The contact's number has the same last eight digits as the "+62..." sender used in the
	 * deliveries.
	 */
	private static Main withBudi() throws Exception {
		Main main = Phone.home();
		main.contactList.addElement(new StringPair("Budi", "085551234567"));
		return main;
	}

	/**
	 * Calls the canvas's protected paint by reflection, drawing it into an off-screen 240x320
	 * image. It returns that pixel's RGB with the alpha byte masked off.
	 */
	private static int pixel(Canvas canvas, int x, int y) throws Exception {
		Image image = Image.createImage(240, 320);
		java.lang.reflect.Method paint = canvas.getClass().getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
		paint.setAccessible(true);
		paint.invoke(canvas, image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void anIncomingMessagePopsUpInItsStyleWithTheContactsName() throws Exception {
		Main main = withBudi();
		// The digit 3 in "u03-" should give parser.style 3 and the green bubble.
		Phone.deliver("+6285551234567", "u03-halo juga");
		ChatCanvas2 popup = main.popupCanvas;
		Phone.await("the popup", () -> Phone.current() == popup);
		ChatMessage message = (ChatMessage) popup.messages.elementAt(0);
		Phone.await("the name", () -> message.displayName.equals("@Budi"));
		assertEquals(3, message.parser.style);
		assertEquals("the green bubble of style 3", 0xD0F4AA, pixel(popup, 120, 120));

		Phone.press(Canvas.FIRE, Canvas.FIRE);
		Phone.type("ok", popup, "messageOkCommand");
		// The reply carries "u00-" and goes to port 3131, even though the received message had
		// style 3.
		Phone.awaitOutbox("sms://+6285551234567:3131 u00-ok\n");

		// In "stikerunyu0135", characters 12 and 13 are '3' and '5', so the sticker is row 3,
		// column 5.
		Phone.deliver("+6289999999999", "stikerunyu0135");
		Phone.await("the sticker", () -> popup.currentIndex == 1);
		CharacterFrame sticker = ((ChatMessage) popup.messages.elementAt(1)).sticker;
		assertEquals(3, sticker.row);
		assertEquals(5, sticker.column);

		Phone.deliver("+6289999999999", "hello");
		Phone.await("the plain text", () -> popup.currentIndex == 2);
		assertEquals(0, ((ChatMessage) popup.messages.elementAt(2)).parser.style);
		assertEquals("the white bubble of style 0", 0xFFFFFF, pixel(popup, 120, 120));

		// Twenty repeats add 300 characters, enough to make textRect taller than bubbleRect.
		Phone.deliver("+6289999999999", "u00-" + "panjang sekali ".repeat(20));
		Bounds bubble = (Bounds) Phone.field(popup, "bubbleRect");
		Phone.await("the long text", () -> popup.currentIndex == 3 && popup.textRect.height > bubble.height);
		// DOWN scrolls the long text up by 15 pixels. The following LEFT shows the previous
		// message from its top again.
		Phone.press(Canvas.DOWN);
		assertEquals(bubble.y - 15, popup.textRect.y);
		Phone.press(Canvas.LEFT);
		assertEquals("the short text from its top", bubble.y, popup.textRect.y);
		// A second LEFT reaches index 1, the sticker.
		Phone.press(Canvas.LEFT);
		assertEquals(1, popup.currentIndex);
		// -7 is the right soft key; from the popup it shows the chat session.
		Phone.press(-7);
		assertSame(main.chatCanvas, Phone.current());
	}

	@Test
	public void theChatSessionRepliesAndSendsNewMessages() throws Exception {
		Main main = withBudi();
		Phone.deliver("+6285551234567", "u00-hai");
		Phone.await("the popup", () -> Phone.current() == main.popupCanvas);
		// -6 is the left soft key.
		Phone.press(-6, Canvas.FIRE);
		ChatCanvas chat = main.chatCanvas;
		assertSame(chat, Phone.current());
		ChatMessage2 received = (ChatMessage2) chat.messages.elementAt(0);
		// The resolver rewrites displayText as the raw text, a newline, the name in doubled single
		// quotes, and the time.
		Phone.await("the name", () -> received.displayText.startsWith("u00-hai\n@''Budi'' - "));

		Phone.press(Canvas.FIRE, Canvas.FIRE);
		Phone.type("balas", chat, "messageOkCommand");
		Phone.awaitOutbox("sms://+6285551234567:3131 u00-balas\n");
		assertEquals("u00-balas", ((ChatMessage2) chat.messages.elementAt(0)).rawText);

		// This key sequence reaches the contact box, and the sticker sent is stikerunyu0001.
		Phone.press(-6, Canvas.RIGHT, Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		assertSame(chat.contactBox, Phone.current());
		Phone.type("0812345678", chat, "contactOkCommand");
		Phone.awaitOutbox("sms://0812345678:3131 stikerunyu0001\n");

		Phone.press(-6, Canvas.LEFT, Canvas.FIRE);
		Phone.type("tes", chat, "messageOkCommand");
		// An empty number makes the send fail, and the toast then shows messageFailedText. The
		// test also checks that receiving still works afterwards.
		Phone.type("", chat, "contactOkCommand");
		Phone.await("the failed send", () -> MenuCanvas.messageFailedText.equals(main.homeCanvas.toastText));
		Phone.press(-7);
		assertSame(main.homeCanvas, Phone.current());
		Phone.deliver("+6289999999999", "u00-masih bisa terima?");
		Phone.await("the popup", () -> Phone.current() == main.popupCanvas);
	}

	@Test
	public void theResolverNamesContactsByTheLastEightDigitsAndLaysTheSessionOut() throws Exception {
		Main main = withBudi();
		main.contactList.insertElementAt(new StringPair("Ani", "0811"), 1);
		Phone.slide(Canvas.RIGHT, 1);
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		Phone.type("yo", main.homeCanvas, "messageOkCommand");
		Phone.type("085551234567", main.homeCanvas, "contactOkCommand");
		// One at a time: messages that arrive together may land in any order.
		Phone.deliver("+6285551234567", "u00-hai");
		Phone.await("the first message", () -> main.popupCanvas.messages.size() == 1);
		Phone.deliver("+6285551234567", "stikerunyu0135");
		Phone.await("the second message", () -> main.popupCanvas.messages.size() == 2);
		Phone.deliver("+6281111111111", "u00-siapa");
		Phone.await("the third message", () -> main.popupCanvas.messages.size() == 3);
		// A four-digit sender still resolves to the contact with exactly that number.
		Phone.deliver("0811", "u00-dari ani");
		Phone.await("the popup", () -> main.chatCanvas.messages.size() == 6 && Phone.current() == main.popupCanvas);
		Phone.await("the popup's names", () -> "@Ani".equals(((ChatMessage) main.popupCanvas.messages.elementAt(3)).displayName));
		Phone.press(-7);

		// The session is newest first, so these are the unknown sender, the sticker, the first
		// received text and the sent one.
		ChatMessage2 stranger = (ChatMessage2) main.chatCanvas.messages.elementAt(1);
		ChatMessage2 sticker = (ChatMessage2) main.chatCanvas.messages.elementAt(2);
		ChatMessage2 received = (ChatMessage2) main.chatCanvas.messages.elementAt(3);
		ChatMessage2 sent = (ChatMessage2) main.chatCanvas.messages.elementAt(4);
		// A named message gains a second line for the name and time, so its bubble is taller than
		// the unknown sender's one-line bubble.
		Phone.await("the two-line bubbles", () -> received.bubbleHeight > stranger.bubbleHeight && sent.bubbleHeight > stranger.bubbleHeight);
		assertEquals("u00-dari ani\n@''Ani'' - " + clock((ChatMessage2) main.chatCanvas.messages.elementAt(0)), ((ChatMessage2) main.chatCanvas.messages.elementAt(0)).displayText);
		// For a received text, the resolver also rewrites parser.tagValue, which has no "u00-"
		// prefix.
		assertEquals("hai\n@''Budi'' - " + clock(received), received.parser.tagValue);
		assertEquals("u01-yo\n@''Me'' to ''Budi'' - " + clock(sent), sent.displayText);
		// A number with no matching contact keeps its raw text.
		assertEquals("u00-siapa", stranger.displayText);
		assertEquals("@Budi", sticker.prefixText);
		assertEquals(clock(sticker), sticker.suffixText);
	}

	// The HH:MM of a message's time "Mon 7 5 2013 10:20:33".
	private static String clock(ChatMessage2 message) {
		// Keeps the HH:MM before the final seconds, the same part extractTime takes, so
		// "...10:20:33" gives "10:20".
		return message.time.replaceAll(".* (\\d\\d:\\d\\d):\\d\\d$", "$1");
	}
}
