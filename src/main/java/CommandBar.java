/*
 * Records the commands it adds to one Displayable, so dispose can remove exactly those. attach
 * disposes first, so moving to a new target drops the old commands. Priorities follow the order of
 * adding, starting at 1.
 */
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The commands of one screen, added in order and removed together.
 */
public final class CommandBar {

    private final Vector commands = new Vector();
    private Displayable target;

    public void attach(Displayable d) {
        // On the first attach the list is empty, so the still-null target is never used.
        this.dispose();
        this.target = d;
    }

    public void addCommand(String label) {
        Command command = new Command(label, Command.SCREEN, this.commands.size() + 1);
        this.commands.addElement(command);
        this.target.addCommand(command);
    }

    public void setListener(Displayable d, CommandListener listener) {
        d.setCommandListener(listener);
    }

    public void dispose() {
        for (int i = 0; i < this.commands.size(); i++) {
            this.target.removeCommand((Command) this.commands.elementAt(i));
        }

        this.commands.removeAllElements();
    }
}
