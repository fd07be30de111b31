/*
 * Builds an abstract Swing login form. A subclass finishes it by supplying onLogin and onCancel,
 * which the Login and Cancel buttons and the Enter and Escape keys all call. The constructor fills
 * the user, password and proxy fields from the shared ClientConfiguration. It then stacks a logo,
 * the input grid, a hidden message strip and hidden change-password and proxy sections above the
 * buttons. Showing or hiding one of those sections also grows or shrinks the enclosing frame by
 * that section's preferred height, so the frame passed in is resized while the form is in use.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.util.ui.FormUtility;
import com.talratec.collaboration.util.ui.OvalBorder;
import com.talratec.collaboration.util.ui.TextFieldLimit;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Login Panel
 * 
 */
public abstract class LoginPanel extends JPanel {

    /**
     * Shared configuration read while fields are built: the remember and proxy boxes take their
     * first state from it, and the constructor copies its stored user, password and proxy values
     * into the text fields.
     */
    ClientConfiguration preference = ClientConfiguration.getInstance();

    /**
     * Uses the JTextField(Document, text, columns) constructor: the document is a TextFieldLimit
     * built with 15 and the field is 8 columns wide; the three password fields below use a
     * TextFieldLimit built with 8.
     */
    JTextField userIdField = new JTextField(new TextFieldLimit(15,true), "", 8);

    JPasswordField passwordField = new JPasswordField(new TextFieldLimit(8,false), "", 8);

    JPasswordField newPasswordField = new JPasswordField(new TextFieldLimit(8,false), "", 8);

    JPasswordField confirmPasswordField = new JPasswordField(new TextFieldLimit(8,false), "", 8);

    /**
     * Built in a field initializer, so the button exists before the constructor body runs; its
     * action only forwards to the subclass's onLogin, as the Cancel button's does to onCancel.
     */
    JButton loginButton = createButton(new AbstractAction("Login") {

        @Override
        public void actionPerformed(ActionEvent e) {
            onLogin();
        }
    }, true);

    JButton cancelButton = createButton(new AbstractAction("Cancel") {

        @Override
        public void actionPerformed(ActionEvent e) {
            onCancel();
        }
    }, true);

    private final Dimension fieldMinSize = new Dimension(20, 12);

    protected JCheckBox rememberMeCheckBox = new JCheckBox("Remember", preference.isRemember());

    protected JCheckBox proxyCheckBox = new JCheckBox("Proxy Settings", preference.isProxyEnabled());

    protected JTextField proxyIpTextfield = new JTextField();

    protected JSpinner proxyPortSpinner = new JSpinner();

    protected JTextField proxyIDField = new JTextField();

    protected JPasswordField proxyPasswordField = new JPasswordField();

    protected JCheckBox changePasswordCheckBox = new JCheckBox("Change password");

    JPanel inputBox = new JPanel(new GridBagLayout());

    JPanel proxyPanel = new JPanel(new GridBagLayout());

    JPanel changePassPanel = new JPanel(new GridBagLayout());

    JPanel messagePanel = new JPanel();

    JLabel messageLabel = new JLabel();

    OvalBorder ovalBorder = new OvalBorder(6, 6, Color.WHITE, Color.WHITE);

    /**
     * Frame that setFrameSize resizes; it must be non-null before any section is toggled,
     * including the proxy section the constructor opens when the stored preference has proxy
     * enabled.
     */
    final JFrame container;

    /**
     * True until the first non-empty message grows the frame; after that showMessagePanel shows
     * messages without growing the frame again.
     */
    private boolean size = true;

    private Color defaultBackgroundColor = new Color(216, 228, 241);

    /**
     * Binds Enter and Escape on this panel to the same subclass hooks as the Login and Cancel
     * buttons, so keys and buttons lead to the same handling.
     */
    public void initKeyMaps() {
        UIUtilities.addInputMap(this, KeyEvent.VK_ENTER, 0, new AbstractAction("Login") {

            @Override
            public void actionPerformed(ActionEvent e) {
                onLogin();
            }
        });
        UIUtilities.addInputMap(this, KeyEvent.VK_ESCAPE, 0, new AbstractAction("cancel") {

            @Override
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
    }

    private Box initLogo() {
        JLabel logoLabel = new JLabel(ClientConstants.getIcon("/Images/logo.png"), JLabel.CENTER) {

            @Override
            public void paintComponent(Graphics g1) {
                Graphics2D g = (Graphics2D) g1;
                Color c1 = new Color(236, 236, 236);
                Color c2 = new Color(192, 206, 240);
                // Paints a rounded gradient, blue at the top fading to light gray at the bottom,
                // under the label before super paints the icon over it; the page background runs
                // the opposite way.
                g.setPaint(new GradientPaint(0.0f, 0.0f, c2, 0.0f, getHeight(), c1));
                g.fillRoundRect(0, 0, getWidth(), getHeight(), 12, 12);
                super.paintComponent(g);
            }
        };

        logoLabel.setBorder(ovalBorder);
        Box logoBox = Box.createHorizontalBox();
        logoBox.add(Box.createHorizontalGlue());
        logoBox.add(logoLabel);
        logoBox.add(Box.createHorizontalGlue());

        return logoBox;
    }

    private void initChangePassPanel() {
        // change password panel
        FormUtility changePassformUtility = new FormUtility();
        changePassformUtility.addLabel("NewPassword:   ", changePassPanel);
        changePassformUtility.addLastField(newPasswordField, changePassPanel);
        changePassformUtility.addLabel("ConfirmPass:", changePassPanel);
        changePassformUtility.addLastField(confirmPasswordField, changePassPanel);
        // The checkbox toggles this section and the frame height together through
        // showChangePassword.
        changePasswordCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showChangePassword();
            }
        });
        changePassPanel.setBorder(new TitledBorder(ovalBorder, "Change Password",
            TitledBorder.LEFT, TitledBorder.TOP, null, Color.BLACK));
        changePassPanel.doLayout();
        // Caps the section at the input grid's preferred size, so initInputPanel must already have
        // run; the constructor calls it first.
        changePassPanel.setMaximumSize(inputBox.getPreferredSize());
        changePassPanel.setOpaque(false);
        // Starts hidden, so the frame does not yet include its height; showChangePassword adds
        // that height when the box is checked.
        changePassPanel.setVisible(false);
    }

    private void initProxyPanel() {
        // proxy panel
        FormUtility proxyformUtility = new FormUtility();
        proxyformUtility.addLabel("Ip:", proxyPanel);
        proxyformUtility.addLastField(proxyIpTextfield, proxyPanel);
        proxyformUtility.addLabel("Port:", proxyPanel);
        proxyformUtility.addLastField(proxyPortSpinner, proxyPanel);
        proxyformUtility.addLabel("User:", proxyPanel);
        proxyformUtility.addLastField(proxyIDField, proxyPanel);
        proxyformUtility.addLabel("Password:", proxyPanel);
        proxyformUtility.addLastField(proxyPasswordField, proxyPanel);
        proxyCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showProxySettings();
            }
        });
        proxyPanel.setBorder(new TitledBorder(ovalBorder, "Proxy Settings",
            TitledBorder.LEFT, TitledBorder.TOP, null, Color.BLACK));
        proxyPanel.doLayout();
        // Same cap as the change-password section, read from the input grid built earlier.
        proxyPanel.setMaximumSize(inputBox.getPreferredSize());
        proxyPanel.setOpaque(false);
        // Hidden at first; the constructor opens it at the end when the stored proxy preference is
        // on.
        proxyPanel.setVisible(false);
    }

    private void initInputPanel() {
        // login panel
        FormUtility formUtility = new FormUtility();
        formUtility.addLabel("UserId: ", inputBox);
        formUtility.addLastField(userIdField, inputBox);
        formUtility.addLabel("Password: ", inputBox);
        formUtility.addLastField(passwordField, inputBox);

        // An empty label precedes each checkbox, keeping the same label-then-field pattern as the
        // text rows above.
        formUtility.addLabel("", inputBox);
        formUtility.addLastField(rememberMeCheckBox, inputBox);
        formUtility.addLabel("", inputBox);
        formUtility.addLastField(proxyCheckBox, inputBox);
        formUtility.addLabel("", inputBox);
        formUtility.addLastField(changePasswordCheckBox, inputBox);
        inputBox.setBorder(new CompoundBorder(new EmptyBorder(4, 4, 4, 4), ovalBorder));
        inputBox.setOpaque(false);
        inputBox.doLayout();
        // Fixing the maximum at the preferred size keeps the vertical BoxLayout from stretching
        // the grid; the proxy and change-password sections reuse this size as their cap.
        inputBox.setMaximumSize(inputBox.getPreferredSize());
    }

    private void initMessagePanel() {
        JPanel inlinePanel = new JPanel();

        inlinePanel.setOpaque(false);
        inlinePanel.setBackground(defaultBackgroundColor);
        inlinePanel.setLayout(new BoxLayout(inlinePanel, BoxLayout.X_AXIS));
        inlinePanel.add(new JLabel(ClientConstants.ICON_ERROR));
        inlinePanel.add(Box.createHorizontalStrut(8));
        inlinePanel.add(messageLabel);
        messagePanel.add(inlinePanel);
        // This local border shadows the white ovalBorder field and gives the message strip a blue
        // outline.
        OvalBorder ovalBorder = new OvalBorder(6, 6, Color.BLUE, Color.BLUE);
        messagePanel.setBorder(ovalBorder);
        messagePanel.doLayout();
        // Fixed 208 by 35 size; the 35 is the preferred height setFrameSize adds when the first
        // message appears.
        Dimension dim = new Dimension(208, 35);
        messagePanel.setSize(dim);
        messagePanel.setMaximumSize(dim);
        messagePanel.setPreferredSize(dim);
        messagePanel.setOpaque(false);
        messagePanel.setVisible(false);
    }

    /**
     * Login panel.
     * 
     * @param container
     *            frame
     */
    public LoginPanel(JFrame container) {
        this.container = container;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        changePasswordCheckBox.setOpaque(false);
        proxyCheckBox.setOpaque(false);
        rememberMeCheckBox.setOpaque(false);
        // The input grid is built first because the proxy and change-password sections read its
        // preferred size.
        initInputPanel();
        initProxyPanel();
        initChangePassPanel();
        initMessagePanel();

        // Button box
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(loginButton);
        buttonBox.add(Box.createHorizontalStrut(50));
        buttonBox.add(cancelButton);

        buttonBox.add(Box.createHorizontalGlue());

        // Stored values are copied in after the forms are built; the proxy port spinner is not
        // filled from the preference.
        userIdField.setText(preference.getUserid());
        passwordField.setText(preference.getPassword());
        proxyIpTextfield.setText(preference.getProxyIp());
        proxyIDField.setText(preference.getProxyUser());
        proxyPasswordField.setText(preference.getProxyPass());

        Box logoBox = initLogo();
        Box box2 = Box.createVerticalBox();
        box2.add(inputBox);
        box2.add(Box.createHorizontalGlue());

        // Glue at the top and bottom centres the stack vertically, while struts keep small fixed
        // gaps between sections.
        add(Box.createVerticalGlue());
        add(logoBox);
        add(Box.createVerticalStrut(5));
        add(box2);
        add(Box.createVerticalStrut(3));
        add(messagePanel);
        add(Box.createVerticalStrut(5));
        add(changePassPanel);
        add(Box.createVerticalStrut(5));
        add(proxyPanel);
        add(Box.createVerticalStrut(5));
        add(buttonBox);
        add(Box.createVerticalGlue());
        initKeyMaps();
        // Puts keyboard focus in the user id field each time the panel is shown.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                userIdField.requestFocusInWindow();
            }
        });
        // Opens the proxy section when the preference has it enabled, growing the frame by its
        // height; this comes last because setFrameSize packs the frame, so the layout must be
        // complete.
        if (proxyCheckBox.isSelected()) {
            showProxySettings();
        }
    }

    @Override
    public void setVisible(boolean flag) {
        // Focus is requested before the panel becomes visible, in addition to the componentShown
        // listener.
        userIdField.requestFocusInWindow();
        userIdField.requestFocus();
        super.setVisible(flag);
    }

    private void setFrameSize(boolean flag, JPanel panel) {
        // Adds the panel's preferred height to the frame height when flag is true and subtracts it
        // when false. For example, a 300 pixel frame and a 120 pixel proxy section give 420 on
        // show and 300 again on hide, while the width stays the same.
        int i = panel.getPreferredSize().height;
        if (!flag) {
            i *= -1;
        }
        int height = container.getHeight() + i;
        int width = container.getWidth();
        Dimension dim = new Dimension(width, height);
        container.setSize(dim);
        // Setting the preferred size as well makes pack, which sizes the window to its preferred
        // size, keep the new height instead of recomputing one from the contents.
        container.setPreferredSize(dim);
        container.pack();
    }

    private void showChangePassword() {
        // Follows the checkbox state. Showing adds the section's height and hiding removes the
        // same amount, so the frame returns to its old height as long as the section's preferred
        // height has not changed in between.
        if (changePasswordCheckBox.isSelected()) {
            changePassPanel.setVisible(true);
            setFrameSize(true, changePassPanel);
        } else {
            changePassPanel.setVisible(false);
            setFrameSize(false, changePassPanel);
        }
    }

    private void showProxySettings() {
        if (proxyCheckBox.isSelected()) {
            proxyPanel.setVisible(true);
            setFrameSize(true, proxyPanel);
        } else {
            proxyPanel.setVisible(false);
            setFrameSize(false, proxyPanel);
        }
    }

    /**
     * Message Panel
     */
    public void showMessagePanel(String message) {
        messageLabel.setText(message);
        // message must not be null because length() is called on it. An empty string hides the
        // strip but does not shrink the frame; for example, a first "LOGIN" grows a 400 pixel
        // frame to 435, and later messages leave it at 435.
        if (message.length() > 0) {
            messagePanel.setVisible(true);
            if (size) {
                setFrameSize(true, messagePanel);
                size = false;
            }
        } else {
            messagePanel.setVisible(false);
        }
        messageLabel.doLayout();
    }

    public abstract void onLogin();

    public abstract void onCancel();

    /**
     * Leaves only the logo and the message strip visible; the frame keeps its current size because
     * setFrameSize is not called.
     */
    public void disablePanel() {
        inputBox.setVisible(false);
        changePassPanel.setVisible(false);
        proxyPanel.setVisible(false);
        messagePanel.setVisible(true);
        loginButton.setVisible(false);
        cancelButton.setVisible(false);
    }

    /**
     * Stand-alone demo in a 200 by 400 frame, where Login shows "LOGIN" and Cancel hides the strip
     * with an empty message.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setSize(200, 400);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.add(new LoginPanel(frame) {

            @Override
            public
                    void
                    onLogin() {
                showMessagePanel("LOGIN");
            }

            @Override
            public
                    void
                    onCancel() {
                showMessagePanel("");
            }
        });
        frame.setVisible(true);
    }

    @Override
    public void paintComponent(Graphics g1) {
        Graphics2D g = (Graphics2D) g1;
        Color c1 = new Color(236, 236, 236);
        Color c2 = new Color(192, 206, 240);
        // Fills the whole panel with a vertical gradient, light gray at the top and blue at the
        // bottom.
        g.setPaint(new GradientPaint(0.0f, 0.0f, c1, 0.0f, getHeight(), c2));
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Gives each button a fixed 70 by 20 size by setting size, minimum, maximum and preferred, so
     * the horizontal Box can neither stretch nor shrink it; flag adds the white rounded border,
     * and both buttons pass true.
     */
    private JButton createButton(final Action action, boolean flag) {
        Dimension dim = new Dimension(70, 20);
        final JButton button = new JButton(action) {

        };
        button.setContentAreaFilled(false);
        button.setSelected(false);
        button.setOpaque(false);
        button.setBackground(defaultBackgroundColor);
        button.setSize(dim);
        button.setMaximumSize(dim);
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        if (flag) {
            button.setBorder(new CompoundBorder(new OvalBorder(4, 4, Color.WHITE, Color.WHITE), new EmptyBorder(3, 3, 3, 3)));
        }
        return button;

    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {}
}
