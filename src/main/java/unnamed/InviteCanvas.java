package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import midlet.Main;

/**
 * Full-screen invitation: a sticker, a name line and a number line chosen with up and down and
 * edited with FIRE. The left soft key sends the invitation SMS once both lines are filled, the
 * right one leaves without sending. The first start's canvas then goes on to the agreement screen;
 * the one from the options goes home.
 */
public final class InviteCanvas extends Canvas implements Runnable, CommandListener {

	private Main main;
	private Display display;
	private int width, height;
	private int headerHeight, footerHeight;

	public String phoneNumber = "";
	public String contactName = "";
	public int stickerIndex = 0; // sticker shown, 0 to 47
	public Random random = new Random();

	private int editField = 1; // 1 name, 2 number
	private TextBox nameBox, phoneBox;
	private Command okCommand, cancelCommand;

	public InviteCanvas(Main main, Display display) {
		setFullScreenMode(true);
		this.main = main;
		this.display = display;
		width = getWidth();
		height = getHeight();
		headerHeight = Main.eyeLogo.getHeight() * 3 / 2;
		footerHeight = TextPainter.getFontHeight(Font.SIZE_SMALL) * 3 / 2;
		stickerIndex = random.nextInt(48);

		nameBox = new TextBox("Name", "", 15, TextField.ANY);
		phoneBox = new TextBox("Phonenumber", "", 20, TextField.PHONENUMBER);
		okCommand = new Command("Ok", Command.ITEM, 1);
		cancelCommand = new Command("Cancel", Command.ITEM, 2);
		nameBox.addCommand(okCommand);
		nameBox.addCommand(cancelCommand);
		nameBox.setCommandListener(this);
		phoneBox.addCommand(okCommand);
		phoneBox.addCommand(cancelCommand);
		phoneBox.setCommandListener(this);
	}

	protected void paint(Graphics g) {
		g.setColor(0xC8E9F0);
		g.fillRect(0, 0, width, height);

		// The sticker is one 165x195 cell of the 8-wide sheet.
		g.clipRect((width - 165) / 2, headerHeight, 165, 195);
		g.drawImage(Main.character, (width - 165) / 2 - (stickerIndex % 8) * 165, headerHeight - (stickerIndex / 8) * 195, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, width, height);

		// The form, laid out as ContactCanvas's add form.
		int lineWidth = width * 3 / 4 - 30;
		int nameY = height - footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15;
		int phoneY = height - footerHeight - 10 - 20;
		g.setColor(0xFFFFFF);
		g.fillRoundRect(width / 8, nameY - Main.FONT_PLAIN.getHeight() - 20, width * 3 / 4, phoneY - nameY + Main.FONT_PLAIN.getHeight() + 35, 7, 7);
		g.drawImage(editField == 1 ? Main.editNameHover : Main.editName, width / 8 + 20 + lineWidth, nameY, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(editField == 2 ? Main.editPhoneHover : Main.editPhone, width / 8 + 20 + lineWidth, phoneY, Graphics.BOTTOM | Graphics.RIGHT);
		g.setColor(editField == 1 ? 0xF1A21F : 0x999999);
		g.fillRect(width / 8 + 20, nameY, lineWidth, 3);
		g.setColor(editField == 2 ? 0xF1A21F : 0x999999);
		g.fillRect(width / 8 + 20, phoneY, lineWidth, 3);
		g.setColor(0x444444);
		g.setFont(Main.FONT_PLAIN);
		g.drawString(contactName.equals("") ? "nama teman" : contactName, width / 8 + 20 + lineWidth - Main.editName.getWidth() - 5, nameY - 3, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawString(phoneNumber.equals("") ? "nomor hape" : phoneNumber, width / 8 + 20 + lineWidth - Main.editPhone.getWidth() - 5, phoneY - 3, Graphics.BOTTOM | Graphics.RIGHT);

		drawBars(main, g, width, height, "Invite", "Send", "Edit", this == main.invitationFirstCanvas ? "Skip" : "Back");
	}

	/**
	 * The header with the eye logo and the title at the right, and the footer with the soft key
	 * labels and the raised centre tab, as on the contact screen.
	 */
	static void drawBars(Main main, Graphics g, int width, int height, String title, String left, String center, String right) {
		int headerHeight = Main.eyeLogo.getHeight() * 3 / 2;
		int spacing = TextPainter.getFontHeight(Font.SIZE_SMALL);
		int footerHeight = spacing * 3 / 2;
		main.gradientBox(g, 0x13BACC, 0x0D9DB5, 0, 0, width, headerHeight, 1);
		g.drawImage(Main.eyeLogo, Main.eyeLogo.getWidth() / 4, Main.eyeLogo.getHeight() / 4 - 2, Graphics.TOP | Graphics.LEFT);
		main.gradientBox(g, 0x13BACC, 0x0D9DB5, 0, height - footerHeight, width, footerHeight, 1);
		g.setColor(0x91D9E5);
		for (int i = 0; i < width / 10; i++) {
			g.drawLine(i * 10, headerHeight - 3, i * 10 + 7, headerHeight - 3);
			g.drawLine(i * 10, height - footerHeight + 2, i * 10 + 7, height - footerHeight + 2);
		}
		g.setColor(0xF1A21F);
		g.fillTriangle(width / 2, height - footerHeight - 15, width / 2 - 30, height - footerHeight - 5, width / 2 + 30, height - footerHeight - 5);
		g.fillRoundRect(width / 2 - 35, height - footerHeight - 5, 70, footerHeight + 30, 14, 14);

		g.setColor(0xFFFFFF);
		g.setFont(Main.FONT_MEDIUM_BOLD);
		g.drawString(title, width - 10, 3, Graphics.RIGHT | Graphics.TOP);
		g.setFont(Main.FONT_BOLD);
		g.drawString(left, 5, height - footerHeight + spacing / 4 + 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(center, width / 2, height - footerHeight + spacing / 4 - 4, Graphics.HCENTER | Graphics.TOP);
		g.drawString(right, width - 5, height - footerHeight + spacing / 4 + 2, Graphics.TOP | Graphics.RIGHT);
	}

	protected void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case UP:
			editField = 1;
			break;
		case DOWN:
			editField = 2;
			break;
		case FIRE:
			if (editField == 1) {
				nameBox.setString(contactName);
				display.setCurrent(nameBox);
			} else {
				phoneBox.setString(phoneNumber);
				display.setCurrent(phoneBox);
			}
			break;
		}

		if (keyCode == -6) {
			// Left Soft Key: send, on a thread of its own.
			if (!contactName.equals("") && !phoneNumber.equals("")) {
				new Thread(this).start();
				leave();
			}
		} else if (keyCode == -7) {
			// Right Soft Key
			leave();
		}
		repaint();
	}

	private void leave() {
		if (this == main.invitationFirstCanvas) {
			display.setCurrent(main.disclaimerCanvas);
		} else {
			display.setCurrent(main.homeCanvas);
		}
	}

	// The friend has no UnYu yet, so the invitation is a plain SMS without a port.
	public void run() {
		try {
			SmsForwarder.sendText(phoneNumber, "Hai " + contactName + "! Yuk pakai UnYu, kirim stiker lucu dan pesan teks keren ke teman kamu hanya dengan tarif SMS biasa.");
		} catch (Exception e) {
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		String entry = ((TextBox) displayable).getString();
		// Ok keeps a non-empty entry; Cancel keeps the old one.
		if (command == okCommand && !entry.equals("")) {
			if (displayable == nameBox) {
				contactName = entry;
			} else {
				phoneNumber = entry;
			}
			display.setCurrent(this);
		} else if (command == cancelCommand) {
			display.setCurrent(this);
		}
	}
}
