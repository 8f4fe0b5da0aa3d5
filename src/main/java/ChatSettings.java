/*
 * Holds the chat font and contact defaults in public, mutable fields with fixed starting values.
 */
import java.util.Vector;

/**
 * The chat settings that saveSettings packs into key "31".
 */
public final class ChatSettings {

    public String fontFace = "Arial";
    public int fontSize = 10;
    public boolean boldText = false;
    public boolean italicText = false;
    public boolean underlineText = false;
    public int smallFontSize = 10;
    public ContactId defaultContact = new ContactId("");
    public Vector contacts = new Vector();
}
