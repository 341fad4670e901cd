/*
 * Runs the full-screen home menu: four pages that slide sideways, an intro animation, an idle
 * auto-slide, and overlays for a sticker grid, a theme grid, an options row, an exit prompt and a
 * timed toast. paint draws the current state and ends by queueing run through
 * Display.callSerially. run advances every animation by one step and calls repaint, so the two
 * drive each other as a frame loop. keyPressed and commandAction only change fields such as page,
 * the panel flags and the selection indices, and the next frame picks those up. Sending goes
 * through two TextBoxes and ends in SmsForwarder.queueSms, while several flags, lists and stores
 * shared with Main are read or changed here.
 */
package unnamed;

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
 * Implements Runnable so paint can queue it with callSerially, and CommandListener so both
 * TextBoxes built in the constructor report their commands back here.
 */
public final class MenuCanvas extends Canvas implements Runnable, CommandListener {
    private Main midlet;
    private Display display;
    /**
     * Read once in the constructor; every layout value below is derived from them, so the canvas
     * assumes its size never changes.
     */
    private int screenWidth, screenHeight, logoHeight;

    /**
     * menuY is the top edge of the lower panel and targetY is where it comes to rest; logoY and
     * logoTargetY play the same roles for the logo. tempHeight is scratch that several drawing
     * steps overwrite within one paint.
     */
    private int unit, rowHeight, menuY, slideStep, targetY, logoY, logoStep, logoTargetY, iconStride, iconCount, tempHeight;

    /**
     * True on landscape screens, where alternate coordinates and a faster slideSpeed are used.
     */
    private boolean smallHeight = false;
    /**
     * page runs from 0 to 3. slideOffset shifts everything drawn for the page sideways during a
     * slide, and menuOffsetY shifts the page scenery down during the intro drop.
     */
    private int page = 0, slideOffset = 0;
    /**
     * Keys start a slide only when neither flag is set, so two slides never overlap.
     */
    private boolean slidingNext = false, slidingPrev = false;
    /**
     * slideTarget is where the outgoing half of a slide stops; keys set it, and run resets it to 0
     * for the incoming half. slideSpeed and dropSpeed are pixels per frame.
     */
    private int slideTarget = 0, slideSpeed = 50, dropSpeed = 10, menuOffsetY = 0;
    /**
     * introActive is the third intro stage, in which the scenery drops into place.
     */
    private boolean introActive = false, stickerPanelOpen = false;
    /**
     * stickerIndex runs from 0 to 47; gridTop is the scrolled y of the first sticker row.
     */
    private int stickerIndex = 0, scratch = 0, gridGap = 0, gridColumns = 0, gridTop = 0;
    private boolean themePanelOpen = false;
    /**
     * themeIndex runs from 0 to 4 over a grid of 61x80 tiles that scrolls through themeTop.
     */
    private int themeIndex = 0, themeGap = 0, themeColumns = 0, themeTop = 0;
    private String themeName = "";

    private SmsForwarder messageSender;
    public TextBox contactBox, messageBox;
    private Command contactOkCommand, contactCancelCommand, messageOkCommand, messageCancelCommand, smileyCommand, addFromUnYuCommand;

    /**
     * Clock time in ms at which the idle auto-slide fires; each handled key pushes it back.
     */
    public long idleDeadline = 0L;
    /**
     * Set by run once idleDeadline has passed, and consumed on the next run.
     */
    private boolean idleTriggered = false;
    /**
     * Direction of the auto-slide: true walks toward page 3, false walks back toward page 0.
     */
    private boolean atStart = true;

    /**
     * Pixel sizes for the page dots and for the page number built from bars.
     */
    private int dotsX = 0, dotGap = 6, dotSize = 8, barThickness = 6, barWidth = 20, barHeight = 30, leftPad = 10, gapSmall = 5;
    private Bounds textArea;

    public boolean optionsOpen = false;
    /**
     * 1 to 4 for the contact, invite, help and exit icons.
     */
    private int optionIndex = 1;
    private InviteCanvas inviteCanvas;
    /**
     * Created on first use and reused by the options row and by the add-contact command.
     */
    public ContactCanvas contactPickerCanvas;
    private boolean exitConfirm = false;
    /**
     * 1 selects Yes and 2 selects No; the prompt starts on No.
     */
    private int exitChoice = 2;

    public boolean toastVisible = false;
    public String toastText = "";
    public static String messageSentText = "pesan terkirim", stickerSentText = "stiker terkirim";
    public static String messageFailedText = "pesan gagal", stickerFailedText = "stiker gagal";
    /**
     * Clock time in ms after which drawToast hides the toast.
     */
    public long toastDeadline;
    /**
     * Lifetime of a toast in ms.
     */
    public static long toastDuration = 3000L;

    private Bounds toastBounds;
    /**
     * Scratch for the sticker loop: whether the cell being drawn is locked.
     */
    private boolean currentLocked = false;

    /**
     * Takes the screen size once and derives every layout value from it. It also builds both
     * TextBoxes with this canvas as their listener, and the SmsForwarder used for sending.
     */
    public MenuCanvas(Main midlet, Display display) {
        this.setFullScreenMode(true);

        this.midlet = midlet;
        this.display = display;
        // The first auto-slide waits 25 s; every later wait uses Main.MENU_SLIDING_TIMER.
        this.idleDeadline = System.currentTimeMillis() + 25000L;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        Main.eyeLogo.getWidth();
        this.logoHeight = Main.eyeLogo.getHeight();

        // layout metrics
        this.unit = TextPainter.getFontHeight(Font.SIZE_SMALL);
        // unit is the small font height taken from TextPainter, and rows such as the bottom bar
        // are 1.5 of it; a 16-pixel font gives 24.
        this.rowHeight = unit * 3 / 2;
        // menuY starts 40 pixels below the screen and run lifts it by slideStep per frame to
        // targetY = h/2, so the lower panel rises into place. The logo moves at half that step,
        // from h/2 up to h/4.
        this.menuY = screenHeight + 40;
        this.slideStep = 4;
        this.targetY = screenHeight / 2;
        this.logoY = screenHeight / 2;
        this.logoStep = slideStep / 2;
        this.logoTargetY = screenHeight / 4;
        this.iconStride = 30;
        // One more circle than fits across the screen, so the row reaches the right edge; w=240
        // gives 9 circles at x = 0, 30, ..., 240.
        this.iconCount = screenWidth / iconStride + 1;

        // Landscape screens use 90 pixels per slide step instead of 50.
        if (screenHeight < screenWidth) {
            this.smallHeight = true;
            this.slideSpeed = 90;
        }

        // The scenery starts one screen height down and drops in during the last intro stage.
        this.menuOffsetY = screenHeight;
        messageSender = new SmsForwarder(midlet);

        // Phone-number input of at most 20 characters.
        this.contactBox = new TextBox("Contact", "", 20, TextField.PHONENUMBER);
        // commandAction tells commands apart by identity, so each box keeps its own instances.
        this.contactOkCommand = new Command("Ok", Command.ITEM, 1);
        this.contactCancelCommand = new Command("Cancel", Command.ITEM, 2);
        this.addFromUnYuCommand = new Command("Add from UnYu", Command.ITEM, 3);
        this.contactBox.addCommand(this.contactOkCommand);
        this.contactBox.addCommand(this.contactCancelCommand);
        this.contactBox.addCommand(this.addFromUnYuCommand);
        this.contactBox.setCommandListener(this);

        // The message body is up to 140 characters of any text. It is used only for theme sends
        // and is emptied after each send or cancel.
        this.messageBox = new TextBox("Message", "", 140, TextField.ANY);
        this.messageOkCommand = new Command("Ok", Command.ITEM, 1);
        this.smileyCommand = new Command("Smiley", Command.ITEM, 2);
        this.messageCancelCommand = new Command("Cancel", Command.ITEM, 3);
        this.messageBox.addCommand(this.messageOkCommand);
        this.messageBox.addCommand(this.smileyCommand);
        this.messageBox.addCommand(this.messageCancelCommand);
        this.messageBox.setCommandListener(this);

        // decorations
        this.dotsX = screenWidth / 2 - (3 * dotGap) / 2 - (dotSize << 1);
        // dotsX is half the width minus half of three gaps minus two dots, which centres four
        // 8-pixel dots with 6-pixel gaps; w=240 gives 95, so the dots span 95..145 around 120.
        // textArea starts right of the page number and divider at x = 10+40+5+20 = 75, and ends 13
        // pixels short of the right edge.
        this.textArea = new Bounds(leftPad + 2 * barWidth + gapSmall + 20, screenHeight / 2 + 10,
                screenWidth - (leftPad + 2 * barWidth + gapSmall + 20) - 10 - 3, barHeight);

        // sticker grid
        this.gridColumns = screenWidth / 55;
        // Fits as many 55-pixel columns as possible and splits the leftover width into columns+1
        // equal gaps; w=240 gives 4 columns and a gap of 20/5 = 4. The grid code divides by
        // gridColumns, so it needs a screen at least 55 pixels wide.
        this.gridGap = screenWidth % 55 / (gridColumns + 1);
        this.gridTop = screenHeight / 2;

        // theme grid
        this.themeColumns = screenWidth / 61;
        // The theme grid uses 61-pixel columns; w=240 gives 3 columns and a gap of 57/4 = 14. Its
        // top starts below the band tiled from componentTransparent.
        this.themeGap = (screenWidth % 61) / (themeColumns + 1);
        this.themeTop = (Main.componentTransparent).getHeight();

        this.toastBounds = new Bounds();
        // Long toast text wraps to 60 pixels less than the screen width. x is set when a toast is
        // raised and y when it is drawn.
        this.toastBounds.width = screenWidth - 60;
    }

    /**
     * Draws in layers from back to front: background and logo, then the page's sheet frame and
     * scenery moved by slideOffset and menuOffsetY, then the lower panel with card, arrows, page
     * number and dots, then any open overlays, with the toast last so it sits on top. Every clip
     * set for a sprite is reset to the full screen straight after, because the later layers assume
     * an unclipped Graphics.
     */
    protected final void paint(Graphics g) {
        g.setColor(4174276);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // logo
        if (Main.logo != null) {
            // The logo is centred horizontally at logoY, which the intro moves from h/2 to h/4; a
            // null logo is simply skipped.
            g.drawImage(Main.logo, screenWidth / 2, this.logoY, Graphics.HCENTER | Graphics.VCENTER);
        }

        // page background
        if (page == 0) {
            // Each page shows one 165x195 cell of Main.character through a clip, and the sheet is
            // shifted so the wanted cell lands inside the clip. Here 825 = 5×165 and 195 = 1×195
            // select column 5, row 1 (the sticker preview shows the sheet has 8 cells per row).
            // Every x drawn for the page adds slideOffset and every y adds menuOffsetY, so the
            // page slides and drops as one piece.
            if (!smallHeight) {
                g.setColor(9032928);
                g.fillArc(slideOffset + 25, menuOffsetY + 135, 40, 40, 0, 360);
                g.fillArc(slideOffset + 40, menuOffsetY + 120, 60, 60, 0, 360);
                g.fillArc(slideOffset + 85, menuOffsetY + 140, 30, 30, 0, 360);
                g.fillArc(slideOffset + 100, menuOffsetY + 150, 20, 20, 0, 360);
                g.fillArc(slideOffset + 75, menuOffsetY + 75, 40, 40, 0, 360);
                g.fillArc(slideOffset + 90, menuOffsetY + 60, 60, 60, 0, 360);
                g.fillArc(slideOffset + 135, menuOffsetY + 80, 30, 30, 0, 360);
                g.fillArc(slideOffset + 150, menuOffsetY + 90, 20, 20, 0, 360);
                // clip and draw bg
                g.clipRect(slideOffset + screenWidth / 3, menuOffsetY, 165, 195);
                g.drawImage(Main.character, slideOffset + screenWidth / 3 - 825, menuOffsetY - 195, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else {
                g.setColor(9032928);
                g.fillArc(slideOffset + 25, menuOffsetY + 85, 40, 40, 0, 360);
                g.fillArc(slideOffset + 40, menuOffsetY + 70, 60, 60, 0, 360);
                g.fillArc(slideOffset + 85, menuOffsetY + 90, 30, 30, 0, 360);
                g.fillArc(slideOffset + 100, menuOffsetY + 100, 20, 20, 0, 360);

                g.fillArc(slideOffset + 95, menuOffsetY + 55, 40, 40, 0, 360);
                g.fillArc(slideOffset + 110, menuOffsetY + 40, 60, 60, 0, 360);
                g.fillArc(slideOffset + 155, menuOffsetY + 60, 30, 30, 0, 360);
                g.fillArc(slideOffset + 170, menuOffsetY + 70, 20, 20, 0, 360);
                g.clipRect(slideOffset + screenWidth / 2, menuOffsetY - 30, 165, 195);
                g.drawImage(Main.character, slideOffset + screenWidth / 2 - 825, menuOffsetY - 30 - 195, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else if (page == 1) {
            // Page 1 frame: 165 = 1×165 and 975 = 5×195 select column 1, row 5 of the sheet.
            if (!smallHeight) {
                g.clipRect(slideOffset + screenWidth / 20, menuOffsetY, 165, 195);
                g.drawImage(Main.character, slideOffset + screenWidth / 20 - 165, menuOffsetY - 975, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else {
                g.clipRect(slideOffset + screenWidth / 20, menuOffsetY - 10, 165, 195);
                g.drawImage(Main.character, slideOffset + screenWidth / 20 - 165, menuOffsetY - 10 - 975, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else if (page == 2) {
            // Page 2 frame: 990 = 6×165 and 390 = 2×195 select column 6, row 2.
            if (!smallHeight) {
                g.clipRect(slideOffset + screenWidth / 5, menuOffsetY, 165, 195);
                g.drawImage(Main.character, slideOffset + screenWidth / 5 - 990, menuOffsetY - 390, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else {
                g.clipRect(slideOffset + screenWidth / 2 - 10, menuOffsetY - 10, 165, 195);
                g.drawImage(Main.character, slideOffset + screenWidth / 2 - 10 - 990, menuOffsetY - 10 - 390, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else if (page == 3) {
            // Page 3 frame: 495 = 3×165 and 195 = 1×195 select column 3, row 1.
            if (!smallHeight) {
                g.clipRect(slideOffset + screenWidth / 6, menuOffsetY, 165, 195);
                g.drawImage(Main.character, slideOffset + screenWidth / 6 - 495, menuOffsetY - 195, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else {
                g.clipRect(slideOffset + screenWidth / 6, menuOffsetY - 50, 165, 195);
                g.drawImage(Main.character, slideOffset + screenWidth / 6 - 495, menuOffsetY - 50 - 195, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        }

        // page scenery
        if (page == 0) {
            // Draws a row of iconCount circles, one every iconStride pixels, centred on menuY, the
            // top edge of the lower panel. Diameters follow a seven-step cycle on iconIndex%7,
            // with index 0 forced to 30; for example, index 8 gives 8%7 = 1, so a diameter of 40.
            g.setColor(0xFFFFFF);
            for (int iconIndex = 0; iconIndex < iconCount; iconIndex++) {
                if (iconIndex == 0) {
                    this.tempHeight = 30;
                } else if (iconIndex % 7 == 0) {
                    this.tempHeight = 60;
                } else if (iconIndex % 7 == 1) {
                    this.tempHeight = 40;
                } else if (iconIndex % 7 == 2) {
                    this.tempHeight = 35;
                } else if (iconIndex % 7 == 3) {
                    this.tempHeight = 50;
                } else if (iconIndex % 7 == 4) {
                    this.tempHeight = 43;
                } else if (iconIndex % 7 == 5) {
                    this.tempHeight = 30;
                } else if (iconIndex % 7 == 6) {
                    this.tempHeight = 43;
                }
                g.fillArc(slideOffset + iconIndex * iconStride, menuY - (tempHeight / 2), tempHeight, tempHeight, 0, 360);
            }
        } else if (page == 1) {
            // Four overlapping triangles near the right edge, all with their bases on the line
            // menuOffsetY + h/2.
            g.setColor(0xFFFFFF);
            g.fillTriangle(slideOffset + screenWidth - 10, menuOffsetY + screenHeight / 2,
                    slideOffset + screenWidth - 30, menuOffsetY + screenHeight / 2 - 20,
                    slideOffset + screenWidth - 50, menuOffsetY + screenHeight / 2);
            g.fillTriangle(slideOffset + screenWidth - 30, menuOffsetY + screenHeight / 2,
                    slideOffset + screenWidth - 60, menuOffsetY + screenHeight / 2 - 30,
                    slideOffset + screenWidth - 90, menuOffsetY + screenHeight / 2);
            g.fillTriangle(slideOffset + screenWidth - 80, menuOffsetY + screenHeight / 2,
                    slideOffset + screenWidth - 130, menuOffsetY + screenHeight / 2 - 50,
                    slideOffset + screenWidth - 180, menuOffsetY + screenHeight / 2);
            g.fillTriangle(slideOffset + screenWidth - 155, menuOffsetY + screenHeight / 2,
                    slideOffset + screenWidth - 175, menuOffsetY + screenHeight / 2 - 20,
                    slideOffset + screenWidth - 195, menuOffsetY + screenHeight / 2);
        } else if (page == 2) {
            // Rectangles, one arc and one triangle at fixed offsets from the left edge, all
            // standing on the line menuOffsetY + h/2.
            g.setColor(0xFFFFFF);
            g.fillRect(slideOffset + 10, menuOffsetY + screenHeight / 2 - 20, 10, 20);
            g.fillRect(slideOffset + 20, menuOffsetY + screenHeight / 2 - 30, 15, 30);
            g.fillRect(slideOffset + 35, menuOffsetY + screenHeight / 2 - 25, 10, 25);
            g.fillRect(slideOffset + 50, menuOffsetY + screenHeight / 2 - 15, 30, 15);
            g.fillArc(slideOffset + 50, menuOffsetY + screenHeight / 2 - 20, 30, 30, 0, 360);
            g.fillRect(slideOffset + 80, menuOffsetY + screenHeight / 2 - 10, 20, 10);
            g.fillRect(slideOffset + 105, menuOffsetY + screenHeight / 2 - 45, 15, 45);
            g.fillRect(slideOffset + 105, menuOffsetY + screenHeight / 2 - 55, 3, 55);
            g.fillRect(slideOffset + 120, menuOffsetY + screenHeight / 2 - 20, 50, 20);
            g.fillTriangle(slideOffset + 120, menuOffsetY + screenHeight / 2 - 20,
                    slideOffset + 174, menuOffsetY + screenHeight / 2 - 35,
                    slideOffset + 174, menuOffsetY + screenHeight / 2 - 20);
            g.fillRect(slideOffset + 165, menuOffsetY + screenHeight / 2 - 10, 15, 10);
            g.fillRect(slideOffset + 180, menuOffsetY + screenHeight / 2 - 30, 30, 20);
            g.fillRect(slideOffset + 185, menuOffsetY + screenHeight / 2 - 35, 20, 35);
            g.fillRect(slideOffset + 190, menuOffsetY + screenHeight / 2 - 40, 10, 40);
            g.fillRect(slideOffset + 194, menuOffsetY + screenHeight / 2 - 60, 1, 60);
        } else if (page == 3) {
            // A 200-pixel disc partly off the left edge, plus three circle-on-a-stick shapes near
            // the right edge, all sitting on menuOffsetY + h/2.
            g.setColor(0xFFFFFF);
            g.fillArc(slideOffset - 50, menuOffsetY + screenHeight / 2 - 15, 200, 200, 0, 360);
            g.fillArc(slideOffset + screenWidth - 35, menuOffsetY + screenHeight / 2 - 30, 20, 20, 0, 360);
            g.fillRect(slideOffset + screenWidth - 26, menuOffsetY + screenHeight / 2 - 20, 2, 20);
            g.fillArc(slideOffset + screenWidth - 45, menuOffsetY + screenHeight / 2 - 20, 12, 12, 0, 360);
            g.fillRect(slideOffset + screenWidth - 40, menuOffsetY + screenHeight / 2 - 15, 2, 15);
            g.fillArc(slideOffset + screenWidth - 75, menuOffsetY + screenHeight / 2 - 50, 34, 34, 0, 360);
            g.fillRect(slideOffset + screenWidth - 58, menuOffsetY + screenHeight / 2 - 45, 2, 45);
        }

        // lower panel
        g.setColor(0xFFFFFF);
        // The lower panel starts at menuY and is h/2 tall: a caption quarter, two 1-pixel lines,
        // then a coloured bottom quarter whose top 10 pixels go through midlet.gradientBox.
        // Because menuY starts at h+40, all of it stays off screen until run lifts it.
        g.fillRect(0, menuY, screenWidth, screenHeight / 2);
        g.setColor(0x999999);
        g.fillRect(0, menuY + screenHeight / 4 - 1, screenWidth, 1);
        g.setColor(0xDDDDDD);
        g.fillRect(0, menuY + screenHeight / 4 - 2, screenWidth, 1);
        g.setColor(15911424);
        g.fillRect(0, menuY + screenHeight / 4, screenWidth, screenHeight / 4);
        midlet.gradientBox(g, 12952835, 15911424, 0, menuY + screenHeight / 4, screenWidth, 10, 1);

        // card content
        if (!smallHeight) {
            // Both branches set the same value, so tempHeight is h/8 in either orientation. It
            // places the card icon and the arrows inside the bottom quarter; h=320 gives 40.
            this.tempHeight = screenHeight / 8;
        } else if (smallHeight) {
            this.tempHeight = screenHeight / 8;
        }
        // Each page's card puts an icon centred at w/5, with a large word and a bold title to its
        // right. Each string is drawn twice, first in a shadow colour one pixel down and right,
        // then in white on top. Text x depends on the icon's width, so a wider icon pushes the
        // text right.
        if (page == 0) {
            g.drawImage(Main.iconPopup, slideOffset + screenWidth / 5, menuY + screenHeight / 4 + tempHeight, Graphics.HCENTER | Graphics.VCENTER);
            g.setFont(Main.FONT_LARGE_PLAIN);
            g.setColor(12759126);
            g.drawString("chat", slideOffset + screenWidth / 5 + Main.iconPopup.getWidth() + 1, menuY + screenHeight / 4 + tempHeight - 20 + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            g.drawString("chat", slideOffset + screenWidth / 5 + Main.iconPopup.getWidth(), menuY + screenHeight / 4 + tempHeight - 20, Graphics.TOP | Graphics.LEFT);
            g.setFont(Main.FONT_MEDIUM_BOLD);
            g.setColor(12759126);
            g.drawString("OBROLAN", slideOffset + screenWidth / 5 + Main.iconPopup.getWidth() + 1, menuY + screenHeight / 4 + tempHeight + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            g.drawString("OBROLAN", slideOffset + screenWidth / 5 + Main.iconPopup.getWidth(), menuY + screenHeight / 4 + tempHeight, Graphics.TOP | Graphics.LEFT);
        } else {
            if (page == 1) {
                g.drawImage(Main.iconTemplate, slideOffset + screenWidth / 5, menuY + screenHeight / 4 + tempHeight, Graphics.HCENTER | Graphics.VCENTER);
                g.setFont(Main.FONT_LARGE_PLAIN);
                g.setColor(12759126);

                g.drawString("messaging", slideOffset + screenWidth / 5 + Main.iconTemplate.getWidth() + 1, menuY + screenHeight / 4 + tempHeight - 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawString("messaging", slideOffset + screenWidth / 5 + Main.iconTemplate.getWidth(), menuY + screenHeight / 4 + tempHeight - 20, Graphics.TOP | Graphics.LEFT);
                g.setFont(Main.FONT_MEDIUM_BOLD);
                g.setColor(12759126);
                g.drawString("PESAN TEKS", slideOffset + screenWidth / 5 + Main.iconTemplate.getWidth() + 1, menuY + screenHeight / 4 + tempHeight + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawString("PESAN TEKS", slideOffset + screenWidth / 5 + Main.iconTemplate.getWidth(), menuY + screenHeight / 4 + tempHeight, Graphics.TOP | Graphics.LEFT);
            } else if (page == 2) {
                g.drawImage(Main.iconCharacter, slideOffset + screenWidth / 5, menuY + screenHeight / 4 + tempHeight, Graphics.HCENTER | Graphics.VCENTER);
                g.setFont(Main.FONT_LARGE_PLAIN);
                g.setColor(12759126);
                g.drawString("sticker", slideOffset + screenWidth / 5 + Main.iconCharacter.getWidth() + 1, menuY + screenHeight / 4 + tempHeight - 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawString("sticker", slideOffset + screenWidth / 5 + Main.iconCharacter.getWidth(), menuY + screenHeight / 4 + tempHeight - 20, Graphics.TOP | Graphics.LEFT);
                g.setFont(Main.FONT_MEDIUM_BOLD);
                g.setColor(12759126);
                g.drawString("KARAKTER", slideOffset + screenWidth / 5 + Main.iconCharacter.getWidth() + 1, menuY + screenHeight / 4 + tempHeight + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawString("KARAKTER", slideOffset + screenWidth / 5 + Main.iconCharacter.getWidth(), menuY + screenHeight / 4 + tempHeight, Graphics.TOP | Graphics.LEFT);
            } else if (page == 3) {
                g.drawImage(Main.iconOfficialAccount, slideOffset + screenWidth / 5, menuY + screenHeight / 4 + tempHeight, Graphics.HCENTER | Graphics.VCENTER);
                g.setFont(Main.FONT_LARGE_PLAIN);
                g.setColor(12759126);
                g.drawString("contact", slideOffset + screenWidth / 5 + Main.iconOfficialAccount.getWidth() + 1, menuY + screenHeight / 4 + tempHeight - 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawString("contact", slideOffset + screenWidth / 5 + Main.iconOfficialAccount.getWidth(), menuY + screenHeight / 4 + tempHeight - 20, Graphics.TOP | Graphics.LEFT);
                g.setFont(Main.FONT_MEDIUM_BOLD);
                g.setColor(12759126);
                g.drawString("OPSI & PILIHAN", slideOffset + screenWidth / 5 + Main.iconOfficialAccount.getWidth() + 1, menuY + screenHeight / 4 + tempHeight + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawString("OPSI & PILIHAN", slideOffset + screenWidth / 5 + Main.iconOfficialAccount.getWidth(), menuY + screenHeight / 4 + tempHeight, Graphics.TOP | Graphics.LEFT);
            }
        }

        // left/right arrows
        g.setColor(16770138);
        // Each chevron is built from four triangles. The left one appears only when page > 0 and
        // the right one only when page < 3, matching the limits that keyPressed puts on sliding.
        if (page > 0) {
            g.fillTriangle(5, menuY + screenHeight / 4 + tempHeight, 10, menuY + screenHeight / 4 + tempHeight - 10, 10, menuY + screenHeight / 4 + tempHeight);
            g.fillTriangle(10, menuY + screenHeight / 4 + tempHeight - 10, 15, menuY + screenHeight / 4 + tempHeight - 10, 10, menuY + screenHeight / 4 + tempHeight);
            g.fillTriangle(5, menuY + screenHeight / 4 + tempHeight, 10, menuY + screenHeight / 4 + tempHeight, 10, menuY + screenHeight / 4 + tempHeight + 10);
            g.fillTriangle(10, menuY + screenHeight / 4 + tempHeight, 15, menuY + screenHeight / 4 + tempHeight + 10, 10, menuY + screenHeight / 4 + tempHeight + 10);
        }
        if (page < 3) {
            g.fillTriangle(screenWidth - 5, menuY + screenHeight / 4 + tempHeight, screenWidth - 10, menuY + screenHeight / 4 + tempHeight - 10, screenWidth - 10, menuY + screenHeight / 4 + tempHeight);
            g.fillTriangle(screenWidth - 10, menuY + screenHeight / 4 + tempHeight - 10, screenWidth - 15, menuY + screenHeight / 4 + tempHeight - 10, screenWidth - 10, menuY + screenHeight / 4 + tempHeight);
            g.fillTriangle(screenWidth - 5, menuY + screenHeight / 4 + tempHeight, screenWidth - 10, menuY + screenHeight / 4 + tempHeight, screenWidth - 10, menuY + screenHeight / 4 + tempHeight + 10);
            g.fillTriangle(screenWidth - 10, menuY + screenHeight / 4 + tempHeight, screenWidth - 10, menuY + screenHeight / 4 + tempHeight + 10, screenWidth - 15, menuY + screenHeight / 4 + tempHeight + 10);
        }

        // corner triangles
        g.setColor(0xFF0000);
        // Two fixed triangles in the bottom corners, drawn without any slide or drop offset.
        g.fillTriangle(screenWidth - 12, screenHeight - 3, screenWidth - 3, screenHeight - 3, screenWidth - 3, screenHeight - 12);
        g.setColor(0xFF);
        g.fillTriangle(12, screenHeight - 3, 3, screenHeight - 3, 3, screenHeight - 12);

        // page number and caption
        if (!midlet.introPanelRising && !midlet.introLogoClimbing && !introActive) {
            // The caption block stays hidden while any of the three intro stages runs. textArea is
            // fixed at h/2+10, which matches menuY+10 only because the caption waits until the
            // panel has reached targetY = h/2. Bars of barThickness draw a two-digit page number:
            // an outlined 0 at leftPad, then a second digit beside it, so pages 0 to 3 read 01,
            // 02, 03 and 04.
            g.setColor(0x999999);
            g.fillRect(leftPad, menuY + 10, barWidth, barThickness);
            g.fillRect(leftPad, menuY + 10, barThickness, barHeight);
            g.fillRect(leftPad + barWidth - barThickness, menuY + 10, barThickness, barHeight);
            g.fillRect(leftPad, menuY + 10 + barHeight - barThickness, barWidth, barThickness);
            if (page == 0) {
                // Page 0 digit: a short top stub and a full right bar.
                g.fillRect(leftPad + gapSmall + barWidth + barWidth - 11, menuY + 10, 11, barThickness);
                g.fillRect(leftPad + gapSmall + barWidth + barWidth - barThickness, menuY + 10, barThickness, barHeight);
                midlet.textPainter.draw(g, "ngobrol dengan teman", textArea, Font.SIZE_SMALL, -6710887, 16777215, true, false);
            } else if (page == 1) {
                // Page 1 digit: top bar, upper right, middle bar, lower left, bottom bar.
                g.fillRect(leftPad + gapSmall + barWidth, menuY + 10, barWidth, barThickness);
                g.fillRect(leftPad + gapSmall + barWidth + barWidth - barThickness, menuY + 10, barThickness, barHeight / 2 + barThickness / 2);
                g.fillRect(leftPad + gapSmall + barWidth, menuY + 10 + barHeight / 2 - barThickness / 2, barWidth, barThickness);

                g.fillRect(leftPad + gapSmall + barWidth, menuY + 10 + barHeight / 2 - barThickness / 2, barThickness, barHeight / 2 + barThickness / 2);
                g.fillRect(leftPad + gapSmall + barWidth, menuY + 10 + barHeight - barThickness, barWidth, barThickness);
                midlet.textPainter.draw(g, "kombinasi teks & stiker", textArea, Font.SIZE_SMALL, -6710887, 16777215, true, false);
            } else if (page == 2) {
                g.fillRect(leftPad + gapSmall + barWidth, menuY + 10, barWidth, barThickness);
                g.fillRect(leftPad + gapSmall + barWidth + barWidth - barThickness, menuY + 10, barThickness, barHeight / 2 + barThickness / 2);
                g.fillRect(leftPad + gapSmall + barWidth + barThickness, menuY + 10 + barHeight / 2 - barThickness / 2, barWidth - barThickness, barThickness);
                g.fillRect(leftPad + gapSmall + barWidth + barWidth - barThickness, menuY + 10 + barHeight / 2 - barThickness / 2, barThickness, barHeight / 2 + barThickness / 2);
                g.fillRect(leftPad + gapSmall + barWidth, menuY + 10 + barHeight - barThickness, barWidth, barThickness);
                midlet.textPainter.draw(g, "ekspresikan dirimu dengan stiker UnYu", textArea, Font.SIZE_SMALL, -6710887, 16777215, true, false);
            } else if (page == 3) {
                // Page 3 digit: upper left, middle bar and a full right bar.
                g.fillRect(leftPad + gapSmall + barWidth, menuY + 10, barThickness, barHeight / 2 + barThickness / 2);
                g.fillRect(leftPad + gapSmall + barWidth, menuY + 10 + barHeight / 2 - barThickness / 2, barWidth, barThickness);
                g.fillRect(leftPad + gapSmall + barWidth + barWidth - 6, menuY + 10, barThickness, barHeight);
                midlet.textPainter.draw(g, "tambah kontak dan ajak teman", textArea, Font.SIZE_SMALL, -6710887, 16777215, true, false);
            }
            g.setColor(0x999999);
            // A thin vertical divider between the page number and the caption text.
            g.fillRect(leftPad + 2 * barWidth + gapSmall + 10, menuY + 5, 1, barHeight + 10);
        }

        // dashed separator and page dots
        g.setColor(0x999999);
        // A dashed line with 7-pixel dashes every 10 pixels, 4 pixels above the coloured quarter.
        // Then four page dots from dotsX, each step dotSize+dotGap = 14 pixels; the current page
        // gets a 14-pixel frame around a 10-pixel square instead of a plain 8-pixel square.
        int iL = 0;
        while (iL < screenWidth / 10) {
            g.drawLine(iL * 10, menuY + screenHeight / 4 - 4, iL * 10 + 7, menuY + screenHeight / 4 - 4);
            ++iL;
        }
        iL = 0;
        while (iL <= 3) {
            if (page == iL) {
                g.setColor(0xAAAAAA);
                g.fillRect(dotsX + iL * (dotSize + dotGap) - 3, menuY + screenHeight / 4 - 16 - 4, dotSize + 6, dotSize + 6);
                g.setColor(15911424);
                g.fillRect(dotsX + iL * (dotSize + dotGap) - 1, menuY + screenHeight / 4 - 16 - 2, dotSize + 2, dotSize + 2);
            } else {
                g.setColor(0x999999);
                g.fillRect(dotsX + iL * (dotSize + dotGap), menuY + screenHeight / 4 - 17, dotSize, dotSize);
            }
            ++iL;
        }

        // exit confirm
        if (exitConfirm) {
            // The exit prompt tiles over the menu, shows one sheet cell at the lower left, and
            // draws a speech box with its tail at w/4. The question sits right of centre-left and
            // the two answers left of a vertical divider at w/2.
            drawTiledBackground(g);

            g.clipRect(0, screenHeight / 2, 165, 195);
            g.drawImage(Main.character, 0, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.fillRect(15, screenHeight / 2 - screenHeight / 8, screenWidth - 30, screenHeight / 4);
            g.fillTriangle(screenWidth / 4 - 5, screenHeight / 2 - screenHeight / 8 + screenHeight / 4, screenWidth / 4 + 5, screenHeight / 2 - screenHeight / 8 + screenHeight / 4, screenWidth / 4, screenHeight / 2 - screenHeight / 8 + screenHeight / 4 + 10);
            g.setColor(0x444444);
            g.drawLine(screenWidth / 2, screenHeight / 2 - 20, screenWidth / 2, screenHeight / 2 + 20);
            g.drawString("yakin nih...", screenWidth / 2 - 10, screenHeight / 2, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString("mau keluar?", screenWidth / 2 - 10, screenHeight / 2, Graphics.TOP | Graphics.RIGHT);
            g.setFont(Main.FONT_BOLD);

            // "Yes" is anchored BOTTOM|LEFT above the centre line and "No" TOP|LEFT below it.
            // The highlight box follows exitChoice.
            if (exitChoice == 1) {
                g.setColor(4174276);
                g.fillRect(screenWidth / 2 + 10, screenHeight / 2 - (Main.FONT_BOLD.getHeight()) - 2, (Main.FONT_BOLD.stringWidth("Yes")) + 10, (Main.FONT_BOLD.getHeight()) + 2);
                g.setColor(0xFFFFFF);
                g.drawString("Yes", screenWidth / 2 + 15, screenHeight / 2 - 1, Graphics.BOTTOM | Graphics.LEFT);
                g.setColor(0x444444);
                g.drawString("No", screenWidth / 2 + 15, screenHeight / 2 + 1, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(4174276);
                g.fillRect(screenWidth / 2 + 10, screenHeight / 2 + 1, (Main.FONT_BOLD.stringWidth("No")) + 10, (Main.FONT_BOLD.getHeight()) + 2);
                g.setColor(0x444444);
                g.drawString("Yes", screenWidth / 2 + 15, screenHeight / 2 - 1, Graphics.BOTTOM | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawString("No", screenWidth / 2 + 15, screenHeight / 2 + 1, Graphics.TOP | Graphics.LEFT);
            }
        }

        // sticker picker
        if (stickerPanelOpen) {
            // Sticker picker: the top half previews the selected sticker from the large sheet, 8
            // cells of 165x195 per row, centred by (w-165)/2. Index 10, for example, shifts the
            // sheet left by 2×165 and up by 1×195.
            drawTiledBackground(g);
            g.clipRect(0 + (screenWidth - 165) / 2, 0, 165, 195);
            if (stickerIndex == 0) {
                g.drawImage(Main.character, 0 + (screenWidth - 165) / 2, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(Main.character, 0 + (screenWidth - 165) / 2 - stickerIndex % 8 * 165, -((stickerIndex / 8) * 195), Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            // The lower half is tiled again over the first tiling before the grid is drawn; the
            // preview half keeps only the first tiling.
            drawLowerTiledBackground(g);
            g.setColor(4174276);

            {
                // Lays out all 48 stickers gridColumns per row in 55x65 cells with gridGap
                // spacing, starting at gridTop, which key handling moves to scroll. The small
                // sheet also has 8 cells per row, so sticker 10 always shows column 2, row 1 of
                // it, wherever its grid cell falls. With 4 columns and a gap of 4, sticker 5 sits
                // at x = 4+1×59 = 63.
                int iSticker = 0;
                while (iSticker < 48) {
                    // Checked per sticker by a linear search of midlet.lockedItems; a null or
                    // empty list means no sticker is locked.
                    if (containsValue(iSticker, midlet.lockedItems)) {
                        this.currentLocked = true;
                    } else {
                        this.currentLocked = false;
                    }
                    // clipRect intersects with the current clip, so the two calls keep only the
                    // part of the cell inside the lower half. Rows scrolled above h/2 therefore
                    // vanish instead of covering the preview, and setClip at the end of the loop
                    // frees the next cell.
                    g.clipRect(0, screenHeight / 2, screenWidth, screenHeight / 2);
                    g.clipRect(gridGap + iSticker % gridColumns * (55 + gridGap), gridTop + gridGap + iSticker / gridColumns * (gridGap + 65), 55, 65);
                    if (iSticker == stickerIndex) {
                        g.fillRect(gridGap + iSticker % gridColumns * (55 + gridGap), gridTop + gridGap + iSticker / gridColumns * (gridGap + 65), 55, 65);
                    }
                    g.drawImage(Main.characterSmall, gridGap + iSticker % gridColumns * (55 + gridGap) - 55 * (iSticker % 8), gridTop + gridGap + iSticker / gridColumns * (gridGap + 65) - 65 * (iSticker / 8), Graphics.TOP | Graphics.LEFT);
                    if (this.currentLocked) {
                        // The lock sits in the cell's bottom-right corner.
                        g.drawImage(Main.otherLock, gridGap + iSticker % gridColumns * (55 + gridGap) + 55, gridTop + gridGap + iSticker / gridColumns * (gridGap + 65) + 65, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                    ++iSticker;
                }
            }

            // These are labels only; FIRE and key code -7 carry out the actions.
            drawBottomBar(g, "", "Ok", "Back", 0xFFFFFF);
        }

        // theme picker
        if (themePanelOpen) {
            // Theme picker: five 61x80 tiles laid out themeColumns per row below the top band.
            // Each tile has a 1-pixel frame and a 51x40 block in the theme colour, plus a 45x40
            // clipped preview in its bottom-right. Tile 0 shows eyeLogo aligned to that corner,
            // and tiles 1 to 4 shift characterSmall to pick a cell.
            drawTiledBackground(g);
            for (int i = 0; i < 5; i++) {
                g.setColor(4174276);
                if (themeIndex == i)
                    g.fillRect(themeGap + i % themeColumns * (61 + themeGap), themeTop + themeGap + i / themeColumns * (themeGap + 80), 61, 80);
                switch (i) {
                    case 0:
                        g.setColor(0xFFFFFF);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 5, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 15, 51, 40);
                        g.clipRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40, 45, 40);
                        g.drawImage(Main.eyeLogo, themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - (Main.eyeLogo).getWidth(), themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - (Main.eyeLogo).getHeight(), Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        break;
                    case 1:
                        g.setColor(0xBAEDF2);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 5, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 15, 51, 40);

                        g.clipRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40, 45, 40);
                        // The shift of 260 = 4×65 shows column 0, row 4 of the 55x65 sheet.
                        g.drawImage(Main.characterSmall, themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40 - 260, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        break;
                    case 2:
                        g.setColor(0xF5C0D8);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 5, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 15, 51, 40);
                        g.clipRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40, 45, 40);
                        // The shift of 330 = 6×55 shows column 6, row 0.
                        g.drawImage(Main.characterSmall, themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45 - 330, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        break;
                    case 3:
                        g.setColor(0xD0F4AA);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 5, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 15, 51, 40);
                        g.clipRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40, 45, 40);
                        // 110 = 2×55 and 195 = 3×65 show column 2, row 3; the dark tile below uses
                        // column 1, row 3.
                        g.drawImage(Main.characterSmall, themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45 - 110, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40 - 195, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        break;
                    case 4:
                        g.setColor(0x444444);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4, 55, 1);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 3, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 3, 1, 74);
                        g.fillRect(themeGap + i % themeColumns * (61 + themeGap) + 5, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 15, 51, 40);
                        g.clipRect(themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40, 45, 40);
                        g.drawImage(Main.characterSmall, themeGap + i % themeColumns * (61 + themeGap) + 61 - 4 - 45 - 55, themeTop + themeGap + i / themeColumns * (themeGap + 80) + 80 - 4 - 40 - 195, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        break;
                }
            }
            // The top band is drawn after the tiles, so tiles scrolled upward slide under it;
            // themeTop starts at the band's height for the same reason.
            for (int iTop = 0; iTop <= screenWidth / (Main.componentTransparent).getWidth(); iTop++) {
                g.drawImage(Main.componentTransparent, iTop * (Main.componentTransparent).getWidth(), 0, Graphics.TOP | Graphics.LEFT);
            }

            // The title follows themeIndex; key handling keeps the index within 0..4, so one of
            // the five names is always chosen.
            switch (themeIndex) {
                case 0:
                    themeName = "Default UnYu";
                    break;
                case 1:
                    themeName = "Color Blue";
                    break;
                case 2:
                    themeName = "Color Pink";
                    break;
                case 3:
                    themeName = "Color Green";
                    break;
                case 4:
                    themeName = "Color Dark";
                    break;
            }

            g.setFont(Main.FONT_BOLD);
            g.setColor(0xFFFFFF);
            g.drawString(themeName, screenWidth / 2, 7, Graphics.HCENTER | Graphics.TOP);
            drawBottomBar(g, "", "Ok", "Back", 0xFFFFFF);
        }

        // options menu
        if (optionsOpen) {
            // Options row: four icons around the centre, in the order contact, invite, help, exit.
            // The highlight for optionIndex 1..4 is drawn first, sized to the icon plus 10 pixels
            // and one small-font line for the label, and the icons and labels go over it.
            drawTiledBackground(g);
            g.setColor(1293004);

            if (optionIndex == 1) {
                g.fillRect(
                        screenWidth / 2 - ((Main.componentOptionContact.getWidth() + 10) << 1),
                        screenHeight / 2 - (Main.componentOptionContact.getHeight() / 2 + 5),
                        Main.componentOptionContact.getWidth() + 10,
                        Main.componentOptionContact.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10
                );
            } else if (optionIndex == 2) {
                g.fillRect(
                        screenWidth / 2 - Main.componentOptionInvitation.getWidth() - 10,
                        screenHeight / 2 - (Main.componentOptionInvitation.getHeight() / 2 + 5),
                        Main.componentOptionInvitation.getWidth() + 10,
                        Main.componentOptionInvitation.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10
                );
            } else if (optionIndex == 3) {
                g.fillRect(
                        screenWidth / 2,
                        screenHeight / 2 - (Main.componentOptionHelp.getHeight() / 2 + 5),
                        Main.componentOptionHelp.getWidth() + 10,
                        Main.componentOptionHelp.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10
                );
            } else if (optionIndex == 4) {
                g.fillRect(
                        screenWidth / 2 + Main.componentOptionExit.getWidth() + 10,
                        screenHeight / 2 - (Main.componentOptionExit.getHeight() / 2 + 5),
                        Main.componentOptionExit.getWidth() + 10,
                        Main.componentOptionExit.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10
                );
            }

            g.drawImage(
                    Main.componentOptionContact,
                    screenWidth / 2 - ((Main.componentOptionContact.getWidth() + 5) << 1) - 5,
                    screenHeight / 2 - Main.componentOptionContact.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT
            );
            g.drawImage(
                    Main.componentOptionInvitation,
                    screenWidth / 2 - Main.componentOptionInvitation.getWidth() - 5,
                    screenHeight / 2 - Main.componentOptionInvitation.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT
            );
            g.drawImage(
                    Main.componentOptionHelp,
                    screenWidth / 2 + 5,
                    screenHeight / 2 - Main.componentOptionHelp.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT
            );
            g.drawImage(
                    Main.componentOptionExit,
                    screenWidth / 2 + 10 + (Main.componentOptionExit.getWidth() + 5),
                    screenHeight / 2 - Main.componentOptionExit.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT
            );

            g.setColor(0xFFFFFF);
            // Each label is horizontally centred under its icon, just below the icon's bottom
            // edge.
            g.drawString(
                    "contact",
                    screenWidth / 2 -
                            (Main.componentOptionContact.getWidth() / 2 + 10) -
                            Main.componentOptionContact.getWidth() - 5,
                    screenHeight / 2 + Main.componentOptionContact.getHeight() / 2,
                    Graphics.HCENTER | Graphics.TOP
            );
            g.drawString(
                    "invite",
                    screenWidth / 2 - Main.componentOptionInvitation.getWidth() / 2 - 5,
                    screenHeight / 2 + Main.componentOptionInvitation.getHeight() / 2,
                    Graphics.HCENTER | Graphics.TOP
            );
            g.drawString(
                    "help",
                    screenWidth / 2 + Main.componentOptionHelp.getWidth() / 2 + 5,
                    screenHeight / 2 + Main.componentOptionHelp.getHeight() / 2,
                    Graphics.HCENTER | Graphics.TOP
            );
            g.drawString(
                    "exit",
                    screenWidth / 2 +
                            (Main.componentOptionExit.getWidth() / 2 + 10) +
                            Main.componentOptionExit.getWidth() + 5,
                    screenHeight / 2 + Main.componentOptionExit.getHeight() / 2,
                    Graphics.HCENTER | Graphics.TOP
            );

        }

        // The toast is drawn after every overlay, and drawToast itself clears toastVisible once
        // toastDeadline passes.
        if (toastVisible)
            drawToast(g, toastText, toastDeadline);
        // Queues run to execute after this paint. run ends with repaint, so each frame schedules
        // the next one, and the animations, the idle timer and the popup check each advance one
        // step per frame.
        display.callSerially(this);
    }

    /**
     * A linear search that returns true on the first match. A null or empty array gives false, so
     * a missing lockedItems list leaves every sticker unlocked.
     */
    public final boolean containsValue(int target, int[] values) {
        boolean result = false;
        if (values == null || values.length <= 0)
            return result;
        result = false;
        for (int i = 0; i < values.length; i++) {
            if (target == values[i]) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Advances one frame in a fixed order: panel rise, logo climb, scenery drop, page slides,
     * popup check, idle auto-slide. The intro stages chain together: the end of introLogoClimbing
     * sets introActive, and the end of introActive starts the idle timer.
     */
    public final void run() {
        // With h=320, menuY starts at 360 and drops 4 per frame toward targetY = 160. Once it is
        // within one step, it snaps to 160 and clears Main's flag, which is one of the conditions
        // for drawing the caption.
        if (midlet.introPanelRising) {
            if (menuY > targetY + slideStep)
                menuY -= slideStep;
            else {
                menuY = targetY;
                midlet.introPanelRising = false;
            }
        }
        // logoY climbs 2 per frame from h/2 to h/4, then hands over to the scenery drop by setting
        // introActive.
        if (midlet.introLogoClimbing) {
            if (logoY > logoTargetY + logoStep)
                logoY -= logoStep;
            else {
                logoY = logoTargetY;
                midlet.introLogoClimbing = false;
                introActive = true;
            }
        }
        // menuOffsetY falls from screenHeight to 0 by dropSpeed per frame, bringing the page
        // scenery down into place. The idle timer starts only when this finishes.
        if (introActive) {
            if (menuOffsetY > dropSpeed)
                menuOffsetY -= dropSpeed;
            else {
                menuOffsetY = 0;
                introActive = false;
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
            }
        }
        // A forward slide has two phases. With slideTarget = -w, the page moves left until it is
        // within one step of -w; then page++ and slideOffset jumps to +w with target 0, and the
        // new page moves left and snaps to 0. With w=240 and speed 50 the offsets are 0, -50,
        // -100, -150, -200, then page++ and 240, 190, 140, 90, 40, 0.
        if (slidingNext) {
            if (slideOffset > slideTarget + slideSpeed)
                slideOffset -= slideSpeed;
            else if (slideOffset > 0) {
                slideOffset = 0;
                slidingNext = false;
            } else {
                slideOffset = screenWidth;
                slideTarget = 0;
                page++;
            }
        }
        // Mirror of the forward slide: the page moves right toward +w, then page-- with
        // slideOffset at -w, then it moves right back to 0.
        if (slidingPrev) {
            if (slideOffset < slideTarget - slideSpeed)
                slideOffset += slideSpeed;
            else if (slideOffset < 0) {
                slideOffset = 0;
                slidingPrev = false;
            } else {
                slideOffset = -screenWidth;
                slideTarget = 0;
                page--;
            }
        }
        // Checked every frame: a non-empty midlet.currentFrom switches the display to
        // midlet.popupCanvas. equals is called on currentFrom, so it must not be null here.
        if (!midlet.currentFrom.equals(""))
            display.setCurrent(midlet.popupCanvas);
        // Walks the pages from 0 to 3 and back, with atStart giving the direction and flipping at
        // each end. It sets only a sliding flag; slideTarget is 0 after the constructor and after
        // any finished slide, so the first step goes straight to the page change and only the
        // incoming half animates. The timer restarts after each move.
        if (idleTriggered && !stickerPanelOpen && !themePanelOpen) {
            if (atStart) {
                if (page < 3)
                    slidingNext = true;
                else {
                    atStart = false;
                    slidingPrev = true;
                }
            } else if (page > 0)
                slidingPrev = true;
            else {
                atStart = true;
                slidingNext = true;
            }
            idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
            idleTriggered = false;
        }
        // The idle trigger is armed only while no exit prompt and no picker is open; the options
        // overlay does not hold it back.
        if (!exitConfirm && System.currentTimeMillis() > idleDeadline && !stickerPanelOpen && !themePanelOpen) {
            idleTriggered = true;
        }
        repaint();
    }

    /**
     * Handles game actions first, then checks raw key codes -6 and -7 separately, and repaints at
     * the end. While the exit prompt is open it takes UP/DOWN for the choice and FIRE for the
     * answer. Otherwise an open picker or the options row takes the keys, and with nothing open
     * LEFT/RIGHT slide the pages and FIRE opens the page's feature.
     */
    protected final void keyPressed(int key) {
        // Each game action restarts the idle timer before it is handled.
        switch (this.getGameAction(key)) {
            case UP:
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                if (!exitConfirm) {
                    // Moves up one row unless the selection is already in the top row. If the
                    // cell's top is now above h/2 + gridGap, gridTop grows by exactly that
                    // difference, so the cell's top lands on the first visible row position.
                    if (stickerPanelOpen) {
                        if (stickerIndex > gridColumns - 1)
                            stickerIndex -= gridColumns;
                        if (gridTop + gridGap + stickerIndex / gridColumns * (gridGap + 65) < screenHeight / 2 + gridGap)
                            gridTop += (screenHeight / 2 + gridGap - (gridTop + gridGap + stickerIndex / gridColumns * (gridGap + 65)));
                        break;
                    }
                    if (themePanelOpen) {
                        // Same rule for the theme grid, with the top band's height in place of
                        // h/2.
                        if (themeIndex > themeColumns - 1)
                            themeIndex -= themeColumns;
                        if (themeTop + themeGap + themeIndex / themeColumns * (themeGap + 80) < (Main.componentTransparent).getHeight() + themeGap) {
                            themeTop += ((Main.componentTransparent).getHeight() + themeGap - (themeTop + themeGap + themeIndex / themeColumns * (themeGap + 80)));
                        }
                        break;
                    }
                    break;
                }
                // In the exit prompt UP moves to Yes (1) and DOWN to No (2). The choice is not
                // reset when the prompt closes, so it is remembered the next time.
                if (exitChoice > 1)
                    exitChoice--;
                break;
            case LEFT:
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                if (!exitConfirm) {
                    if (stickerPanelOpen || themePanelOpen || optionsOpen) {
                        if (stickerPanelOpen) {
                            // LEFT steps back one index and wraps across row ends, for example
                            // from column 0 of row 2 to the last cell of row 1; the same top check
                            // scrolls the grid up.
                            if (stickerIndex > 0) {
                                stickerIndex--;
                                if (gridTop + gridGap + stickerIndex / gridColumns * (gridGap + 65) < screenHeight / 2 + gridGap)
                                    gridTop += (screenHeight / 2 + this.gridGap - (gridTop + this.gridGap + stickerIndex / gridColumns * (this.gridGap + 65)));
                            }
                            break;
                        }
                        if (themePanelOpen) {
                            if (themeIndex > 0) {
                                themeIndex--;
                                if (themeTop + themeGap + themeIndex / themeColumns * (themeGap + 80) < (Main.componentTransparent).getHeight() + themeGap)
                                    themeTop += ((Main.componentTransparent).getHeight() + themeGap - (themeTop + themeGap + themeIndex / themeColumns * (themeGap + 80)));
                            }
                            break;
                        }
                        if (optionsOpen && optionIndex > 1)
                            optionIndex--;
                        break;
                    }
                    // A slide is refused while another one runs, and at page 0.
                    if (!slidingNext && !slidingPrev && page > 0) {
                        slidingPrev = true;
                        slideTarget = screenWidth;
                    }
                    break;
                }
                break;
            case RIGHT:
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                if (!exitConfirm) {
                    if (stickerPanelOpen || themePanelOpen || optionsOpen) {
                        if (stickerPanelOpen) {
                            // RIGHT steps forward to at most 47. If the cell's bottom plus gridGap
                            // would pass the bottom bar at h - rowHeight, gridTop drops by the
                            // overflow, so the gap ends exactly at the bar.
                            if (stickerIndex < 47) {
                                stickerIndex++;
                                if (gridTop + gridGap + stickerIndex / gridColumns * (gridGap + 65) + 65 + gridGap > screenHeight - rowHeight)
                                    gridTop -= (this.gridTop + gridGap + stickerIndex / gridColumns * (gridGap + 65) + 65 - (screenHeight - rowHeight) + gridGap);
                            }
                            break;
                        }
                        if (themePanelOpen) {
                            if (themeIndex < 4) {
                                themeIndex++;
                                if (themeTop + themeGap + themeIndex / themeColumns * (themeGap + 80) + 80 + themeGap > screenHeight - rowHeight)
                                    themeTop -= (themeTop + themeGap + themeIndex / themeColumns * (themeGap + 80) + 80 - (screenHeight - rowHeight) + themeGap);
                            }
                            break;
                        }
                        // Option selection is clamped to 1..4 with no wrap-around.
                        if (optionsOpen && optionIndex < 4)
                            optionIndex++;
                        break;
                    }
                    // A slide is refused while another one runs, and at page 3; slideTarget -w
                    // starts the outgoing half.
                    if (!slidingNext && !slidingPrev && page < 3) {
                        slidingNext = true;
                        slideTarget = -screenWidth;
                    }
                    break;
                }
                break;
            case DOWN:
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                if (!exitConfirm) {
                    if (stickerPanelOpen) {
                        // When the last row is partial, DOWN moves a full row if one fits and
                        // otherwise jumps to 47; with 5 columns, 48%5 = 3, so 44 goes to 47 and 40
                        // goes to 45. When every row is full, the bottom row stays put; with 4
                        // columns, 44 stays at 44.
                        if (48 % gridColumns > 0) {
                            if (stickerIndex < 47 - gridColumns) {
                                stickerIndex += gridColumns;
                            } else {
                                stickerIndex = 47;
                            }
                        } else if (stickerIndex <= 47 - gridColumns) {
                            stickerIndex += gridColumns;
                        }
                        // Scrolls the grid up just enough to keep the new cell above the bottom
                        // bar, as for RIGHT.
                        if (gridTop + gridGap + stickerIndex / gridColumns * (gridGap + 65) + 65 + gridGap > screenHeight - rowHeight)
                            gridTop -= (this.gridTop + gridGap + stickerIndex / gridColumns * (gridGap + 65) + 65 - (screenHeight - rowHeight) + gridGap);
                        break;
                    }
                    if (themePanelOpen) {
                        // Same rule for five themes; with 3 columns, 0 goes to 3 and 1 jumps to 4,
                        // and with 2 columns, 0 goes to 2 and 2 jumps to 4.
                        if (5 % themeColumns > 0) {
                            if (themeIndex < 4 - themeColumns) {
                                themeIndex += themeColumns;
                            } else {
                                themeIndex = 4;
                            }
                        } else if (themeIndex <= 4 - themeColumns) {
                            themeIndex += themeColumns;
                        }

                        if (themeTop + themeGap + themeIndex / themeColumns * (themeGap + 80) + 80 + (this).themeGap > screenHeight - rowHeight)
                            themeTop -= (themeTop + themeGap + themeIndex / themeColumns * (themeGap + 80) + 80 - (screenHeight - rowHeight) + (themeGap));
                    }
                    break;
                }
                // DOWN in the exit prompt moves to No.
                if (exitChoice < 2)
                    exitChoice++;
                break;
            case FIRE:
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                if (!exitConfirm) {
                    if (stickerPanelOpen || themePanelOpen || optionsOpen) {
                        if (stickerPanelOpen) {
                            // A locked sticker raises a toast for toastDuration ms instead of
                            // opening the contact box. toastBounds.x is centred here because the
                            // wrapped branch of drawToast draws at that x.
                            if (containsValue(this.stickerIndex, midlet.lockedItems)) {
                                this.toastVisible = true;
                                this.toastText = "teruslah pakai UnYu untuk membuka stiker ini";
                                this.toastDeadline = System.currentTimeMillis() + toastDuration;
                                this.toastBounds.x = (screenWidth - this.toastBounds.width) / 2;
                                break;
                            }
                            // The sticker path skips the message box; contact Ok in commandAction
                            // builds the sticker text from stickerIndex.
                            this.display.setCurrent(this.contactBox);
                            break;
                        }
                        if (themePanelOpen) {
                            // The theme path asks for the message first, and message Ok then moves
                            // on to contactBox.
                            this.display.setCurrent(this.messageBox);
                            break;
                        }
                        if (optionsOpen) {
                            // ContactCanvas and InviteCanvas are created once and reused. Their
                            // flags and fields are set before each show, so every visit starts
                            // from the same state, and the invite gets a new stickerIndex from its
                            // random.nextInt(48).
                            if (optionIndex == 1) {
                                optionsOpen = false;
                                if (contactPickerCanvas == null) {
                                    contactPickerCanvas = new ContactCanvas(midlet, display);
                                }
                                contactPickerCanvas.isHome = true;
                                contactPickerCanvas.openedFromChat = false;
                                display.setCurrent(contactPickerCanvas);
                            } else if (optionIndex == 2) {
                                optionsOpen = false;
                                if (inviteCanvas == null) inviteCanvas = new InviteCanvas(midlet, display);
                                inviteCanvas.phoneNumber = "";
                                inviteCanvas.contactName = "";
                                inviteCanvas.stickerIndex = inviteCanvas.random.nextInt(48);
                                display.setCurrent(inviteCanvas);
                            } else if (optionIndex == 3) {
                                optionsOpen = false;
                                display.setCurrent(midlet.helpCanvas);
                            } else if (optionIndex == 4) {
                                exitConfirm = true;
                                optionsOpen = false;
                            }
                        }
                        break;
                    }
                    // Page 0 creates chatResolver once, against chatCanvas, but starts a new
                    // Thread on it on every FIRE, then shows chatCanvas.
                    if (page == 0) {
                        if (midlet.chatResolver == null) {
                            this.midlet.chatResolver = new MessageResolver(this.midlet.chatCanvas, this.midlet);
                        }
                        new Thread(this.midlet.chatResolver).start();
                        this.display.setCurrent(this.midlet.chatCanvas);
                        break;
                    }
                    if (page == 1) {
                        this.themePanelOpen = true;
                        break;
                    }
                    if (page == 2) {
                        this.stickerPanelOpen = true;
                        break;
                    }
                    if (page == 3) {
                        this.optionsOpen = true;
                        break;
                    }
                    break;
                }
                // Reached only with the prompt open: exitChoice 1 saves and exits, and any other
                // value just closes the prompt.
                if (exitConfirm) {
                    if (exitChoice == 1) {
                        // Exit confirmed. If contacts changed, the whole contact store is
                        // rewritten: opened, the store's next id saved to the temp store as the
                        // next start id, old records removed, every contactList entry written,
                        // then closed. Otherwise only tempContactIdValue is saved to the temp
                        // store. Either way the MIDlet exits afterwards.
                        if (midlet.contactChanged) {
                            midlet.openContactRecStore();
                            midlet.openTempContactRecStore();
                            try {
                                // If reading the next record id throws, the exception is swallowed
                                // and nothing is written to the temp store, but the contact
                                // rewrite still goes ahead.
                                midlet.writeTempContactRecStore(Integer.toString(midlet.recContact.getNextRecordID()));
                            } catch (Exception e) {
                            }
                            midlet.closeTempContactRecStore();
                            midlet.removeContactRecord();
                            // Contacts are written in contactList order, as StringPair entries.
                            for (int i = 0; i < midlet.contactList.size(); i++) {
                                midlet.writeContactRecord((StringPair) midlet.contactList.elementAt(i));
                            }
                            midlet.closeContactRecStore();
                        } else {
                            midlet.openTempContactRecStore();
                            midlet.writeTempContactRecStore(Integer.toString(midlet.tempContactIdValue));
                            midlet.closeTempContactRecStore();
                        }
                        midlet.exitMIDlet();
                    } else {
                        exitConfirm = false;
                    }
                }
                break;
        }
        // Raw key -6 shows the help screen from any state, leaving the menu's panel and prompt
        // flags as they were.
        if (key == -6) {
            idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
            display.setCurrent(midlet.helpCanvas);
        } else if (key == -7) {
            if (!stickerPanelOpen && !themePanelOpen && !optionsOpen) {
                if (!exitConfirm)
                    exitConfirm = true;
                else
                    exitConfirm = false;
            } else if (stickerPanelOpen) {
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                stickerPanelOpen = false;
            } else if (themePanelOpen) {
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                themePanelOpen = false;
            } else if (optionsOpen) {
                idleDeadline = System.currentTimeMillis() + Main.MENU_SLIDING_TIMER;
                optionsOpen = false;
            }
        }
        repaint();
    }

    /**
     * Routes the six TextBox commands. Only contact Ok sends, and only when the contact box is not
     * empty; the text sent depends on page at that moment, so page 1 sends a theme message and
     * page 2 a sticker code.
     */
    public final void commandAction(Command command, Displayable disp) {
        int row, column, pack;
        String suffix, prefix;
        if (command == this.contactOkCommand) {
            if (!this.contactBox.getString().equals("")) {
                // Theme message: "u", a zero for indexes under 10, the theme index and "-", then
                // the message text. themeIndex 2 with the text hi gives u02-hi.
                if (page == 1) {
                    prefix = new StringBuffer().append("u").append(Integer.toString(themeIndex)).append("-").toString();
                    if (themeIndex < 10) {
                        prefix = new StringBuffer().append("u0").append(Integer.toString(themeIndex)).append("-").toString();
                    }
                    messageSender.queueSms(contactBox.getString(), new StringBuffer().append(prefix).append(messageBox.getString()).toString());
                } else if (page == 2) {
                    // Sticker code: row = index/8 and column = index%8, as in the sheet, then pack
                    // = row/2 zero-padded to two digits, followed by the row and the column. Index
                    // 19 gives row 2, column 3, pack 1, so stikerunyu0123.
                    row = 0;
                    if (stickerIndex > 0) {
                        row = this.stickerIndex / 8;
                    }
                    column = 0;
                    if (stickerIndex > 0) {
                        column = this.stickerIndex % 8;
                    }
                    prefix = Integer.toString(pack = row / 2);
                    if (pack < 10) {
                        prefix = new StringBuffer().append("0").append(Integer.toString(pack)).toString();
                    }
                    suffix = new StringBuffer().append(prefix).append("").append(Integer.toString(row)).append("")
                            .append(Integer.toString(column)).toString();
                    messageSender.queueSms(contactBox.getString(), new StringBuffer().append("stikerunyu").append(suffix).toString());
                }
                // After queueing, both pickers close and the message box is emptied for the next
                // send, while the contact box keeps its number.
                this.stickerPanelOpen = false;
                this.themePanelOpen = false;
                this.messageBox.setString("");
                this.display.setCurrent(this);
            }
        } else if (command == this.contactCancelCommand) {
            // Cancel empties the message box and returns to the menu, but leaves any open picker
            // open.
            this.messageBox.setString("");
            this.display.setCurrent(this);
        } else if (command == this.addFromUnYuCommand) {
            // Shares the picker instance with the options row, but sets isHome to false where
            // option 1 sets it to true.
            if (contactPickerCanvas == null) {
                contactPickerCanvas = new ContactCanvas(midlet, display);
            }
            contactPickerCanvas.isHome = false;
            contactPickerCanvas.openedFromChat = false;

            display.setCurrent(contactPickerCanvas);
        } else if (command == this.messageOkCommand) {
            // An empty message keeps the user on the message box.
            if (!this.messageBox.getString().equals("")) {
                this.display.setCurrent(this.contactBox);
            }
        } else if (command == this.messageCancelCommand) {
            this.messageBox.setString("");
            this.display.setCurrent(this);
        } else if (command == this.smileyCommand) {
            // A new EmoticonPickerCanvas is built on each press and marked fromMenu.
            EmoticonPickerCanvas smileyCanvas = new EmoticonPickerCanvas(midlet, display);
            smileyCanvas.fromMenu = true;
            display.setCurrent(smileyCanvas);
        }
        this.repaint();
    }

    /**
     * Tiles componentTransparent across a bar rowHeight tall at the bottom of the screen, then
     * writes three bold white labels: left, centred and right, a quarter line below the bar's top.
     * The textColor argument is not read; the colour is fixed.
     */
    private void drawBottomBar(Graphics g, String left, String center, String right, int textColor) {
        // The bound is inclusive, so one extra tile covers the right edge when the width is not a
        // multiple of the tile width.
        for (int i = 0; i <= screenWidth / (Main.componentTransparent).getWidth(); i++) {
            g.drawImage(Main.componentTransparent, i * (Main.componentTransparent).getWidth(), screenHeight - rowHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xFFFFFF);
        g.setFont(Main.FONT_BOLD);
        g.drawString(left, 5, screenHeight - rowHeight + this.unit / 4, Graphics.TOP | Graphics.LEFT);
        g.drawString(center, screenWidth / 2, screenHeight - rowHeight + this.unit / 4, Graphics.HCENTER | Graphics.TOP);
        g.drawString(right, screenWidth - 5, screenHeight - rowHeight + this.unit / 4, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Covers the whole screen with componentTransparent tiles. Both bounds are inclusive, so the
     * edges are filled when the size is not a multiple of the tile; w=240 with 50-pixel tiles
     * draws five columns, up to x = 250.
     */
    private void drawTiledBackground(Graphics g) {
        for (int iTiledX = 0; iTiledX <= this.screenWidth / (Main.componentTransparent).getWidth(); iTiledX++) {
            for (int iTiledY = 0; iTiledY <= this.screenHeight / (Main.componentTransparent).getHeight(); iTiledY++) {
                g.drawImage(Main.componentTransparent, iTiledX * (Main.componentTransparent).getWidth(), iTiledY * (Main.componentTransparent).getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Same tiling, limited to the lower half and offset down by h/2.
     */
    private void drawLowerTiledBackground(Graphics g) {
        for (int iTiledX = 0; iTiledX <= screenWidth / (Main.componentTransparent).getWidth(); iTiledX++) {
            for (int iTiledY = 0; iTiledY <= screenHeight / 2 / (Main.componentTransparent).getHeight(); iTiledY++) {
                g.drawImage(Main.componentTransparent, iTiledX * (Main.componentTransparent).getWidth(), iTiledY * (Main.componentTransparent).getHeight() + screenHeight / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws while the clock is before dead and clears toastVisible at the first paint after that,
     * so the toast vanishes on the next frame. Text narrower than w-60 gets a one-line box 10
     * pixels wider than the text on each side, with a 1-pixel light border; longer text wraps
     * inside toastBounds.
     */
    private void drawToast(Graphics g, String text, long dead) {
        if (System.currentTimeMillis() < dead) {
            if (Main.FONT_PLAIN.stringWidth(text) < screenWidth - 60) {
                g.setFont(Main.FONT_PLAIN);
                g.setColor(0xFFFFFF);
                g.fillRect(screenWidth / 2 - Main.FONT_PLAIN.stringWidth(text) / 2 - 10, screenHeight / 2 - Main.FONT_PLAIN.getHeight() / 2 - 10, Main.FONT_PLAIN.stringWidth(text) + 20, Main.FONT_PLAIN.getHeight() + 20);
                g.setColor(0x444444);
                g.fillRect(screenWidth / 2 - Main.FONT_PLAIN.stringWidth(text) / 2 - 10 + 1, screenHeight / 2 - Main.FONT_PLAIN.getHeight() / 2 - 10 + 1, Main.FONT_PLAIN.stringWidth(text) + 20 - 2, Main.FONT_PLAIN.getHeight() + 20 - 2);
                g.setColor(0xFFFFFF);
                g.drawString(text, screenWidth / 2, screenHeight / 2 - Main.FONT_PLAIN.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            } else {
                // measure returns the wrapped height, which sizes the box. tempHeight is reused as
                // scratch here; paint recomputes its card value every frame before using it.
                tempHeight = midlet.textPainter.measure(text, this.toastBounds, Font.SIZE_SMALL, true, false).height;

                // Centres the wrapped block vertically; x was already set when the toast was
                // raised.
                this.toastBounds.y = screenHeight / 2 - this.tempHeight / 2 - 10;
                g.setColor(0xFFFFFF);
                g.fillRect(this.toastBounds.x - 10, this.toastBounds.y - 10, this.toastBounds.width + 20, this.tempHeight + 20);
                g.setColor(0x444444);
                g.fillRect(this.toastBounds.x - 10 + 1, this.toastBounds.y - 10 + 1, this.toastBounds.width + 20 - 2, this.tempHeight + 20 - 2);
                midlet.textPainter.draw(g, text, this.toastBounds, Font.SIZE_SMALL, -1, 0xFFFFFF, true, false);
            }
        } else {
            // Hiding happens here rather than in run, so a toast outlives its deadline by up to
            // one frame.
            this.toastVisible = false;
        }
    }

}
