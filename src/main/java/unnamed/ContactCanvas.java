/*
 * Shows a full-screen list of the entries in main.contactList from index 1 onward, and layers
 * modal overlays over it: an option menu (new, edit, delete, call), add and edit dialogs fed by
 * two TextBoxes, a delete confirmation, a text/sticker menu, a 48-cell sticker picker, a 5-cell
 * emoticon picker and a timed toast. Boolean flags record which overlays are open; keyPressed and
 * commandAction change those flags and the selection indices, and paint draws the matching layers
 * in a fixed order, each later one covering the earlier ones. Contact changes go into
 * main.contactList with main.contactChanged set, while stickers and messages go to the selected
 * contact's number through SmsForwarder.queueSms. Each paint queues run() through
 * Display.callSerially, and run() repaints, so frames keep following one another and the toast
 * disappears on its own. When isHome is false the canvas works as a number picker for the chat or
 * home canvas's contactBox.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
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

public final class ContactCanvas extends Canvas implements Runnable, CommandListener
{
  //variables
  private Main main;
  /**
   * Switches the current screen between this canvas, its TextBoxes and the other canvases, and
   * schedules run() after every paint.
   */
  private Display display;

  //layout and dimensions
  private int width;
  private int height;
  /**
   * Logo size is read once from Main.eyeLogo; the header height and the logo inset in drawHeader
   * are derived from it.
   */
  private int logoWidth;
  private int logoHeight;
  private int headerWidth;
  /**
   * Header band height is one and a half logo heights; the counter bar and the list start below
   * it.
   */
  private int headerHeight;
  private int footerWidth;
  /**
   * Footer height is one and a half small-font heights; the soft keys, the footer labels and the
   * lower scroll limits of the list and both pickers all use it.
   */
  private int footerHeight;
  /**
   * Small-font height; the footer labels are placed a quarter of it below the footer top.
   */
  private int spacing;

  //option menu variables
  private boolean optionMenuOpen = false;
  /**
   * Selected tile in the option menu, 1 to 4 for new, edit, delete and call. LEFT and RIGHT keep
   * it in that range, and it is not reset when the menu closes.
   */
  private int optionIndex = 1;

  //text menu variables
  private boolean textMenuOpen = false;
  /**
   * Selected tile in the text menu: 1 is the "text" entry, which opens the emoticon picker, and 2
   * is "sticker".
   */
  private int textOptionIndex = 1;

  //contact list
  private int listTop;
  /**
   * Screen y of the first contact row. It starts at listTop; DOWN lowers it and UP raises it by
   * just enough to bring the selected row back into view.
   */
  private int listScrollY;
  /**
   * Horizontal inset, in pixels, of the rows and the highlight box from the screen edges.
   */
  private int listMargin;
  /**
   * Index into main.contactList of the highlighted contact. It starts at 1 because paint and the
   * key handlers never show index 0 as a row, and it ranges from 1 to size() - 1.
   */
  private int selectedIndex = 1;
  /**
   * One row holds a bold name line, a medium number line and 10 pixels of padding.
   */
  private int rowHeight;

  //color variables
  private int currentTextColor;
  /**
   * Colours chosen in paint for the option-menu highlight and for the add/edit field underlines;
   * they are recomputed every frame from the current state.
   */
  private int optionHighlightColor;
  private int editHighlightColor;

  //edit variables
  private boolean addContactOpen = false;
  /**
   * Add, edit and delete-confirm dialogs are opened from the option menu. While one is open, the
   * key handlers serve it before the menus and the list.
   */
  private boolean editContactOpen = false;
  /**
   * While the delete confirmation is open, UP, DOWN, LEFT and RIGHT do nothing; only FIRE, -6 and
   * -7 act on it.
   */
  private boolean deleteConfirmOpen = false;

  //sticker
  private boolean stickerPickerOpen = false;
  /**
   * Selected sticker, 0 to 47. On screen the stickers are laid out row by row in stickerColumns
   * columns, while both sprite sheets hold 8 per row.
   */
  private int stickerIndex = 0;
  private int stickerPageOffset = 0;
  /**
   * Spacing between sticker cells, both across and down. It shares out the width that is left
   * after the whole 55-pixel columns.
   */
  private int stickerGap = 0;
  /**
   * Number of 55-pixel sticker columns that fit in the screen width.
   */
  private int stickerColumns = 0;
  /**
   * Screen y of the first sticker row. It starts at mid-screen, and the key handlers shift it so
   * the selected row stays between mid-screen and the footer.
   */
  private int stickerScrollY = 0;
  
  //emoticon 
  private boolean emoticonPickerOpen = false;
  /**
   * Selected emoticon, 0 to 4. It also chooses the picker title and the "u0N-" prefix of the
   * message that is sent.
   */
  private int emoticonIndex = 0;
  private int emoticonGap = 0;
  private int emoticonColumns = 0;
  /**
   * Screen y of the first emoticon row; it starts just below the strip of transparent tiles drawn
   * along the top of the picker.
   */
  private int emoticonScrollY = 0;
  /**
   * Title shown at the top of the emoticon picker, set in paint from emoticonIndex.
   */
  private String themeName = "";

  //strings
  private String phoneNumber;
  /**
   * Name and number being entered in the add or edit dialog. Both are cleared when the dialog
   * opens for a new contact and after a successful save.
   */
  private String contactName;

  //name edit
  private TextBox nameBox;
  private Command nameOkCommand;
  private Command nameCancelCommand;

  //phone number edit
  private Command phoneOkCommand;
  private Command phoneCancelCommand;
  private TextBox phoneBox;

  //edit
  private int editField = 1;

  /**
   * Public 140-character message box opened from the emoticon picker; commandAction handles its
   * OK, Smiley and Cancel commands.
   */
  public TextBox messageBox;
  private Command messageOkCommand;
  private Command messageCancelCommand;
  private Command messageSmileyCommand;

  //states
  public boolean isHome = true;
  /**
   * When isHome is false, chooses which screen's contactBox receives the picked number, and which
   * screen -7 returns to.
   */
  public boolean openedFromChat = false;

  /**
   * Queues outgoing stickers and emoticon messages for the selected contact's number.
   */
  private SmsForwarder smsSender;

  //max Contact capped
  private static int maxContacts = 16;
  /**
   * paint draws toastText while the current time is before toastExpiry, then clears toastVisible.
   * toastExpiry is always set to the current time plus toastDurationMs.
   */
  private boolean toastVisible = false;
  private String toastText = "";
  /**
   * Toast text shown when an add is refused because the list has reached maxContacts.
   */
  private static String maxContactsMessage = "you can not add more contacts";
  private long toastExpiry;
  private static long toastDurationMs = 3000L;
  /**
   * Wrap box for toasts too wide for one line. Its width is fixed at the screen width minus 60,
   * and paint sets its y each frame to centre the measured text.
   */
  private Bounds textBounds;
  private int toastTextHeight = 0;
  /**
   * Scratch flag reused by the sticker loop in paint; it is true while a cell whose index is
   * locked is being drawn.
   */
  private boolean stickerLocked = false;

  /**
   * Sets the layout from the screen and image sizes and builds the three TextBoxes with this
   * canvas as their command listener. None of these values are recomputed later, so every drawing
   * and scrolling formula depends on them.
   */
  public ContactCanvas(Main main, Display display)
  {
    this.setFullScreenMode(true);

    this.main = main;
    this.display = display;

    this.width = this.getWidth();
    this.height = this.getHeight();
    this.logoWidth = Main.eyeLogo.getWidth();
    this.logoHeight = Main.eyeLogo.getHeight();
    this.headerWidth = this.width;
    this.headerHeight = this.logoHeight * 3 / 2;
    this.spacing = TextPainter.getFontHeight(Font.SIZE_SMALL);
    this.footerWidth = this.width;
    this.footerHeight = this.spacing * 3 / 2;
    this.smsSender = new SmsForwarder(main);

    // The list starts 10 pixels plus one bold line below the header, which leaves room for the
    // grey counter bar that paint draws there.
    this.listTop = this.headerHeight + 10 + Main.FONT_BOLD.getHeight();
    this.listScrollY = this.listTop;
    this.listMargin = 10;
    this.rowHeight = Main.FONT_BOLD.getHeight() + Main.FONT_MEDIUM_PLAIN.getHeight() + 10;
    this.phoneNumber = "";
    this.contactName = "";

    // Name input takes up to 15 characters of any text; both its OK and its Cancel return to this
    // canvas through commandAction.
    this.nameBox = new TextBox("Name", "", 15, TextField.ANY);
    this.nameOkCommand = new Command("Ok", Command.ITEM, 1);
    this.nameCancelCommand = new Command("Cancel", Command.ITEM, 2);
    this.nameBox.addCommand(this.nameOkCommand);
    this.nameBox.addCommand(this.nameCancelCommand);
    this.nameBox.setCommandListener(this);

    // Phone input takes up to 20 characters under the PHONENUMBER constraint.
    this.phoneBox = new TextBox("Phonenumber", "", 20, TextField.PHONENUMBER);
    this.phoneOkCommand = new Command("Ok", Command.ITEM, 1);
    this.phoneCancelCommand = new Command("Cancel", Command.ITEM, 2);
    this.phoneBox.addCommand(this.phoneOkCommand);
    this.phoneBox.addCommand(this.phoneCancelCommand);
    this.phoneBox.setCommandListener(this);

    this.messageBox = new TextBox("Message", "", 140, TextField.ANY);
    this.messageOkCommand = new Command("Ok", Command.ITEM, 1);
    this.messageSmileyCommand = new Command("Smiley", Command.ITEM, 2);
    this.messageCancelCommand = new Command("Cancel", Command.ITEM, 3);
    this.messageBox.addCommand(this.messageOkCommand);
    this.messageBox.addCommand(this.messageSmileyCommand);
    this.messageBox.addCommand(this.messageCancelCommand);
    this.messageBox.setCommandListener(this);
    
    // Example: a width of 240 gives 240 / 55 = 4 columns and 20 pixels left over. Those 20 pixels
    // are split into 5 gaps (before, between and after the columns) of 20 / 5 = 4 pixels each.
    this.stickerColumns = this.width / 55;
    this.stickerGap = this.width % 55 / (this.stickerColumns + 1);
    this.stickerScrollY = this.height / 2;
    
    // Emoticon cells, 61 pixels wide, are split the same way: a width of 240 gives 3 columns, 57
    // pixels left over and 57 / 4 = 14-pixel gaps.
    this.emoticonColumns = this.width / 61;
    this.emoticonGap = this.width % 61 / (this.emoticonColumns + 1);
    
    // The first emoticon row starts just below the strip of transparent tiles drawn across the top
    // of the picker.
    this.emoticonScrollY = Main.componentTransparent.getHeight();
    this.textBounds = new Bounds();
    // Only the width is fixed here. x is set when the locked-sticker toast is raised, and y is set
    // in paint.
    this.textBounds.width = this.width - 60;
  }

  /**
   * Redraws the whole frame from scratch. The order is: background, then the list or the
   * placeholder, scrollbar, counter, header and soft keys, then each open overlay in turn (option
   * menu, add, edit, delete, text menu, sticker picker, emoticon picker), and the toast last.
   * Overlays are drawn only in home mode.
   */
  protected final void paint(Graphics graphics)
  {
    graphics.setColor(13167088);
    graphics.fillRect(0, 0, this.width, this.height);
    graphics.setColor(16777215);
    // A list of size 0 or 1 has no row to show, because rows start at index 1. In that case the
    // placeholder text replaces the rows, the scrollbar and the counter.
    if (main.contactList.isEmpty() || main.contactList.size() == 1)
    {
      graphics.setFont(Main.FONT_MEDIUM_BOLD);
      graphics.setColor(4473924);
      graphics.drawString("[ n o - c o n t a c t ]", this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.TOP);
    }
    else
    {
      // Row i is drawn at listScrollY + (i - 1) * rowHeight. Rows that are scrolled away are still
      // drawn, and end up off screen or under the header and footer painted later.
      for (int i = 1; i < main.contactList.size(); ++i)
      {
        if (this.selectedIndex == i)
        {
          graphics.setColor(10066329);
          // The selected row gets a filled box with a dotted inner border and a triangle pointing
          // at the left screen edge; other rows get only a dotted underline.
          graphics.fillRect(this.listMargin, this.listScrollY + (i - 1) * this.rowHeight, this.width - (this.listMargin << 1) - 5, this.rowHeight);
          graphics.setColor(14540253);
          graphics.setStrokeStyle(Graphics.DOTTED);
          graphics.drawRect(this.listMargin + 2, this.listScrollY + (i - 1) * this.rowHeight + 2, this.width - (this.listMargin << 1) - 5 - 5, this.rowHeight - 5);
          graphics.setStrokeStyle(Graphics.SOLID);
          graphics.setColor(10066329);
          // The triangle spans the full row height, with its tip at x 0 on the row's vertical
          // middle.
          graphics.fillTriangle(this.listMargin + 3, this.listScrollY + (i - 1) * this.rowHeight, this.listMargin + 3, this.listScrollY + (i - 1) * this.rowHeight + this.rowHeight - 1, 0, this.listScrollY + (i - 1) * this.rowHeight + this.rowHeight / 2);
          this.currentTextColor = 16777215;
        } else
        {
          graphics.setColor(11184810);
          graphics.setStrokeStyle(Graphics.DOTTED);
          graphics.drawLine(this.listMargin, this.listScrollY + (i - 1) * this.rowHeight + this.rowHeight, this.width - (this.listMargin << 1) - 5, this.listScrollY + (i - 1) * this.rowHeight + this.rowHeight);
          graphics.setStrokeStyle(Graphics.SOLID);
          this.currentTextColor = 4473924;
        }
        // The text colour comes from the branch above: light on the selected row, dark on the
        // others.
        graphics.setColor(this.currentTextColor);
        graphics.setFont(Main.FONT_BOLD);
        // The name is drawn in bold at the top of the row and the number in medium plain right
        // below it, both 10 pixels inside the margin.
        graphics.drawString(((StringPair) main.contactList.elementAt(i)).name, this.listMargin + 10, this.listScrollY + 5 + (i - 1) * this.rowHeight, Graphics.LEFT | Graphics.TOP);
        graphics.setFont(Main.FONT_MEDIUM_PLAIN);
        graphics.drawString(((StringPair) main.contactList.elementAt(i)).number, this.listMargin + 10, this.listScrollY + 5 + (i - 1) * this.rowHeight + Main.FONT_BOLD.getHeight(), Graphics.LEFT | Graphics.TOP);
      }

      // scrollbar, only when the list is taller than the visible area
      int visibleHeight = this.height - this.listTop - (this.footerHeight + 10);
      // visibleHeight runs from listTop down to 10 pixels above the footer. The bar appears only
      // when all rows together are at least that tall. Example with rowHeight 40 and visibleHeight
      // 200: five contacts make 200 and show the bar, four make 160 and hide it.
      int barX = this.width - 5;
      int contentHeight = this.rowHeight * (main.contactList.size() - 1);
      if (contentHeight >= visibleHeight)
      {
        graphics.setColor(13421772);
        graphics.fillRect(barX + 1, this.listTop, 2, visibleHeight);
        // Thumb length is the visible fraction of the track. Example: visibleHeight 200 and
        // contentHeight 400 give a 100-pixel thumb.
        int thumbHeight = visibleHeight * visibleHeight / contentHeight;
        // The thumb offset scales the scrolled distance (listTop - listScrollY) by the same ratio.
        // In the example above, scrolling 100 pixels puts the thumb 50 pixels below listTop.
        int thumbY = (this.listTop - this.listScrollY) * visibleHeight / contentHeight + this.listTop;
        graphics.setColor(10066329);
        graphics.fillRect(barX, thumbY, 4, thumbHeight);
      }

      graphics.setColor(7829367);
      // Grey bar under the header showing "selected / total" at the right. The total is size() - 1
      // because index 0 is not counted.
      graphics.fillRect(0, this.headerHeight, this.width, Main.FONT_PLAIN.getHeight() + 4);
      graphics.setColor(16777215);
      graphics.setFont(Main.FONT_PLAIN);
      graphics.drawString(this.selectedIndex + " / " + (main.contactList.size() - 1), this.width - 10, this.headerHeight + 1, Graphics.RIGHT | Graphics.TOP);
    }

    // The header is drawn after the list, so rows scrolled above listTop disappear behind it.
    this.drawHeader(graphics);
    graphics.setFont(Main.FONT_MEDIUM_BOLD);
    graphics.setColor(16777215);
    graphics.drawString("Contact", this.width - 10, 3, Graphics.RIGHT | Graphics.TOP);

    // Home mode labels the keys Options, UnYu and Home. Picker mode shows OK and Cancel, which
    // keyPressed handles through FIRE and the -7 key.
    if (this.isHome)
    {
      this.drawSoftKeys(graphics, "Options", "UnYu", "Home", 16777215);
    } else if (!this.isHome)
    {
      this.drawSoftKeys(graphics, "", "OK", "Cancel", 16777215);
    }

    if (this.isHome)
    {
      if (this.optionMenuOpen)
      {
        this.drawTiledBackground(graphics);
        // With at least one contact, all four tiles share one highlight colour. With none, edit,
        // delete and call get a grey highlight, because their actions in keyPressed require size()
        // > 1. The "new" tile always uses currentTextColor.
        if (main.contactList.size() > 1 && main.contactList != null)
        {
          this.currentTextColor = 1293004;
          this.optionHighlightColor = 1293004;
        } else
        {
          this.currentTextColor = 1293004;
          this.optionHighlightColor = 10066329;
        }

        // Highlight box behind the selected tile. The four tiles sit in one row around the
        // vertical centre line, two on each side, and the box height also covers the label under
        // each image.
        if (this.optionIndex == 1)
        {
          graphics.setColor(this.currentTextColor);
          graphics.fillRect(this.width / 2 - ((Main.componentOptionContactAdd.getWidth() + 10) << 1), this.height / 2 - Main.componentOptionContactAdd.getHeight() / 2 - 5, Main.componentOptionContactAdd.getWidth() + 10, Main.componentOptionContactAdd.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10);
        } else if (this.optionIndex == 2)
        {
          graphics.setColor(this.optionHighlightColor);
          graphics.fillRect(this.width / 2 - Main.componentOptionContactEdit.getWidth() - 10, this.height / 2 - Main.componentOptionContactEdit.getHeight() / 2 - 5, Main.componentOptionContactEdit.getWidth() + 10, Main.componentOptionContactEdit.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10);
        } else if (this.optionIndex == 3)
        {
          graphics.setColor(this.optionHighlightColor);
          graphics.fillRect(this.width / 2, this.height / 2 - Main.componentOptionContactDelete.getHeight() / 2 - 5, Main.componentOptionContactDelete.getWidth() + 10, Main.componentOptionContactDelete.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10);
        } else if (this.optionIndex == 4)
        {
          graphics.setColor(this.optionHighlightColor);
          graphics.fillRect(this.width / 2 + (Main.componentOptionPhone.getWidth() + 10), this.height / 2 - Main.componentOptionPhone.getHeight() / 2 - 5, Main.componentOptionPhone.getWidth() + 10, Main.componentOptionPhone.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10);
        }

        // Tile images and their labels are drawn over the highlight box, so the highlight shows
        // around them.
        graphics.drawImage(Main.componentOptionContactAdd, this.width / 2 - ((Main.componentOptionContactAdd.getWidth() + 5) << 1) - 5, this.height / 2 - Main.componentOptionContactAdd.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Main.componentOptionContactEdit, this.width / 2 - Main.componentOptionContactEdit.getWidth() - 5, this.height / 2 - Main.componentOptionContactEdit.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Main.componentOptionContactDelete, this.width / 2 + 5, this.height / 2 - Main.componentOptionContactDelete.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Main.componentOptionPhone, this.width / 2 + 10 + (Main.componentOptionPhone.getWidth() + 5), this.height / 2 - Main.componentOptionPhone.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(16777215);
        graphics.drawString("new", this.width / 2 - (Main.componentOptionContactAdd.getWidth() / 2 + 10) - Main.componentOptionContactAdd.getWidth() - 5, this.height / 2 + Main.componentOptionContactAdd.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("edit", this.width / 2 - Main.componentOptionContactEdit.getWidth() / 2 - 5, this.height / 2 + Main.componentOptionContactEdit.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("delete", this.width / 2 + Main.componentOptionContactDelete.getWidth() / 2 + 5, this.height / 2 + Main.componentOptionContactDelete.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("call", this.width / 2 + (Main.componentOptionPhone.getWidth() / 2 + 10) + Main.componentOptionPhone.getWidth() + 5, this.height / 2 + Main.componentOptionPhone.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
      }

      // Add dialog: a white rounded panel on the lower half, with the name field above the phone
      // field. editField decides which field gets the hover icon and the highlighted underline.
      if (this.addContactOpen)
      {
        graphics.setColor(16777215);
        graphics.fillRoundRect(this.width / 8, this.height / 2, this.width * 3 / 4, this.height / 2 - this.footerHeight - 10, 7, 7);
        // editField 1 marks the name field and 2 the phone field; the two highlight colours swap
        // between the underlines to match.
        if (this.editField == 1)
        {
          this.optionHighlightColor = 15835679;
          this.editHighlightColor = 10066329;
          graphics.drawImage(Main.editNameHover, this.width / 8 + 20 + (this.width * 3 / 4 - 30), this.height - this.footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15, Graphics.BOTTOM | Graphics.RIGHT);
          graphics.drawImage(Main.editPhone, this.width / 8 + 20 + (this.width * 3 / 4 - 30), this.height - this.footerHeight - 10 - 20, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (this.editField == 2)
        {
          this.optionHighlightColor = 10066329;
          this.editHighlightColor = 15835679;
          graphics.drawImage(Main.editName, this.width / 8 + 20 + (this.width * 3 / 4 - 30), this.height - this.footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15, Graphics.BOTTOM | Graphics.RIGHT);
          graphics.drawImage(Main.editPhoneHover, this.width / 8 + 20 + (this.width * 3 / 4 - 30), this.height - this.footerHeight - 10 - 20, Graphics.BOTTOM | Graphics.RIGHT);
        }

        graphics.setColor(this.optionHighlightColor);
        graphics.fillRect(this.width / 8 + 20, this.height - this.footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15, this.width * 3 / 4 - 30, 3);
        graphics.setColor(this.editHighlightColor);
        graphics.fillRect(this.width / 8 + 20, this.height - this.footerHeight - 10 - 20, this.width * 3 / 4 - 30, 3);
        graphics.setColor(4473924);
        // Entered text is right-aligned so it ends just left of each field's icon, 3 pixels above
        // that field's underline.
        graphics.drawString(this.contactName, this.width / 8 + 20 + (this.width * 3 / 4 - 30) - Main.editName.getWidth() - 5, this.height - this.footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15 - 3, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawString(this.phoneNumber, this.width / 8 + 20 + (this.width * 3 / 4 - 30) - Main.editPhone.getWidth() - 5, this.height - this.footerHeight - 10 - 20 - 3, Graphics.BOTTOM | Graphics.RIGHT);
        this.drawFooterLabels(graphics, "Add", "Edit", "Cancel", 16777215);
      }

      // Edit dialog: same layout as the add dialog; only the left footer label reads Save.
      if (this.editContactOpen)
      {
        graphics.setColor(16777215);
        graphics.fillRoundRect(this.width / 8, this.height / 2, this.width * 3 / 4, this.height / 2 - this.footerHeight - 10, 7, 7);
        if (this.editField == 1)
        {
          this.optionHighlightColor = 15835679;
          this.editHighlightColor = 10066329;
          graphics.drawImage(Main.editNameHover, this.width / 8 + 20 + (this.width * 3 / 4 - 30), this.height - this.footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15, Graphics.BOTTOM | Graphics.RIGHT);
          graphics.drawImage(Main.editPhone, this.width / 8 + 20 + (this.width * 3 / 4 - 30), this.height - this.footerHeight - 10 - 20, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (this.editField == 2)
        {
          this.optionHighlightColor = 10066329;
          this.editHighlightColor = 15835679;
          graphics.drawImage(Main.editName, this.width / 8 + 20 + (this.width * 3 / 4 - 30), this.height - this.footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15, Graphics.BOTTOM | Graphics.RIGHT);
          graphics.drawImage(Main.editPhoneHover, this.width / 8 + 20 + (this.width * 3 / 4 - 30), this.height - this.footerHeight - 10 - 20, Graphics.BOTTOM | Graphics.RIGHT);
        }

        graphics.setColor(this.optionHighlightColor);
        graphics.fillRect(this.width / 8 + 20, this.height - this.footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15, this.width * 3 / 4 - 30, 3);
        graphics.setColor(this.editHighlightColor);
        graphics.fillRect(this.width / 8 + 20, this.height - this.footerHeight - 10 - 20, this.width * 3 / 4 - 30, 3);
        graphics.setColor(4473924);
        graphics.drawString(this.contactName, this.width / 8 + 20 + (this.width * 3 / 4 - 30) - Main.editName.getWidth() - 5, this.height - this.footerHeight - 10 - 20 - Main.FONT_PLAIN.getHeight() - 15 - 3, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawString(this.phoneNumber, this.width / 8 + 20 + (this.width * 3 / 4 - 30) - Main.editPhone.getWidth() - 5, this.height - this.footerHeight - 10 - 20 - 3, Graphics.BOTTOM | Graphics.RIGHT);
        this.drawFooterLabels(graphics, "Save", "Edit", "Cancel", 16777215);
      }

      // Confirmation box, as wide as the prompt plus 10 pixels of padding on each side, placed at
      // three quarters of the screen height.
      if (this.deleteConfirmOpen)
      {
        graphics.setColor(16777215);
        graphics.fillRoundRect(this.width / 2 - Main.FONT_PLAIN.stringWidth("delete this contact?") / 2 - 10, this.height * 3 / 4, Main.FONT_PLAIN.stringWidth("delete this contact?") + 20, Main.FONT_PLAIN.getHeight() + 10, 7, 7);
        graphics.setColor(4473924);
        graphics.drawString("delete this contact?", this.width / 2, this.height * 3 / 4 + 5, Graphics.HCENTER | Graphics.TOP);
        this.drawFooterLabels(graphics, "", "Ok", "Cancel", 16777215);
      }

      // Text menu opened by FIRE on a contact: "text" sits left of the centre line
      // (textOptionIndex 1) and "sticker" right of it (2).
      if (this.textMenuOpen)
      {
        this.drawTiledBackground(graphics);
        graphics.setColor(1293004);
        if (this.textOptionIndex == 1)
        {
          graphics.fillRect(this.width / 2 - Main.componentOptionText.getWidth() - 10, this.height / 2 - Main.componentOptionText.getHeight() / 2 - 5, Main.componentOptionText.getWidth() + 10, Main.componentOptionText.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10);
        } else if (this.textOptionIndex == 2)
        {
          graphics.fillRect(this.width / 2, this.height / 2 - Main.componentOptionText.getHeight() / 2 - 5, Main.componentOptionText.getWidth() + 10, Main.componentOptionText.getHeight() + TextPainter.getFontHeight(Font.SIZE_SMALL) + 10);
        }

        graphics.drawImage(Main.componentOptionText, this.width / 2 - Main.componentOptionText.getWidth() - 5, this.height / 2 - Main.componentOptionText.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Main.componentOptionCharacter, this.width / 2 + 5, this.height / 2 - Main.componentOptionText.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(16777215);
        graphics.drawString("text", this.width / 2 - Main.componentOptionText.getWidth() / 2 - 5, this.height / 2 + Main.componentOptionText.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("sticker", this.width / 2 + Main.componentOptionText.getWidth() / 2 + 5, this.height / 2 + Main.componentOptionText.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
      }

      // Sticker picker: the top half shows a large preview of the selected sticker, and the lower
      // half a scrolling grid of all 48.
      if (this.stickerPickerOpen)
      {
        this.drawTiledBackground(graphics);

        // The preview window is 165 by 195 pixels, centred horizontally at the top of the screen.
        graphics.clipRect(0 + (this.width - 165) / 2, 0, 165, 195);
        if (this.stickerIndex == 0)
        {
          graphics.drawImage(Main.character, 0 + (this.width - 165) / 2, 0, Graphics.TOP | Graphics.LEFT);
        } else
        {
          // The large sheet holds 8 stickers per row in 165 by 195 cells, so sticker n is shown by
          // shifting the sheet left by (n % 8) * 165 and up by (n / 8) * 195. Example: n = 19
          // shifts it 495 pixels left and 390 up.
          graphics.drawImage(Main.character, 0 + (this.width - 165) / 2 - (this.stickerIndex % 8) * 165, -((this.stickerIndex / 8) * 195), Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, this.width, this.height);

        // Covers the lower half with tiles, so the grid sits on its own backdrop below the
        // preview.
        this.drawLowerBackground(graphics);

        graphics.setColor(4174276);
        for (int i = 0; i < 48; ++i)
        {
          // A sticker counts as locked when homeCanvas.containsValue finds its index in
          // main.lockedItems; the check runs again for every cell.
          if(main.homeCanvas.containsValue(i, main.lockedItems))
          {
            stickerLocked = true;
          }else{
            stickerLocked = false;
          }
          // Two nested clips: the first keeps cells scrolled above mid-screen hidden, the second
          // limits drawing to this cell so only one sprite of the sheet shows. The setClip at the
          // end of the pass resets both before the next cell.
          graphics.clipRect(0, this.height / 2, this.width, this.height / 2);
          // A cell sits in column i % stickerColumns and row i / stickerColumns; each step is the
          // cell size (55 by 65) plus stickerGap. Example with 4 columns and gap 4: i = 6 is at x
          // = 4 + 2 * 59 = 122 and y = stickerScrollY + 4 + 69.
          graphics.clipRect(this.stickerGap + (i % this.stickerColumns) * (55 + this.stickerGap), this.stickerScrollY + this.stickerGap + (i / this.stickerColumns) * (this.stickerGap + 65), 55, 65);
          if (i == this.stickerIndex)
          {
            graphics.fillRect(this.stickerGap + (i % this.stickerColumns) * (55 + this.stickerGap), this.stickerScrollY + this.stickerGap + (i / this.stickerColumns) * (this.stickerGap + 65), 55, 65);
          }
          // The small sheet also holds 8 stickers per row, in 55 by 65 cells, so it is shifted by
          // (i % 8) * 55 and (i / 8) * 65 from the cell origin. The screen grid and the sheet grid
          // differ whenever stickerColumns is not 8.
          graphics.drawImage(Main.characterSmall, this.stickerGap + (i % this.stickerColumns) * (55 + this.stickerGap) - (55 * (i % 8)), this.stickerScrollY + this.stickerGap + (i / this.stickerColumns) * (this.stickerGap + 65) - (65 * (i / 8)), Graphics.TOP | Graphics.LEFT);

          if(stickerLocked)
          {
           // The lock icon is anchored to the cell's bottom-right corner, inside the cell clip.
           graphics.drawImage(Main.otherLock, this.stickerGap + (i % this.stickerColumns) * (55 + this.stickerGap) + 55, this.stickerScrollY + this.stickerGap + (i / this.stickerColumns) * (this.stickerGap + 65) + 65, Graphics.RIGHT | Graphics.BOTTOM);
          }
          graphics.setClip(0, 0, this.width, this.height);
        }
       
        this.drawFooterLabels(graphics, "", "Ok", "Back", 16777215);
      }

      // Emoticon picker: five framed cells, each with its own frame colour, a filled panel and a
      // 45 by 40 window onto an image; the selected cell also gets a filled background.
      if (this.emoticonPickerOpen)
      {
        this.drawTiledBackground(graphics);

        // Cells are 61 by 80 and placed like the sticker grid, row by row in emoticonColumns
        // columns separated by emoticonGap.
        for (int i = 0; i < 5; ++i)
        {
          graphics.setColor(4174276);
          if (i == this.emoticonIndex)
          {
            graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap), this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80), 61, 80);
          }

          // Every case draws the same frame and panel in its own colour. The cases differ only in
          // the colour, the image and the fixed offset that place a picture in the window.
          switch (i) {
            case 0:

              graphics.setColor(16777215);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);

              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 5, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 15, 51, 40);
              // The window is the 45 by 40 area in the cell's lower-right corner, inside the
              // frame. The image is positioned relative to it and clipped, and the clip is reset
              // before the next cell.
              graphics.clipRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - 45, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - 40, 45, 40);

              graphics.drawImage(Main.eyeLogo, this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - (Main.eyeLogo.getWidth()), this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - (Main.eyeLogo.getHeight()), Graphics.TOP | Graphics.LEFT);
              graphics.setClip(0, 0, this.width, this.height);
              break;
            case 1:
              graphics.setColor(12250610);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);

              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 5, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 15, 51, 40);
              graphics.clipRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - 45, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - 40, 45, 40);

              graphics.drawImage(Main.characterSmall, this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - (45), this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - (40) - (65 * 4), Graphics.TOP | Graphics.LEFT);
              graphics.setClip(0, 0, this.width, this.height);
              break;
            case 2:
              graphics.setColor(16105688);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);

              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 5, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 15, 51, 40);
              graphics.clipRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - 45, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - 40, 45, 40);

              graphics.drawImage(Main.characterSmall, this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - (45) - 165, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - 40, Graphics.TOP | Graphics.LEFT);
              graphics.setClip(0, 0, this.width, this.height);
              break;
            case 3:
              graphics.setColor(13694122);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);

              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 5, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 15, 51, 40);

              graphics.clipRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - 45, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - 40, 45, 40);

              graphics.drawImage(Main.characterSmall, this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - (45) - 110, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - 40 - (65 * 3), Graphics.TOP | Graphics.LEFT);
              graphics.setClip(0, 0, this.width, this.height);
              break;
            case 4:
              graphics.setColor(4473924);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4, 55, 1);
              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 3, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 3, 1, 74);

              graphics.fillRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 5, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 15, 51, 40);

              graphics.clipRect(this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - 45, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - 40, 45, 40);

              graphics.drawImage(Main.characterSmall, this.emoticonGap + (i % this.emoticonColumns) * (61 + this.emoticonGap) + 61 - 4 - (45) - 55, this.emoticonScrollY + this.emoticonGap + (i / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - 4 - 40 - (65 * 3), Graphics.TOP | Graphics.LEFT);
              graphics.setClip(0, 0, this.width, this.height);
              break;
            default:
              break;
          }
        }

        // Transparent tiles are drawn across the top after the cells, so cells scrolled upward
        // pass beneath them and the title drawn on top stays readable.
        for (int i = 0; i <= this.width / Main.componentTransparent.getWidth(); ++i)
        {
          graphics.drawImage(Main.componentTransparent, i * Main.componentTransparent.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        }

        // The title follows emoticonIndex; a value outside 0 to 4 would keep the previous title.
        switch (this.emoticonIndex) {
          case 0:
            this.themeName = "Default UnYu";
            break;
          case 1:
            this.themeName = "Color Blue";
            break;
          case 2:
            this.themeName = "Color Pink";
            break;
          case 3:
            this.themeName = "Color Green";
            break;
          case 4:
            this.themeName = "Color Dark";
            break;
          default:
            break;
        }

        graphics.setFont(Main.FONT_BOLD);
        graphics.setColor(16777215);
        graphics.drawString(this.themeName, this.width / 2, 7, Graphics.HCENTER | Graphics.TOP);

        this.drawFooterLabels(graphics, "", "Ok", "Back", 16777215);
      }
    }

    // The toast is drawn last, so it covers every overlay.
    if (this.toastVisible)
    {
      String message = this.toastText;
      long expiry = this.toastExpiry;
      // The expiry is checked on every paint. Because paint keeps rescheduling itself, the toast
      // goes away on the first frame after its time has passed, without any key press.
      if (System.currentTimeMillis() < expiry)
      {
        // A message narrower than the screen width minus 60 gets a one-line box. A white rectangle
        // is drawn, then a dark one 1 pixel inside it, which leaves a 1-pixel white border, with
        // 10 pixels of padding around the text.
        if (Main.FONT_PLAIN.stringWidth(message) < (this.width - 60))
        {
          graphics.setFont(Main.FONT_PLAIN);
          graphics.setColor(16777215);
          graphics.fillRect(this.width / 2 - Main.FONT_PLAIN.stringWidth(message) / 2 - 10, this.height / 2 - Main.FONT_PLAIN.getHeight() / 2 - 10, Main.FONT_PLAIN.stringWidth(message) + 20, Main.FONT_PLAIN.getHeight() + 20);
          graphics.setColor(4473924);
          graphics.fillRect(this.width / 2 - Main.FONT_PLAIN.stringWidth(message) / 2 - 10 + 1, this.height / 2 - Main.FONT_PLAIN.getHeight() / 2 - 10 + 1, Main.FONT_PLAIN.stringWidth(message) + 20 - 2, Main.FONT_PLAIN.getHeight() + 20 - 2);
          graphics.setColor(16777215);
          graphics.drawString(message, this.width / 2, this.height / 2 - Main.FONT_PLAIN.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        } else
        {
          // long messages are wrapped inside textBounds
          this.toastTextHeight = this.main.textPainter.measure(message, this.textBounds, Font.SIZE_SMALL, true, false).height;
          // textPainter.measure gives the wrapped height, and y is chosen so that the box is about
          // centred. Example: screen height 320 and text height 60 give y = 160 - 30 - 10 = 120.
          this.textBounds.y = this.height / 2 - this.toastTextHeight / 2 - 10;
          graphics.setColor(16777215);
          graphics.fillRect(this.textBounds.x - 10, this.textBounds.y - 10, this.textBounds.width + 20, this.toastTextHeight + 20);
          graphics.setColor(4473924);
          graphics.fillRect(this.textBounds.x - 10 + 1, this.textBounds.y - 10 + 1, this.textBounds.width + 20 - 2, this.toastTextHeight + 20 - 2);
          this.main.textPainter.draw(graphics, message, this.textBounds, Font.SIZE_SMALL, -1, 16777215, true, false);
        }
      } else
      {
        // An expired toast is switched off here by paint, not by a timer.
        this.toastVisible = false;
      }
    }

    // Schedules run() after this paint; run() calls repaint(), which leads to the next paint. This
    // loop keeps the toast timer and the screen current.
    this.display.callSerially(this);
  }

  /**
   * Handles the game actions UP, DOWN, LEFT, RIGHT and FIRE first, then the raw key codes -6 and
   * -7, and always ends with a repaint. In each branch, an open dialog or picker takes precedence
   * over the option and text menus, which take precedence over the list.
   */
  protected final void keyPressed(int keyCode)
  {
    switch (this.getGameAction(keyCode))
    {
      case UP:
        // In the plain list, UP moves the selection up one row; it does nothing while the option
        // menu is open.
        if (!this.addContactOpen && !this.editContactOpen && !this.deleteConfirmOpen && !this.stickerPickerOpen && !this.emoticonPickerOpen)
        {
          if (!this.optionMenuOpen && this.selectedIndex > 1)
          {
            --this.selectedIndex;
            // If the new row's top would lie above listTop, the list shifts down by exactly that
            // shortfall. Example: listTop 60, rowHeight 40, listScrollY -20, moving from row 3 to
            // row 2: the row top is -20 + 40 = 20, so listScrollY grows by 40 to 20 and the row
            // top lands on 60.
            if (this.listScrollY + (this.selectedIndex - 1) * this.rowHeight < this.listTop)
            {
              this.listScrollY += this.listTop - (this.listScrollY + (this.selectedIndex - 1) * this.rowHeight);
            }
          }
        } else if (this.addContactOpen)
        {
          // Field 1 is the name and field 2 the phone; UP stops at the name field and DOWN stops
          // at the phone field.
          if (this.editField > 1)
          {
            --this.editField;
          }
        } else if (this.editContactOpen)
        {
          if (this.editField > 1)
          {
            --this.editField;
          }
        } else if (!this.deleteConfirmOpen)
        {
          // In the sticker grid, UP moves one row up and does nothing in the first row, where the
          // index is below stickerColumns.
          if (this.stickerPickerOpen)
          {
            if (this.stickerIndex > (this.stickerColumns - 1))
            {
              this.stickerIndex -= this.stickerColumns;
            }

            // Keeps the selected row's top at or below mid-screen plus one gap, the top of the
            // grid area; if it is higher, the grid shifts down by the shortfall.
            if (this.stickerScrollY + this.stickerGap + (this.stickerIndex / this.stickerColumns) * (this.stickerGap + 65) < this.height / 2 + this.stickerGap)
            {
              this.stickerScrollY += this.height / 2 + this.stickerGap - (this.stickerScrollY + this.stickerGap + (this.stickerIndex / this.stickerColumns) * (this.stickerGap + 65));
            }
          } else if (this.emoticonPickerOpen)
          {
            if (this.emoticonIndex > (this.emoticonColumns - 1))
            {
              this.emoticonIndex -= this.emoticonColumns;
            }

            // Same rule for emoticons; their top limit is just below the transparent strip.
            if (this.emoticonScrollY + this.emoticonGap + (this.emoticonIndex / this.emoticonColumns) * (this.emoticonGap + 80) < Main.componentTransparent.getHeight() + this.emoticonGap)
            {
              this.emoticonScrollY += Main.componentTransparent.getHeight() + this.emoticonGap - (this.emoticonScrollY + this.emoticonGap + (this.emoticonIndex / this.emoticonColumns) * (this.emoticonGap + 80));
            }
          }
        }
        break;
      case LEFT:
        // In the sticker or emoticon picker, LEFT steps back one cell, crossing to the end of the
        // previous row, and it does nothing in the add, edit and delete dialogs. Otherwise it
        // moves left through the option or text menu tiles.
        if (this.addContactOpen || this.editContactOpen || this.deleteConfirmOpen || this.stickerPickerOpen || this.emoticonPickerOpen)
        {
          if (!this.addContactOpen && !this.editContactOpen && !this.deleteConfirmOpen)
          {
            if (this.stickerPickerOpen)
            {
              if (this.stickerIndex > 0)
              {
                --this.stickerIndex;
                // Stepping back from the first cell of a row lands on the previous row, which may
                // need the same downward grid shift as UP.
                if (this.stickerScrollY + this.stickerGap + (this.stickerIndex / this.stickerColumns) * (this.stickerGap + 65) < this.height / 2 + this.stickerGap)
                {
                  this.stickerScrollY += this.height / 2 + this.stickerGap - (this.stickerScrollY + this.stickerGap + (this.stickerIndex / this.stickerColumns) * (this.stickerGap + 65));
                }
              }
            } else if (this.emoticonPickerOpen)
            {
              if (this.emoticonIndex > 0)
              {
                --this.emoticonIndex;
                if (this.emoticonScrollY + this.emoticonGap + (this.emoticonIndex / this.emoticonColumns) * (this.emoticonGap + 80) < Main.componentTransparent.getHeight() + this.emoticonGap)
                {
                  this.emoticonScrollY += Main.componentTransparent.getHeight() + this.emoticonGap - (this.emoticonScrollY + this.emoticonGap + (this.emoticonIndex / this.emoticonColumns) * (this.emoticonGap + 80));
                }
              }
            }
          }
        } else if (this.optionMenuOpen)
        {
          // LEFT stops at the first tile; the menus do not wrap around.
          if (this.optionIndex > 1)
          {
            --this.optionIndex;
          }
        } else if (this.textMenuOpen)
        {
          if (this.textOptionIndex > 1)
          {
            --this.textOptionIndex;
          }
        }
        break;
      case DOWN:
        // DOWN mirrors UP: it moves to the next contact, up to size() - 1, or to the phone field
        // in the add and edit dialogs.
        if (!this.addContactOpen && !this.editContactOpen && !this.deleteConfirmOpen && !this.stickerPickerOpen && !this.emoticonPickerOpen)
        {
          if (!this.optionMenuOpen && this.selectedIndex < main.contactList.size() - 1)
          {
            ++this.selectedIndex;
            // If the row's bottom would pass 10 pixels above the footer, the list shifts up by the
            // overshoot. Example: height 320, footerHeight 30, rowHeight 40, listScrollY 60,
            // moving to row 7: the bottom is 60 + 240 + 40 = 340, which passes 280, so listScrollY
            // drops by 60 to 0.
            if (this.listScrollY + (this.selectedIndex - 1) * this.rowHeight + this.rowHeight > this.height - this.footerHeight - 10)
            {
              this.listScrollY -= this.listScrollY + (this.selectedIndex - 1) * this.rowHeight + this.rowHeight - (this.height - this.footerHeight - 10);
            }
          }
        } else if (this.addContactOpen)
        {
          if (this.editField < 2)
          {
            ++this.editField;
          }
        } else if (this.editContactOpen)
        {
          if (this.editField < 2)
          {
            ++this.editField;
          }
        } else if (!this.deleteConfirmOpen)
        {
          if (this.stickerPickerOpen)
          {
            // When 48 is not a multiple of the column count, the last row is short, so a step that
            // would pass index 47 lands on 47. Example with 5 columns: index 41 moves to 46, while
            // index 42 or higher jumps to 47. With 4 columns every row is full, and indices 44 to
            // 47 stay where they are.
            if ((48 % this.stickerColumns) > 0)
            {
              if (this.stickerIndex < (48 - 1) - this.stickerColumns)
              {
                this.stickerIndex += this.stickerColumns;
              } else
              {
                this.stickerIndex = 48 - 1;
              }
            } else if (this.stickerIndex <= (48 - 1) - this.stickerColumns)
            {
              this.stickerIndex += this.stickerColumns;
            }

            // If the selected row's bottom edge plus one gap passes the top of the footer, the
            // grid moves up by the overshoot.
            if (this.stickerScrollY + this.stickerGap + (this.stickerIndex / this.stickerColumns) * (this.stickerGap + 65) + 65 + this.stickerGap > this.height - this.footerHeight)
            {
              this.stickerScrollY -= this.stickerScrollY + this.stickerGap + (this.stickerIndex / this.stickerColumns) * (this.stickerGap + 65) + 65 - (this.height - this.footerHeight) + this.stickerGap;
            }
          } else if (this.emoticonPickerOpen)
          {
            // Same rule for the 5 emoticons. Example with 3 columns: index 0 moves to 3, and index
            // 1, 2 or 3 moves to 4.
            if ((5 % this.emoticonColumns) > 0)
            {
              if (this.emoticonIndex < (5 - 1) - this.emoticonColumns)
              {
                this.emoticonIndex += this.emoticonColumns;
              } else
              {
                this.emoticonIndex = 5 - 1;
              }
            } else if (this.emoticonIndex <= (5 - 1) - this.emoticonColumns)
            {
              this.emoticonIndex += this.emoticonColumns;
            }

            if (this.emoticonScrollY + this.emoticonGap + (this.emoticonIndex / this.emoticonColumns) * (this.emoticonGap + 80) + 80 + this.emoticonGap > this.height - this.footerHeight)
            {
              this.emoticonScrollY -= this.emoticonScrollY + this.emoticonGap + (this.emoticonIndex / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - (this.height - this.footerHeight) + this.emoticonGap;
            }
          }
        }
        break;
      case RIGHT:
        // RIGHT steps forward through sticker cells (up to 47) or emoticon cells (up to 4),
        // scrolling like DOWN, or through option tiles (up to 4) and text tiles (up to 2).
        if (this.addContactOpen || this.editContactOpen || this.deleteConfirmOpen || this.stickerPickerOpen || this.emoticonPickerOpen)
        {
          if (!this.addContactOpen && !this.editContactOpen && !this.deleteConfirmOpen)
          {
            if (!this.stickerPickerOpen)
            {
              if (this.emoticonPickerOpen)
              {
                if (this.emoticonIndex < 4)
                {
                  ++this.emoticonIndex;
                  if (this.emoticonScrollY + this.emoticonGap + (this.emoticonIndex / this.emoticonColumns) * (this.emoticonGap + 80) + 80 + this.emoticonGap > this.height - this.footerHeight)
                  {
                    this.emoticonScrollY -= this.emoticonScrollY + this.emoticonGap + (this.emoticonIndex / this.emoticonColumns) * (this.emoticonGap + 80) + 80 - (this.height - this.footerHeight) + this.emoticonGap;
                  }
                }
              }
            } else if (this.stickerIndex < 48 - 1)
            {
              ++this.stickerIndex;
              if (this.stickerScrollY + this.stickerGap + (this.stickerIndex / this.stickerColumns) * (this.stickerGap + 65) + 65 + this.stickerGap > this.height - this.footerHeight)
              {
                this.stickerScrollY -= this.stickerScrollY + this.stickerGap + (this.stickerIndex / this.stickerColumns) * (this.stickerGap + 65) + 65 - (this.height - this.footerHeight) + this.stickerGap;
              }
            }
          }
        } else if (this.optionMenuOpen)
        {
          if (this.optionIndex < 4)
          {
            ++this.optionIndex;
          }
        } else if (this.textMenuOpen)
        {
          if (this.textOptionIndex < 2)
          {
            ++this.textOptionIndex;
          }
        }
        break;
      case FIRE:
        // FIRE acts on whatever has focus: an option tile, a text menu entry, a list row, a dialog
        // field, the delete confirmation, or the sticker or emoticon choice.
        if (!this.addContactOpen && !this.editContactOpen && !this.deleteConfirmOpen && !this.stickerPickerOpen && !this.emoticonPickerOpen)
        {
          if (this.optionMenuOpen)
          {
            // A new contact starts with both fields cleared, so the previous entry is not carried
            // over.
            if (this.optionIndex == 1)
            {
              this.phoneNumber = "";
              this.contactName = "";
              this.addContactOpen = true;
            } else if (this.optionIndex == 2)
            {
              // Edit, delete and call need at least one contact (size() > 1); with none, FIRE on
              // these tiles does nothing.
              if (main.contactList.size() > 1 && main.contactList != null)
              {
                // The edit dialog works on a copy of the selected name and number; the list entry
                // changes only when -6 saves.
                this.contactName = ((StringPair) main.contactList.elementAt(this.selectedIndex)).name;
                this.phoneNumber = ((StringPair) main.contactList.elementAt(this.selectedIndex)).number;
                this.editContactOpen = true;
              }
            } else if (this.optionIndex == 3)
            {
              if (main.contactList.size() > 1 && main.contactList != null)
              {
                this.deleteConfirmOpen = true;
              }
            } else if (this.optionIndex == 4)
            {
              if (main.contactList.size() > 1 && main.contactList != null)
              {
                String number = ((StringPair) main.contactList.elementAt(this.selectedIndex)).number;

                try
                {
                  // Asks the platform to dial the number through a tel: URL. A
                  // ConnectionNotFoundException is swallowed, and the menu closes either way.
                  this.main.platformRequest("tel:" + number);
                } catch (ConnectionNotFoundException e)
                {
                  ;
                }

                this.optionMenuOpen = false;
              }
            }
          } else if (this.textMenuOpen)
          {
            // Both entries leave textMenuOpen set. The picker is drawn over the text menu, and
            // closing the picker with -7 returns to it.
            if (this.textOptionIndex == 1)
            {
              this.emoticonPickerOpen = true;
            } else if (this.textOptionIndex == 2)
            {
              this.stickerPickerOpen = true;
            }
          } else if (!this.optionMenuOpen && !this.textMenuOpen)
          {
            // In home mode FIRE opens the text/sticker menu, which needs a contact. Otherwise the
            // canvas is acting as a picker and hands back the selected number.
            if (this.isHome)
            {
              // In home mode, FIRE on a row opens the text menu, but only when there is a contact
              // to send to.
              if (main.contactList.size() > 1)
              {
                this.textMenuOpen = true;
              }
            } else if (!this.isHome)
            {
              if (this.openedFromChat)
              {
                if (main.contactList.size() > 1)
                {
                  // In picker mode, the selected number is written into the caller's contactBox.
                  // With an empty list, the box is still shown but its text is left unchanged.
                  this.main.chatCanvas.contactBox.setString(((StringPair) main.contactList.elementAt(this.selectedIndex)).number);
                }

                this.display.setCurrent(this.main.chatCanvas.contactBox);
              } else if (!this.openedFromChat)
              {
                if (main.contactList.size() > 1)
                {
                  this.main.homeCanvas.contactBox.setString(((StringPair) main.contactList.elementAt(this.selectedIndex)).number);
                }

                this.display.setCurrent(this.main.homeCanvas.contactBox);
              }
            }
          }
        } else if (this.addContactOpen)
        {
          // In the add dialog, FIRE opens the TextBox for the focused field; commandAction stores
          // the result and returns to this canvas.
          if (this.editField == 1)
          {
            this.display.setCurrent(this.nameBox);
          } else if (this.editField == 2)
          {
            this.display.setCurrent(this.phoneBox);
          }
        } else if (this.editContactOpen)
        {
          if (this.editField == 1)
          {
            // The edit dialog pre-fills the TextBox with the current value, so the user edits it
            // rather than typing it again.
            this.nameBox.setString(this.contactName);
            this.display.setCurrent(this.nameBox);
          } else if (this.editField == 2)
          {
            this.phoneBox.setString(this.phoneNumber);
            this.display.setCurrent(this.phoneBox);
          }
        } else if (this.deleteConfirmOpen)
        {
          // Removes the selected contact; if it was the last row, the selection steps back one so
          // it still points at a contact. Example: size 4 (three contacts) with row 3 selected
          // leaves size 3, equal to selectedIndex, so the selection becomes 2. listScrollY is left
          // unchanged.
          main.contactList.removeElementAt(this.selectedIndex);
          if (this.selectedIndex > 1 && this.selectedIndex == main.contactList.size())
          {
            --this.selectedIndex;
          }
          // contactChanged is set after every add, edit and delete made from this canvas.
          main.contactChanged = true;
          this.deleteConfirmOpen = false;
          this.optionMenuOpen = false;
        } else if (this.stickerPickerOpen)
        {
          // A locked sticker is not sent; a toast is shown instead, and textBounds.x centres its
          // wrap box horizontally.
          if(main.homeCanvas.containsValue(stickerIndex, main.lockedItems))
          {        
            this.toastVisible = true;
            this.toastText = "teruslah pakai UnYu untuk membuka stiker ini";
            this.toastExpiry = System.currentTimeMillis() + toastDurationMs;
            this.textBounds.x = (this.width - this.textBounds.width) / 2;
          }else
          {
            // Row and column of the sticker on the 8-per-row sheet; the > 0 checks only skip
            // divisions whose result would be 0 anyway.
            int row = 0;
            if (this.stickerIndex > 0)
            {
              row = this.stickerIndex / 8;
            }

            int column = 0;
            if (this.stickerIndex > 0)
            {
              column = this.stickerIndex % 8;
            }

            // sticker code: zero-padded half row, then row and column
            int halfRow = row / 2;
            // Example: index 19 gives row 2, column 3 and half row 1, so the prefix is "01", the
            // code is "0123" and the message text is "stikerunyu0123".
            String prefix = Integer.toString(halfRow);
            if (halfRow < 10)
            {
              prefix = "0" + Integer.toString(halfRow);
            }

            String code = prefix + "" + Integer.toString(row) + "" + Integer.toString(column);

            // The sticker goes to the selected contact's number. The picker and text menu
            // close before the chat canvas is shown.
            this.smsSender.queueSms(((StringPair) main.contactList.elementAt(this.selectedIndex)).number, "stikerunyu" + code);
            this.stickerPickerOpen = false;
            this.textMenuOpen = false;
            // The resolver is created once and then reused; every sticker that is sent starts a
            // new thread to run it.
            if (this.main.chatResolver == null)
            {
              this.main.chatResolver = new MessageResolver(this.main.chatCanvas, this.main);
            }

            new Thread(this.main.chatResolver).start();

            this.display.setCurrent(this.main.chatCanvas);
          }
        } else if (this.emoticonPickerOpen)
        {
          // FIRE in the emoticon picker opens the message box. emoticonIndex stays set and becomes
          // the message prefix in commandAction.
          this.display.setCurrent(this.messageBox);
        }
        break;
      default:
        break;
    }

    // Raw key -6 in home mode opens the option menu, runs the same tile actions as FIRE, or
    // confirms the open dialog; in picker mode it is ignored.
    if (keyCode == -6)
    {
      if (this.isHome)
      {
        if (!this.addContactOpen && !this.editContactOpen && !this.deleteConfirmOpen && !this.stickerPickerOpen && !this.emoticonPickerOpen)
        {
          if (!this.optionMenuOpen)
          {
            this.optionMenuOpen = true;
          } else if (this.optionMenuOpen)
          {
            if (this.optionIndex == 1)
            {
              this.contactName = "";
              this.phoneNumber = "";
              this.addContactOpen = true;
            } else if (this.optionIndex == 2)
            {
              if (main.contactList.size() > 1 && main.contactList != null)
              {
                this.contactName = ((StringPair) main.contactList.elementAt(this.selectedIndex)).name;
                this.phoneNumber = ((StringPair) main.contactList.elementAt(this.selectedIndex)).number;
                this.editContactOpen = true;
              }
            } else if (this.optionIndex == 3)
            {
              if (main.contactList.size() > 1 && main.contactList != null)
              {
                this.deleteConfirmOpen = true;
              }
            } else if (this.optionIndex == 4)
            {
              if (main.contactList.size() > 1 && main.contactList != null)
              {
                String number = ((StringPair) main.contactList.elementAt(this.selectedIndex)).number;

                try
                {
                  this.main.platformRequest("tel:" + number);
                } catch (ConnectionNotFoundException e)
                {
                  ;
                }

                this.optionMenuOpen = false;
              }
            }
          }
        } else if (this.addContactOpen)
        {
          // Saving needs both a name and a number; if either is empty, the key does nothing and
          // the dialog stays open.
          if (!this.contactName.equals("") && !this.phoneNumber.equals(""))
          {
            // An add goes through only while size() is below maxContacts (16). That allows at most
            // 16 entries, of which rows show indices 1 to 15. Any further add shows the toast and
            // discards the entry.
            if (main.contactList.size() < maxContacts)
            {
              main.contactList.addElement(new StringPair(this.contactName, this.phoneNumber));
              main.contactChanged = true;
            } else
            {
              this.toastExpiry = System.currentTimeMillis() + toastDurationMs;
              this.toastVisible = true;
              this.toastText = maxContactsMessage;
            }

            // The dialog and the option menu close in both outcomes, and the entered fields are
            // cleared.
            this.addContactOpen = false;
            this.optionMenuOpen = false;
            this.contactName = "";
            this.phoneNumber = "";
          }
        } else if (this.editContactOpen)
        {
          // Edit replaces the entry at selectedIndex in place, under the same non-empty rule as
          // add.
          if (!this.contactName.equals("") && !this.phoneNumber.equals(""))
          {
            main.contactList.setElementAt(new StringPair(this.contactName, this.phoneNumber), this.selectedIndex);
            main.contactChanged = true;
            this.editContactOpen = false;
            this.optionMenuOpen = false;
            this.contactName = "";
            this.phoneNumber = "";
          }
        } else if (this.deleteConfirmOpen)
        {
          // Removes and adjusts the selection exactly as FIRE does on the confirmation.
          main.contactList.removeElementAt(this.selectedIndex);
          if (this.selectedIndex > 1 && this.selectedIndex == main.contactList.size())
          {
            --this.selectedIndex;
          }
          main.contactChanged = true;
          this.deleteConfirmOpen = false;
          this.optionMenuOpen = false;
        }
      }
    } else if (keyCode == -7)
    {
      // In home mode, raw key -7 backs out one layer: it closes the open dialog or picker, or else
      // the option or text menu, or else shows the home canvas. In picker mode it returns to the
      // caller's contactBox without touching its text.
      if (this.isHome)
      {
        if (!this.addContactOpen && !this.editContactOpen && !this.deleteConfirmOpen && !this.stickerPickerOpen && !this.emoticonPickerOpen)
        {
          if (!this.optionMenuOpen && !this.textMenuOpen)
          {
            this.display.setCurrent(this.main.homeCanvas);
          } else if (this.optionMenuOpen)
          {
            this.optionMenuOpen = false;
          } else if (this.textMenuOpen)
          {
            this.textMenuOpen = false;
          }
        } else if (this.addContactOpen)
        {
          this.addContactOpen = false;
        } else if (this.editContactOpen)
        {
          this.editContactOpen = false;
        } else if (this.deleteConfirmOpen)
        {
          this.deleteConfirmOpen = false;
        } else if (this.stickerPickerOpen)
        {
          this.stickerPickerOpen = false;
        } else if (this.emoticonPickerOpen)
        {
          this.emoticonPickerOpen = false;
        }
      } else if (!this.isHome)
      {
        if (this.openedFromChat)
        {
          this.display.setCurrent(this.main.chatCanvas.contactBox);
        } else if (!this.openedFromChat)
        {
          this.display.setCurrent(this.main.homeCanvas.contactBox);
        }
      }
    }

    // Every key press ends with a repaint, whether or not any state changed.
    this.repaint();
  }

  /**
   * Receives commands from the three TextBoxes. Name and phone OK store non-empty text and return
   * to this canvas, while empty text keeps the user in the box. Message OK sends the text with the
   * emoticon prefix and shows the chat canvas.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.nameOkCommand)
    {
      if (!this.nameBox.getString().equals(""))
      {
        this.contactName = this.nameBox.getString();
        this.display.setCurrent(this);
      }
    } else if (command == this.nameCancelCommand)
    {
      this.display.setCurrent(this);
    } else if (command == this.phoneOkCommand)
    {
      if (!this.phoneBox.getString().equals(""))
      {
        this.phoneNumber = this.phoneBox.getString();
        this.display.setCurrent(this);
      }
    } else if (command == this.phoneCancelCommand)
    {
      this.display.setCurrent(this);
    } else if (command == this.messageOkCommand)
    {
      // The prefix is "u", a two-digit index and a dash. emoticonIndex only runs from 0 to 4, so
      // it is always padded: index 2 with the text hello sends "u02-hello".
      String prefix = "u" + Integer.toString(this.emoticonIndex) + "-";
      if (this.emoticonIndex < 10)
      {
        prefix = "u0" + Integer.toString(this.emoticonIndex) + "-";
      }

      // The message goes to the contact highlighted when the text menu was opened; FIRE opens that
      // menu only when a contact exists.
      this.smsSender.queueSms(((StringPair) main.contactList.elementAt(this.selectedIndex)).number, prefix + this.messageBox.getString());
      this.stickerPickerOpen = false;
      this.emoticonPickerOpen = false;
      this.messageBox.setString("");
      this.textMenuOpen = false;
      this.display.setCurrent(this.main.chatCanvas);
    } else if (command == this.messageCancelCommand)
    {
      // Cancel clears the draft and returns to this canvas, where the emoticon picker is still
      // open.
      this.messageBox.setString("");
      this.display.setCurrent(this);
    } else if (command == this.messageSmileyCommand)
    {
      // The smiley picker is opened with contactInput set.
      EmoticonPickerCanvas picker = new EmoticonPickerCanvas(this.main, this.display);
      picker.contactInput = true;
      this.display.setCurrent(picker);
    }

    this.repaint();
  }

  private void drawHeader(Graphics graphics)
  {
    this.main.gradientBox(graphics, 1293004, 892341, 0, 0, headerWidth, headerHeight, 1);
    graphics.drawImage(Main.eyeLogo, logoWidth / 4, logoHeight / 4 - 2, Graphics.TOP | Graphics.LEFT);

    graphics.setColor(9558501);
    // Draws width / 10 dashes, each 7 pixels long, one every 10 pixels; a width of 240 gives 24
    // dashes, the last ending at x 237.
    for (int i = 0; i < width / 10; i++)
    {
      graphics.drawLine(i * 10, headerHeight - 3, i * 10 + 7, headerHeight - 3);
    }
  }

  /**
   * Draws the footer bar: a gradient band, a dashed top line, a raised rounded tab in the middle
   * with a dotted outline, and the left, centre and right labels.
   */
  private void drawSoftKeys(Graphics graphics, String left, String center, String right, int color)
  {
    this.main.gradientBox(graphics, 1293004, 892341, 0, height - footerHeight, footerWidth, footerHeight, 1);

    graphics.setColor(9558501);
    for (int i = 0; i < width / 10; i++)
    {
      graphics.drawLine(i * 10, this.height - this.footerHeight + 2, i * 10 + 7, this.height - this.footerHeight + 2);
    }

    graphics.setColor(15835679);

    // The tab's triangular peak rises 15 pixels above the footer. The rounded rectangle under it
    // reaches past the bottom of the screen, so only its top corners show.
    graphics.fillTriangle(width / 2, this.height - this.footerHeight - 15, this.width / 2 - 30, this.height - this.footerHeight - 5, this.width / 2 + 30, this.height - this.footerHeight - 5);

    graphics.fillRoundRect(this.width / 2 - 35, this.height - this.footerHeight - 5, 70, this.footerHeight + 30, 14, 14);

    graphics.setColor(16307870);
    graphics.setStrokeStyle(Graphics.DOTTED);

    graphics.drawLine(this.width / 2, this.height - this.footerHeight - 12, this.width / 2 - 27, this.height - this.footerHeight - 2);
    graphics.drawLine(this.width / 2, this.height - this.footerHeight - 12, this.width / 2 + 27, this.height - this.footerHeight - 2);

    graphics.drawLine(this.width / 2 - 32, this.height - this.footerHeight + 2, this.width / 2 - 32, this.height);
    graphics.drawLine(this.width / 2 + 32, this.height - this.footerHeight + 2, this.width / 2 + 32, this.height);

    graphics.setStrokeStyle(Graphics.SOLID);

    graphics.setColor(16777215);
    graphics.setFont(Main.FONT_BOLD);
    // The side labels sit 6 pixels lower than the centre label, which is raised onto the tab.
    graphics.drawString(left, 5, this.height - this.footerHeight + spacing / 4 + 2, Graphics.TOP | Graphics.LEFT);
    graphics.drawString(center, this.width / 2, this.height - this.footerHeight + spacing / 4 - 4, Graphics.HCENTER | Graphics.TOP);
    graphics.drawString(right, this.width - 5, this.height - this.footerHeight + spacing / 4 + 2, Graphics.TOP | Graphics.RIGHT);
  }

  /**
   * Covers the whole screen with the componentTransparent tile. The <= bounds add one more tile in
   * each direction, so a partial tile reaches the right and bottom edges; with a width of 240 and
   * 50-pixel tiles, columns 0 to 4 cover 250 pixels.
   */
  private void drawTiledBackground(Graphics graphics)
  {
    for (int column = 0; column <= this.width / Main.componentTransparent.getWidth(); ++column)
    {
      for (int row = 0; row <= this.height / Main.componentTransparent.getHeight(); ++row)
      {
        graphics.drawImage(Main.componentTransparent, column * Main.componentTransparent.getWidth(), row * Main.componentTransparent.getHeight(), Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   * Uses the same tiling, limited to the lower half of the screen and starting at height / 2.
   */
  private void drawLowerBackground(Graphics graphics)
  {
    for (int column = 0; column <= this.width/ Main.componentTransparent.getWidth(); ++column)
    {
      for (int row = 0; row <= (this.height / 2)/ Main.componentTransparent.getHeight(); ++row)
      {
        graphics.drawImage(Main.componentTransparent, column * Main.componentTransparent.getWidth(), row * Main.componentTransparent.getHeight() + (this.height / 2), Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   * Footer for dialogs and pickers: a row of tiles over the existing soft-key bar, and three white
   * bold labels placed a quarter of the small-font height below the footer top.
   */
  private void drawFooterLabels(Graphics graphics, String left, String center, String right, int color)
  {
    for (int i = 0; i <= this.width / Main.componentTransparent.getWidth(); ++i)
    {
      graphics.drawImage(Main.componentTransparent, i * Main.componentTransparent.getWidth(), this.height - this.footerHeight, Graphics.TOP | Graphics.LEFT);
    }

    graphics.setColor(16777215);
    graphics.setFont(Main.FONT_BOLD);
    graphics.drawString(left, 5, this.height - this.footerHeight + this.spacing / 4, Graphics.TOP | Graphics.LEFT);
    graphics.drawString(center, this.width / 2, this.height - this.footerHeight + this.spacing / 4, Graphics.HCENTER | Graphics.TOP);
    graphics.drawString(right, this.width - 5, this.height - this.footerHeight + this.spacing / 4, Graphics.TOP | Graphics.RIGHT);
  }

  /**
   * Called through Display.callSerially after each paint; it only requests another repaint, which
   * keeps the draw loop running.
   */
  public final void run()
  {
    this.repaint();
  }
}
