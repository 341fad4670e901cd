package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import midlet.Main;

/**
 * Full-screen grid of text smileys for the Smiley command of a message box. FIRE adds the chosen
 * one to the end of that box and shows it again; the right soft key shows the box unchanged.
 */
public final class EmoticonPickerCanvas extends Canvas {

	private static String[] smileys = { ":)", ":(", ":D", ";)", ":p", ":o", ":*", "<3", "B)", ":/", ":'(", "^_^" };

	private Main main;
	private Display display;
	private int width, height;
	private int columns = 4;
	private int selected = 0;

	// The box served: ChatCanvas, ContactCanvas or MenuCanvas; with none set, the popup.
	public boolean chatInput = false;
	public boolean contactInput = false;
	public boolean fromMenu = false;

	public EmoticonPickerCanvas(Main main, Display display) {
		setFullScreenMode(true);
		this.main = main;
		this.display = display;
		width = getWidth();
		height = getHeight();
	}

	protected void paint(Graphics g) {
		g.setColor(0xC8E9F0);
		g.fillRect(0, 0, width, height);
		int top = Main.eyeLogo.getHeight() * 3 / 2 + 10;
		int cellWidth = (width - 20) / columns;
		int cellHeight = Main.FONT_LARGE_BOLD.getHeight() + 20;
		g.setFont(Main.FONT_LARGE_BOLD);
		for (int i = 0; i < smileys.length; i++) {
			int x = 10 + (i % columns) * cellWidth;
			int y = top + (i / columns) * cellHeight;
			g.setColor(i == selected ? 0x13BACC : 0xFFFFFF);
			g.fillRoundRect(x + 2, y + 2, cellWidth - 4, cellHeight - 4, 7, 7);
			g.setColor(i == selected ? 0xFFFFFF : 0x444444);
			g.drawString(smileys[i], x + cellWidth / 2, y + 10, Graphics.HCENTER | Graphics.TOP);
		}
		InviteCanvas.drawBars(main, g, width, height, "Smiley", "", "Ok", "Back");
	}

	private TextBox messageBox() {
		if (chatInput) {
			return main.chatCanvas.messageBox;
		} else if (contactInput) {
			return main.homeCanvas.contactPickerCanvas.messageBox;
		} else if (fromMenu) {
			return main.homeCanvas.messageBox;
		}
		return main.popupCanvas.messageBox;
	}

	protected void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case LEFT:
			if (selected > 0) {
				selected--;
			}
			break;
		case RIGHT:
			if (selected < smileys.length - 1) {
				selected++;
			}
			break;
		case UP:
			if (selected >= columns) {
				selected -= columns;
			}
			break;
		case DOWN:
			if (selected < smileys.length - columns) {
				selected += columns;
			}
			break;
		case FIRE:
			// The smiley is added only while the box stays within its 140 characters.
			TextBox box = messageBox();
			if (box.size() + smileys[selected].length() <= box.getMaxSize()) {
				box.insert(smileys[selected], box.size());
			}
			display.setCurrent(box);
			break;
		}
		if (keyCode == -7) {
			// Right Soft Key
			display.setCurrent(messageBox());
		}
		repaint();
	}
}
