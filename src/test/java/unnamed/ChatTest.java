package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import midlet.Main;

/** Jobs 6 and 7: the chat session and the popup of an incoming message, and contact names. */
public class ChatTest {

	private static Main withBudi() throws Exception {
		Main main = Phone.home();
		main.contactList.addElement(new StringPair("Budi", "085551234567"));
		return main;
	}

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
		Phone.deliver("+6285551234567", "u03-halo juga");
		Phone.await("the message", () -> !main.currentFrom.equals(""));
		Phone.tick(main.homeCanvas, 1);
		Phone.sync();
		ChatCanvas2 popup = main.popupCanvas;
		assertSame(popup, Phone.current());
		popup.run();
		ChatMessage message = (ChatMessage) popup.messages.elementAt(0);
		Phone.await("the name", () -> message.displayName.equals("@Budi"));
		assertEquals(3, message.parser.parsedCount);
		assertEquals("the green bubble of style 3", 0xD0F4AA, pixel(popup, 120, 120));

		Phone.press(Canvas.FIRE, Canvas.FIRE);
		Phone.type("ok", popup, "messageOkCommand");
		Phone.awaitOutbox("sms://+6285551234567:3131 u00-ok\n");

		Phone.deliver("+6289999999999", "stikerunyu0135");
		Phone.await("the sticker", () -> popup.messages.size() == 2);
		assertEquals(1, popup.currentIndex);
		CharacterFrame sticker = ((ChatMessage) popup.messages.elementAt(1)).sticker;
		assertEquals(3, sticker.row);
		assertEquals(5, sticker.column);
		Phone.press(Canvas.LEFT);
		assertEquals(0, popup.currentIndex);
		Phone.press(-7);
		assertSame(main.chatCanvas, Phone.current());
	}

	@Test
	public void theChatSessionRepliesAndSendsNewMessages() throws Exception {
		Main main = withBudi();
		Phone.deliver("+6285551234567", "u00-hai");
		Phone.await("the popup", () -> Phone.current() == main.popupCanvas);
		Phone.press(-6, Canvas.FIRE);
		ChatCanvas chat = main.chatCanvas;
		assertSame(chat, Phone.current());
		ChatMessage2 received = (ChatMessage2) chat.messages.elementAt(0);
		Phone.await("the name", () -> received.displayText.startsWith("u00-hai\n@''Budi'' - "));

		Phone.press(Canvas.FIRE, Canvas.FIRE);
		Phone.type("balas", chat, "messageOkCommand");
		Phone.awaitOutbox("sms://+6285551234567:3131 u00-balas\n");
		assertEquals("u00-balas", ((ChatMessage2) chat.messages.elementAt(0)).rawText);

		Phone.press(-6, Canvas.RIGHT, Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		assertSame(chat.contactBox, Phone.current());
		Phone.type("0812345678", chat, "contactOkCommand");
		Phone.awaitOutbox("sms://0812345678:3131 stikerunyu0001\n");
		Phone.press(-7);
		assertSame(main.homeCanvas, Phone.current());
	}

	@Test
	public void namesComeFromTheLastEightDigits() throws Exception {
		Main main = withBudi();
		ChatCanvas chat = main.chatCanvas;
		chat.messages.removeAllElements();
		ChatMessage2 welcome = new ChatMessage2("Me", "u00-selamat", "Mon 7 5 2013 00:00:00", "UnYu", null);
		ChatMessage2 received = new ChatMessage2("Me", "u00-hai", "Mon 7 5 2013 10:20:33", "+6285551234567", null);
		ChatMessage2 sent = new ChatMessage2("085551234567", "u01-yo", "Mon 7 5 2013 10:21:00", "Me", null);
		ChatMessage2 stranger = new ChatMessage2("Me", "u00-siapa", "Mon 7 5 2013 10:22:00", "+6281111111111", null);
		ChatMessage2 sticker = new ChatMessage2("Me", "stikerunyu0135", "Mon 7 5 2013 10:23:00", "+6285551234567", CharacterFrame.forMessage("stikerunyu0135", Main.characterSmall));
		ChatMessage2 strangeSticker = new ChatMessage2("Me", "stikerunyu0002", "Mon 7 5 2013 10:24:00", "+6281111111111", CharacterFrame.forMessage("stikerunyu0002", Main.characterSmall));
		ChatMessage2[] all = { welcome, received, sent, stranger, sticker, strangeSticker };
		for (int i = 0; i < all.length; i++) {
			chat.messages.addElement(all[i]);
		}
		new MessageResolver(chat, main).run();

		assertEquals("u00-selamat", welcome.displayText);
		assertEquals("hai\n@''Budi'' - 10:20", received.parser.tagValue);
		assertEquals("u01-yo\n@''Me'' to ''Budi'' - 10:21", sent.displayText);
		assertEquals("u00-siapa", stranger.displayText);
		assertEquals("@Budi", sticker.prefixText);
		assertEquals("10:23", sticker.suffixText);
		assertEquals("@+6281111111111", strangeSticker.prefixText);
		assertEquals(1111, sticker.parser.matchState);
		assertTrue(received.parser.matchState == 2222);
	}
}
