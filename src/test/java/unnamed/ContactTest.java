/*
 * Drives the contact screens from the home menu with key presses and typed text boxes, then checks
 * Main's contact list, the outbox file, recorded platform requests and the screen shown. Storage
 * is checked by leaving through the exit prompt, restarting on the same record stores and reading
 * the list back with names. The helpers only work in order: openContacts goes from the home menu
 * to the contact screen, and fillForm expects the form that a left soft key press there opens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import midlet.Main;

/** Jobs 8 and 9: the contact list, its store, and the contact picker of a contact box. */
public class ContactTest {

	/**
	 * Slides three pages right, then FIRE twice reaches the contact screen; the cast throws
	 * ClassCastException if any other screen is shown.
	 */
	private static ContactCanvas openContacts() throws Exception {
		Phone.slide(Canvas.RIGHT, 3);
		Phone.press(Canvas.FIRE, Canvas.FIRE);
		return (ContactCanvas) Phone.current();
	}

	/**
	 * UP and FIRE open the name line and DOWN and FIRE the number line, each confirmed with its
	 * box's own OK command; the closing left soft key (-6) stores the entry, which the size checks
	 * in fifteenContactsAtMost rely on.
	 */
	private static void fillForm(ContactCanvas contacts, String name, String number) throws Exception {
		Phone.press(Canvas.UP, Canvas.FIRE);
		Phone.type(name, contacts, "nameOkCommand");
		Phone.press(Canvas.DOWN, Canvas.FIRE);
		Phone.type(number, contacts, "phoneOkCommand");
		Phone.press(-6);
	}

	private static void exitYes() throws Exception {
		// The exit prompt is reached from the home menu, so that menu is shown and synced first;
		// the right soft key then opens the prompt, and UP, FIRE choose Yes.
		Phone.main().display.setCurrent(Phone.main().homeCanvas);
		Phone.sync();
		Phone.press(-7, Canvas.UP, Canvas.FIRE);
	}

	/** Opens the picker from the chat session's contact box and presses FIRE on it. */
	private static ChatCanvas pickFromChat(Main main) throws Exception {
		// Puts the chat back on the display so the presses below reach it rather than the screen
		// left by an earlier step.
		ChatCanvas chat = main.chatCanvas;
		main.display.setCurrent(chat);
		Phone.sync();
		// The left soft key and FIRE lead to the message box, "yo" goes on through its OK command,
		// addCommand opens the picker and FIRE chooses.
		Phone.press(-6, Canvas.FIRE);
		Phone.type("yo", chat, "messageOkCommand");
		Phone.command(chat, "addCommand");
		Phone.press(Canvas.FIRE);
		return chat;
	}

	private static String names(Main main) {
		// Each contact becomes name=number plus a space, in list order, so two contacts give "A=1
		// B=2 " with the trailing space the expected strings carry.
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < main.contactList.size(); i++) {
			StringPair contact = (StringPair) main.contactList.elementAt(i);
			names.append(contact.name).append("=").append(contact.number).append(" ");
		}
		return names.toString();
	}

	@Test
	public void aNewContactGetsMessagesCallsAndIsKept() throws Exception {
		Main main = Phone.home();
		ContactCanvas contacts = openContacts();
		Phone.press(-6, Canvas.FIRE);
		fillForm(contacts, "Budi", "085551234567");
		// The list already holds one entry, so the new contact is second.
		assertEquals("+UnYu=+0000000000000 Budi=085551234567 ", names(main));

		// FIRE on the contact, then its message item, leads to a message box; the sent line
		// carries the contact's number, port 3131 and a prefix before the typed words.
		Phone.press(Canvas.FIRE, Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		Phone.type("hai", contacts, "messageOkCommand");
		Phone.awaitOutbox("sms://085551234567:3131 u01-hai\n");
		assertSame(main.chatCanvas, Phone.current());

		main.display.setCurrent(contacts);
		Phone.sync();
		// The call item is a tel: platform request, which Phone's host records instead of
		// dialling.
		Phone.press(-6, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
		assertEquals("tel:085551234567", Phone.platformRequests.elementAt(0));

		exitYes();
		assertEquals("+UnYu=+0000000000000 Budi=085551234567 ", names(Phone.restart()));
	}

	@Test
	public void theStoreKeepsEditsDeletionsAndUnchangedLists() throws Exception {
		Main main = Phone.home();
		// Setting contactChanged lets the exit store these directly added contacts.
		main.contactList.addElement(new StringPair("Ani", "0811"));
		main.contactList.addElement(new StringPair("Budi", "0822"));
		main.contactChanged = true;
		exitYes();
		main = Phone.restart();
		ContactCanvas contacts = openContacts();
		Phone.press(-6, Canvas.RIGHT, Canvas.FIRE);
		fillForm(contacts, "Ana", "0833");
		Phone.press(Canvas.DOWN, -6, Canvas.RIGHT, Canvas.FIRE, Canvas.FIRE);
		Phone.press(Canvas.FIRE, Canvas.FIRE, Canvas.FIRE);
		Phone.type("hai", contacts, "messageOkCommand");
		Phone.awaitOutbox("sms://0833:3131 u00-hai\n");
		exitYes();
		assertEquals("+UnYu=+0000000000000 Ana=0833 ", names(Phone.restart()));

		// A second exit with nothing changed, and a restart that ends the MIDlet without the
		// prompt, must both keep the stored list.
		exitYes();
		assertEquals("an unchanged list", "+UnYu=+0000000000000 Ana=0833 ", names(Phone.restart()));
		assertEquals("an end without the exit prompt", "+UnYu=+0000000000000 Ana=0833 ", names(Phone.restart()));
	}

	@Test
	public void fifteenContactsAtMost() throws Exception {
		// One entry plus 14 makes 15, the form brings it to 16, and a further save leaves 16 with
		// a toast.
		Main main = Phone.home();
		for (int i = 1; i <= 14; i++) {
			main.contactList.addElement(new StringPair("Teman" + i, "08" + i));
		}
		ContactCanvas contacts = openContacts();
		Phone.press(-6, Canvas.FIRE);
		fillForm(contacts, "Lima belas", "0815");
		assertEquals(16, main.contactList.size());
		Phone.press(-6, Canvas.FIRE);
		fillForm(contacts, "Enam belas", "0816");
		assertEquals(16, main.contactList.size());
		assertEquals("you can not add more contacts", Phone.field(contacts, "toastText"));
	}

	@Test
	public void anEmptyListOpensNoTextMenuAndThePickerLeavesTheBox() throws Exception {
		Main main = Phone.home();
		ContactCanvas contacts = openContacts();
		Phone.press(Canvas.FIRE);
		assertEquals(Boolean.FALSE, Phone.field(contacts, "textMenuOpen"));

		// With nothing to choose, FIRE in the picker returns to the chat's contact box.
		ChatCanvas chat = pickFromChat(main);
		assertSame(chat.contactBox, Phone.current());
	}

	@Test
	public void thePickerFillsTheContactBoxItWasOpenedFrom() throws Exception {
		Main main = Phone.home();
		main.contactList.addElement(new StringPair("Budi", "085551234567"));
		MenuCanvas home = main.homeCanvas;
		Phone.slide(Canvas.RIGHT, 1);
		Phone.press(Canvas.FIRE, Canvas.FIRE);
		Phone.type("halo", home, "messageOkCommand");
		// Home's picker fills home's own box; pickFromChat then checks the chat's box gets the
		// number too.
		Phone.command(home, "addFromUnYuCommand");
		assertSame(home.contactPickerCanvas, Phone.current());
		Phone.press(Canvas.FIRE);
		assertSame(home.contactBox, Phone.current());
		assertEquals("085551234567", home.contactBox.getString());

		ChatCanvas chat = pickFromChat(main);
		assertSame(chat.contactBox, Phone.current());
		assertEquals("085551234567", chat.contactBox.getString());
	}
}
