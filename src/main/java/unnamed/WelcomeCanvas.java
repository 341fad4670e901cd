package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import midlet.Main;

/**
 * Full-screen agreement screen showing the first disclaimer message, scrollable like the help
 * screen. The left soft key sends the registration SMS, the right one exits the MIDlet, and FIRE
 * starts the same registration task.
 */
public final class WelcomeCanvas extends Canvas {

	private Main main; // Main application.
	private int width, height; // Canvas dimensions.
	private int logoWidth, logoHeight; // Logo dimensions.
	private int topBarWidth, topBarHeight; // Status bar dimensions.
	private int bottomBarWidth, bottomBarHeight; // Soft buttons bar dimensions.

	private int fontHeight; // Calculated font height.

	private int marginX; // Horizontal gap between message box and edge of screen.

	// Coordinates of the message box.
	private int textTop;
	private int boxWidth, boxHeight;

	private int textX, textY;
	private int textWidth, textHeight;

	private Bounds textCursor; // Current position to draw text.
	private Bounds scrollBar; // Specifies scroller position and dimensions.
	private int scrollStep = 15; // Number of pixels upon each vertical scroll.

	private SmsRegistrationSender registrationSender;

	private String deviceInfo = "";

	private String agreementText = "Lorem ipsum dolor sit amet :) :p ;) , consectetur adipisicing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum."
			+ "Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.";

	public WelcomeCanvas(Main main, Display display) {

		setFullScreenMode(true);
		this.main = main;

		this.width = getWidth();
		this.height = getHeight();

		this.logoWidth = Main.eyeLogo.getWidth();
		this.logoHeight = Main.eyeLogo.getHeight();

		this.topBarWidth = this.width;
		this.topBarHeight = this.logoHeight * 3 / 2;

		this.fontHeight = TextPainter.getFontHeight(Font.SIZE_SMALL);
		this.bottomBarWidth = this.width;
		this.bottomBarHeight = this.fontHeight * 3 / 2;

		this.marginX = 10;

		this.textTop = this.topBarHeight * 3 / 2;
		this.boxWidth = this.width - (this.marginX << 1);
		// Same layout as the help screen, e.g. height 320, top bar 60, bottom bar 18 gives a 203
		// px box.
		this.boxHeight = this.height - this.topBarHeight * 3 / 2 - this.bottomBarHeight * 3 / 2;

		agreementText = (String) MessageResources.getInstance().getDisclaimer().elementAt(0);

		textX = marginX + 10;
		textY = textTop + 10;
		textWidth = boxWidth - 30;

		scrollBar = new Bounds(textX, textY, textWidth);
		textCursor = new Bounds(textX, textY, textWidth);

		scrollBar.height = boxHeight - 20;

		// Measured once with the same size and flags as the draw call in paint; both must change
		// together.
		textHeight = main.textPainter.measure(agreementText, textCursor, Font.SIZE_SMALL, true, false).height;

		// To send registration SMS
		registrationSender = new SmsRegistrationSender(main);

		// Fields are joined by '*'. A system property the device lacks concatenates as "null".
		deviceInfo = "* " + main.getDeviceType() + "*java*" + main.getIMEI() + "*" + System.getProperty("microedition.pim.version") + "*" + System.getProperty("microedition.locale") + "*" + System.getProperty("microedition.profiles");

	}

	protected final void paint(Graphics g) {

		// Paint the background.
		g.setColor(0x00C8E9F0);
		g.fillRect(0, 0, width, height);

		// Paint the message box on the canvas.
		drawMessageBox(g, boxWidth, boxHeight, marginX, textTop, 15, 15);

		// Clip around the message box.
		g.clipRect(marginX + 10, textTop + 10, boxWidth - 20, boxHeight - 20);

		// Paint all the texts.
		main.textPainter.draw(g, agreementText, textCursor, Font.SIZE_SMALL, 0xFF444444, 0x00FFFFFF, true, false);

		g.setClip(0, 0, width, height);

		drawScroller(g, scrollBar.height, marginX + boxWidth - 9, scrollBar.y, textHeight, textCursor.y, 4, 0x00CCCCCC, 0x00999999);

		// Draw the top bar.
		main.gradientBox(g, 0x0013BACC, 0x000D9DB5, 0, 0, topBarWidth, topBarHeight, 1);

		// The logo is not lifted here, unlike on the help screen.
		g.drawImage(Main.eyeLogo, logoWidth / 4, logoHeight / 4, Graphics.TOP | Graphics.LEFT);

		// Draw the title text.
		drawText(g, "Welcome to UnYu!", 0x00FFFFFF, width - 10, 5, Main.FONT_MEDIUM_BOLD, Graphics.RIGHT | Graphics.TOP);

		// Draw the bottom bar.
		main.gradientBox(g, 0x0013BACC, 0x000D9DB5, 0, height - bottomBarHeight, bottomBarWidth, bottomBarHeight, 1);

		// Draw the AGREE and CANCEL text.

		g.setColor(0x00FFFFFF);
		g.setFont(Main.FONT_BOLD);
		g.drawString("AGREE", 5, height - bottomBarHeight + fontHeight / 4, Graphics.TOP | Graphics.LEFT);
		g.drawString("", width / 2, height - bottomBarHeight + fontHeight / 4, Graphics.TOP | Graphics.HCENTER);
		g.drawString("CANCEL", width - 5, height - bottomBarHeight + fontHeight / 4, Graphics.TOP | Graphics.RIGHT);

	}

	// Paints a rounded box with a layered shadow towards the bottom right.
	private void drawMessageBox(Graphics g, int w, int h, int x, int y, int arcWidth, int arcHeight) {
		g.setColor(0x00AACFD7);
		g.fillRoundRect(x + 4, y + 4, w, h, arcWidth, arcHeight);
		g.setColor(0x008AADB5);
		g.fillRoundRect(x + 3, y + 3, w, h, arcWidth, arcHeight);
		g.setColor(0x00729097);
		g.fillRoundRect(x + 2, y + 2, w, h, arcWidth, arcHeight);
		g.setColor(0x005B787E);
		g.fillRoundRect(x + 1, y + 1, w, h, arcWidth, arcHeight);
		g.setColor(0x00FFFFFF);
		g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
	}

	// Draws a vertical scroll track and a thumb sized to the visible part of the content.
	private void drawScroller(Graphics g, int height, int x, int y, int contentHeight, int contentY, int width, int trackColor, int thumbColor) {
		if (contentHeight >= height) {
			g.setColor(trackColor);
			g.fillRect(x + 1, y, 2, height);
			int thumbHeight = height * height / contentHeight;
			int thumbY = (y - contentY) * height / contentHeight + y;
			g.setColor(thumbColor);
			g.fillRect(x, thumbY, width, thumbHeight);
		}
	}

	private void drawText(Graphics g, String text, int color, int x, int y, Font font, int anchor) {
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	protected final void keyPressed(int keyCode) {

		int action = getGameAction(keyCode);

		switch (action) {
		case UP:
			if (scrollBar.height < textHeight) {
				// The text's top edge never goes below the viewport top.
				if (textCursor.y + scrollStep < scrollBar.y) {
					textCursor.y += scrollStep;
				} else {
					textCursor.y = scrollBar.y;
				}
			}
			break;

		case DOWN:
			if (scrollBar.height < textHeight) {
				// The lowest position keeps the last line at the viewport bottom, e.g. y 100, text
				// 500, viewport 200 gives -200.
				if (textCursor.y - scrollStep > scrollBar.y - (textHeight - scrollBar.height)) {
					textCursor.y -= scrollStep;
				} else {
					textCursor.y = scrollBar.y - (textHeight - scrollBar.height);
				}
			}
			break;

		case FIRE:
			// Sending runs on its own thread because blocking I/O inside a key callback would
			// freeze the event thread. This is the last case, so no break is needed.
			new Thread(new RegistrationSmsTask(this)).start();
		}

		// Soft keys have no game action, so they are matched by raw key code.
		if (keyCode == -7) {
			// Right Soft Key
			main.exitMIDlet();
		} else if (keyCode == -6) {
			// Left Soft Key
			new Thread(new RegistrationSmsTask(this)).start();
		}
		repaint();

	}

	/**
	 * Held keys only scroll, so holding a key never sends anything twice.
	 */
	protected final void keyRepeated(int keyCode) {
		int action = getGameAction(keyCode);
		switch (action) {
		case UP:
			if (scrollBar.height < textHeight) {
				if (textCursor.y + scrollStep < scrollBar.y) {
					textCursor.y += scrollStep;
				} else {
					textCursor.y = scrollBar.y;
				}
			}
			break;

		case DOWN:
			if (scrollBar.height < textHeight) {
				if (textCursor.y - scrollStep > scrollBar.y - (textHeight - scrollBar.height)) {
					textCursor.y -= scrollStep;
				} else {
					textCursor.y = scrollBar.y - (textHeight - scrollBar.height);
				}
			}
			break;

		}
		repaint();
	}

	/**
	 * Static accessors let the send tasks read state from the canvas they were given.
	 */
	static String getDeviceInfo(WelcomeCanvas canvas) {
		return canvas.deviceInfo;
	}

	static SmsRegistrationSender getRegistrationSender(WelcomeCanvas canvas) {
		return canvas.registrationSender;
	}

}
