/*
 * Receives one message from the connection it is given, cuts the sender address down to the bare
 * number, and records the message twice: at the end of the popup's list and at the front of the
 * chat session. It then fills the current message fields and sets poppedUp. An IOException from
 * receive leaves all of these unchanged.
 */
package midlet;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.CharacterFrame;
import unnamed.ChatMessage;
import unnamed.ChatMessage2;
import unnamed.MessageResolver;

/**
 * Reads one message from port 3131 and hands it to the popup and the chat session. The home
 * canvas brings the popup up once currentFrom is set.
 */
public class IncomingSmsHandler implements Runnable {
    private Main main;
    private MessageConnection connection;

    public IncomingSmsHandler(Main main, MessageConnection connection) {
        this.main = main;
        this.connection = connection;
    }

    public void run() {
        try {
            // There is no loop around receive, so each run handles one message.
            Message message = connection.receive();
            // "sms://+6281234567890:3131" gives "+6281234567890".
            String sender = message.getAddress();
            if (sender.startsWith("sms://")) {
                sender = sender.substring(6);
            }
            if (sender.indexOf(':') >= 0) {
                // Cutting at the first colon drops the port.
                sender = sender.substring(0, sender.indexOf(':'));
            }
            String text = ((TextMessage) message).getPayloadText();
            String timeStamp = ChatMessage2.formatTime(message.getTimestamp().getTime());

            main.incomingSms = new ChatMessage(sender, text, timeStamp);
            main.popupCanvas.messages.addElement(main.incomingSms);
            // Points the popup at the entry just appended; a list of size 3 gives index 2.
            main.popupCanvas.currentIndex = main.popupCanvas.messages.size() - 1;
            // In the session, "Me" is the recipient and the sender is senderName, so the
            // ChatMessage2 constructor builds the prefix "@" + sender.
            main.smsPackage = new ChatMessage2("Me", text, timeStamp, sender, CharacterFrame.forMessage(text, Main.characterSmall));
            // Index 0 keeps the session newest first, and layoutMessages redoes the bubble layout
            // after the insert.
            main.chatCanvas.messages.insertElementAt(main.smsPackage, 0);
            main.chatCanvas.layoutMessages();
            // Built once and reused for every later message.
            if (main.popupResolver == null) {
                main.popupResolver = new MessageResolver(main.popupCanvas, main);
            }
            main.currentMessage = text;
            main.currentTimeStamp = timeStamp;
            // Set after the other current fields, because the home canvas acts on it.
            main.currentFrom = sender;
            main.poppedUp = true;
        } catch (IOException e) {
        }
    }
}
