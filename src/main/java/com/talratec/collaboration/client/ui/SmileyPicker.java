/*
 * Shows a popup grid of smiley buttons and keeps two lookup tables that link each smiley's text
 * shortcut to the string form of its icon. buildGUI creates the buttons. Each setButtonProperty
 * call adds one button to the panel and fills both tables, and buildGUI then collects the
 * shortcuts into an array. A click looks up the clicked button's icon in imagePathHash and hands
 * the matching shortcut to the owning ChatDialog. It then hides the popup and returns focus to the
 * dialog's text area.
 */
package com.talratec.collaboration.client.ui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class SmileyPicker extends JPopupMenu implements ActionListener {

    /**
     * Size passed to every smiley button; the GridLayout of smileyPanel sets the size the buttons
     * are finally laid out at.
     */
    public static final int BUTTON_WIDTH = 20;
    public static final int BUTTON_HEIGHT = 20;
    JButton confuseButton;
    JButton coolButton;
    JButton cryButton;
    JButton drawButton;
    JButton evilButton;
    JButton fatButton;
    JButton sadButton;
    JButton grinButton;
    JButton lolButton;
    JButton madButton;
    JButton greenButton;
    JButton razzButton;
    JButton redButton;
    JButton rollButton;
    JButton yellButton;
    JButton winkButton;
    JButton angelButton;
    JButton kissButton;
    JButton twistButton;
    JButton slimButton;
    JButton neutralButton;
    JButton surpriseButton;
    JButton smileyButton;
    JButton yawnButton;
    private ChatDialog dialog;
    /**
     * Maps a shortcut such as ":-)" to its icon's string form, which for an ImageIcon built from a
     * URL is the resource location.
     */
    public ConcurrentHashMap<String, String> imageShortcutHash = new ConcurrentHashMap<String, String>();
    /**
     * Reverse of imageShortcutHash, keyed by icon string; actionPerformed uses it to turn a
     * clicked button back into its shortcut. Both maps stay one-to-one because each of the 24
     * buttons below has its own image and its own shortcut.
     */
    public ConcurrentHashMap<String, String> imagePathHash = new ConcurrentHashMap<String, String>();
    /**
     * Filled once at the end of buildGUI from the keys of imageShortcutHash, so its order follows
     * the map's iteration, not the order in which the buttons were added.
     */
    public String shortcut[];
    private JPanel smileyPanel = new JPanel();

    public SmileyPicker(ChatDialog chatDialog) {

        // buildGUI never reads dialog, so it can run before the field is set; only actionPerformed
        // uses it.
        buildGUI();
        this.dialog = chatDialog;

    }

    /**
     * build GUI for current window
     */
    public void buildGUI() {
        setLayout(new GridLayout(1, 1));

        setSize(90, 95);
        setBackground(Color.WHITE);

        setBorderPainted(false);
        // Six rows of four cells hold exactly the 24 buttons added below; another button count
        // would change the grid's shape.
        smileyPanel.setLayout(new GridLayout(6, 4));
        //all objects of buttons
        confuseButton = new JButton();
        coolButton = new JButton();
        cryButton = new JButton();
        drawButton = new JButton();
        evilButton = new JButton();
        fatButton = new JButton();
        sadButton = new JButton();
        greenButton = new JButton();
        grinButton = new JButton();
        smileyButton = new JButton();
        lolButton = new JButton();
        neutralButton = new JButton();
        surpriseButton = new JButton();
        madButton = new JButton();
        razzButton = new JButton();
        redButton = new JButton();
        rollButton = new JButton();
        yellButton = new JButton();
        winkButton = new JButton();
        angelButton = new JButton();
        kissButton = new JButton();
        twistButton = new JButton();
        slimButton = new JButton();
        yawnButton = new JButton();
        //properties of buttons
        setButtonProperty(confuseButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/confuse.png", "Confuse", ":-s");
        setButtonProperty(coolButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/cool.png", "Cool", ":-c");
        setButtonProperty(cryButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/cry.png", "Cry", ":`-(");
        setButtonProperty(drawButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/eek.png", "Eek", ":ee-");
        setButtonProperty(evilButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/evil.png", "Evil", ">:)");
        setButtonProperty(greenButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/green.png", "Green", "G:>");
        setButtonProperty(grinButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/grin.png", "Grin", ">-)");
        setButtonProperty(madButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/mad.png", "Mad", "x-(");
        setButtonProperty(neutralButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/neutral.png", "Neutral", ":N)");
        setButtonProperty(razzButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/razz.png", "Razz", "R:Z)");
        setButtonProperty(redButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/red.png", "Red", ":-{");
        setButtonProperty(sadButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/sad.png", "Sad", ":-(");
        setButtonProperty(smileyButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/smiley.png", "Smiley", ":-)");
        setButtonProperty(surpriseButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/surprise.png", "Surprise", ":o");
        setButtonProperty(winkButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/wink.png", "Wink", "'-)");
        setButtonProperty(yellButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/yell.png", "Yell", ":-0");
        setButtonProperty(angelButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/angel.png", "Angel", "O:)");
        setButtonProperty(kissButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/kiss.png", "Kiss", ":*");
        setButtonProperty(slimButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/slim.png", "Slim", ":=)");
        setButtonProperty(fatButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/fat.png", "Fat", ",-)");
        setButtonProperty(lolButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/lol.png", "Lol", ":->");
        setButtonProperty(rollButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/roll.png", "Roll", ":e-");
        setButtonProperty(twistButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/twist.png", "Twist", ">:8)");
        setButtonProperty(yawnButton, BUTTON_WIDTH, BUTTON_HEIGHT, "/Images/yawn.png", "Yawn", "-o");
        add(smileyPanel);
        //smiley shorcuts
        shortcut = new String[imageShortcutHash.size()];
        shortcut = imageShortcutHash.keySet().toArray(shortcut);
    }

    /**
     * this methode also adds the butto to the smiley panel and puts icon strimg in the image hash and shortcut code to the
     * shortcut hash
     *
     * @param button
     * @param width
     * @param height
     * @param source
     * @param toolTip
     * @param shorCutCode
     */
    public void setButtonProperty(JButton button, int width, int height, String source, String toolTip, String shorCutCode) {
        button.setSize(width, height);
        button.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        button.setBackground(getBackground());
        button.setIcon(new ImageIcon(getClass().getResource(source)));
        button.setToolTipText(toolTip);
        button.addActionListener(this);
        smileyPanel.add(button);
        // The icon's string form links the two maps; a second button with the same image or the
        // same shortcut would overwrite the earlier entry.
        imageShortcutHash.put(shorCutCode, button.getIcon().toString());
        imagePathHash.put(button.getIcon().toString(), shorCutCode);
    }

    /**
     * ActionListner for any action performed on the button in this window this will retrive the icon path from the
     * imagePathHash and send the shotcut code( as string Ex::= for smiley Icon shortcut will be  ":-)")to the ChatDialogue
     *
     * @param ae
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // This class is the listener only for the buttons set up in setButtonProperty, so the
        // source is always a JButton with a registered icon.
        String path = ((JButton) ae.getSource()).getIcon().toString();
        // An icon missing from imagePathHash makes the click do nothing.
        if (imagePathHash.containsKey(path)) {
            String shortcut = imagePathHash.get(path);
            // Only the shortcut text goes to the dialog; hiding the popup, showing the dialog and
            // focusing its textArea lets the user keep typing straight after picking.
            dialog.setSmiley(shortcut);
            setVisible(false);
            dialog.setVisible(true);
            dialog.textArea.requestFocus();
        } // if

    }

    public String setSmiley(String message) {


        return message;
    }

    public String[] getShortcut() {
        return shortcut;
    }


}
