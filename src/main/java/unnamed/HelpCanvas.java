/*
 * Shows the help text in a scrollable, clipped message box between a gradient top bar with the
 * logo and title and a bottom bar with soft key labels. The constructor derives every layout size
 * from the logo and small-font heights and measures the text height once, and paint reads those
 * fields on each call. The key handlers change only textCursor.y, clamped against the visible area
 * held in scrollBar, and then repaint. paint draws the text at that cursor and places the scroll
 * thumb from the same values.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import midlet.Main;

public final class HelpCanvas extends Canvas {

	private Main main; // Main application.
	private Display display; // Display for this canvas.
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
	/**
	 * Its y stays at textY and its height is the visible text height, so it fixes the scroll
	 * limits and the scroller track.
	 */
	private Bounds scrollBar; // Specifies scroller position and dimensions.
	private int scrollStep = 15; // Number of pixels upon each vertical scroll.

	private String helpText = "Lorem ipsum dolor sit amet :) :p ;) , consectetur adipisicing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum."
			+ "Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.";

	public HelpCanvas(Main main, Display display) {

		setFullScreenMode(true);

		this.main = main;
		this.display = display;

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
		// With a 320 px screen, a 20 px logo and a 14 px font, topBarHeight is 30, textTop is 45
		// and bottomBarHeight is 21. boxHeight is then 320 - 45 - 31 = 244, and the visible text
		// height set below is 224.
		this.boxHeight = this.height - this.topBarHeight * 3 / 2 - this.bottomBarHeight * 3 / 2;

		// Must be assigned before the measure call below, because textHeight is taken from this
		// string.
		helpText = (String) MessageResources.getInstance().getHelp().elementAt(0);

		textX = marginX + 10;
		textY = textTop + 10;
		// The text is 30 px narrower than the box: a 10 px inset on the left, plus room on the
		// right for the scroller drawn at marginX + boxWidth - 9.
		textWidth = boxWidth - 30;

		scrollBar = new Bounds(textX, textY, textWidth);
		textCursor = new Bounds(textX, textY, textWidth);

		scrollBar.height = boxHeight - 20;

		// Measured only once, so the scroll limits and the thumb size are based on the text as it
		// stands here.
		textHeight = main.textPainter.measure(helpText, textCursor, Font.SIZE_SMALL, true, false).height;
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
		main.textPainter.draw(g, helpText, textCursor, Font.SIZE_SMALL, 0xFF444444, 0x00FFFFFF, true, false);

		// Restores the full-canvas clip so the scroller and bars drawn next are not cut to the
		// box; the bars paint over any text near the edges.
		g.setClip(0, 0, width, height);

		drawScroller(g, scrollBar.height, marginX + boxWidth - 9, scrollBar.y, textHeight, textCursor.y, 4, 0x00CCCCCC, 0x00999999);

		// Draw the top bar.
		main.gradientBox(g, 0x0013BACC, 0x000D9DB5, 0, 0, topBarWidth, topBarHeight, 1);

		g.drawImage(Main.eyeLogo, logoWidth / 4, logoHeight / 4 - 2, Graphics.TOP | Graphics.LEFT);

		g.setColor(0x0091D9E5);
		// Dashed highlight made of width / 10 segments, each 7 px long and starting every 10 px.
		for (int i = 0; i < width / 10; i++) {
			g.drawLine(i * 10, topBarHeight - 3, i * 10 + 7, topBarHeight - 3);
		}

		// Draw the title text.
		drawText(g, "Help & About", 0x00FFFFFF, width - 10, 3, Main.FONT_MEDIUM_BOLD, Graphics.RIGHT | Graphics.TOP);

		// Draw the bottom bar.
		main.gradientBox(g, 0x0013BACC, 0x000D9DB5, 0, height - bottomBarHeight, bottomBarWidth, bottomBarHeight, 1);

		g.setColor(0x0091D9E5);
		for (int i = 0; i < width / 10; i++) {
			g.drawLine(i * 10, height - bottomBarHeight + 2, i * 10 + 7, height - bottomBarHeight + 2);
		}

		g.setColor(0x00F1A21F);
		// An orange tab rises 15 px above the bottom bar at the centre: a triangle on a rounded
		// rectangle that runs past the screen bottom. The dotted lines below trace its inner
		// edges.
		g.fillTriangle(width / 2, height - bottomBarHeight - 15, width / 2 - 30, height - bottomBarHeight - 5, width / 2 + 30, height - bottomBarHeight - 5);
		g.fillRoundRect(width / 2 - 35, height - bottomBarHeight - 5, 70, bottomBarHeight + 30, 14, 14);

		g.setColor(0x00F8D69E);
		g.setStrokeStyle(Graphics.DOTTED);
		g.drawLine(width / 2, height - bottomBarHeight - 12, width / 2 - 27, height - bottomBarHeight - 2);
		g.drawLine(width / 2, height - bottomBarHeight - 12, width / 2 + 27, height - bottomBarHeight - 2);
		g.drawLine(width / 2 - 32, height - bottomBarHeight + 2, width / 2 - 32, height);
		g.drawLine(width / 2 + 32, height - bottomBarHeight + 2, width / 2 + 32, height);

		g.setStrokeStyle(Graphics.SOLID);

		// Draw the soft key texts.
		g.setColor(0x00FFFFFF);
		g.setFont(Main.FONT_BOLD);
		g.drawString("OK", 5, height - bottomBarHeight + fontHeight / 4 + 2, Graphics.TOP | Graphics.LEFT);
		g.drawString("OK", width / 2, height - bottomBarHeight + fontHeight / 4 - 4, Graphics.TOP | Graphics.HCENTER);
		g.drawString("CANCEL", width - 5, height - bottomBarHeight + fontHeight / 4 + 2, Graphics.TOP | Graphics.RIGHT);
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
		// Short text that fits the track gets no scroller.
		if (contentHeight >= height) {
			g.setColor(trackColor);
			g.fillRect(x + 1, y, 2, height);
			// Thumb length is the visible fraction of the track: a 224 px track over 400 px of
			// text gives 224*224/400 = 125 px.
			int thumbHeight = height * height / contentHeight;
			// y - contentY is the scroll offset. At the lowest offset of 176 px the thumb starts
			// 176*224/400 = 98 px down, so it ends near the track bottom.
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
			// Scrolls only when the text is taller than the visible area. Moving the text down 15
			// px reveals earlier lines, stopping when its top reaches scrollBar.y.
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
				// The lowest allowed y puts the text bottom at the bottom of the visible area; 400
				// px of text in 224 px gives scrollBar.y - 176.
				if (textCursor.y - scrollStep > scrollBar.y - (textHeight - scrollBar.height)) {
					textCursor.y -= scrollStep;
				} else {
					textCursor.y = scrollBar.y - (textHeight - scrollBar.height);
				}
			}
			break;

		case FIRE:
			display.setCurrent(main.homeCanvas);
			break;
		}

		// Raw codes are checked after the game action, so both the FIRE case and these two soft
		// key codes lead to the home canvas.
		if (keyCode == -7) {
			// Right Soft Key
			display.setCurrent(main.homeCanvas);
		} else if (keyCode == -6) {
			// Left Soft Key
			display.setCurrent(main.homeCanvas);
		}
		repaint();
	}

	/**
	 * Held keys only scroll, using the same clamps as keyPressed; FIRE and the soft keys are not
	 * handled here.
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

}
