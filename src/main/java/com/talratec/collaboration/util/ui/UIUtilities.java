/*
 * Shared Swing helpers for loading and scaling icons from the classpath, binding key strokes to
 * actions, and posting message dialogs. They also place windows relative to the screen, a parent
 * or a form, and wrap borders to outline components while debugging. UserInputDialog is a modal
 * base dialog: its Ok button leads to the abstract onOk, while its Close button and the Escape key
 * lead to the overridable cancel. It uses addInputMap for Escape and centerInParent to position
 * and show itself. main opens a small test frame that exercises a subclass.
 */
package com.talratec.collaboration.util.ui;

import com.talratec.collaboration.util.Logging;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class UIUtilities
{
    /**
     * Looks up the file relative to this class's package, or from the classpath root if the name
     * starts with "/". Any exception is treated as fatal: it is logged and the JVM exits with
     * status 1, so a null icon is never handed back.
     */
    public static ImageIcon getIcon(String file)
    {
        ImageIcon icon = null;

        try
        {
            URL resource = UIUtilities.class.getResource(file);
            icon = new ImageIcon(resource);
        }
        catch (Exception e)
        {
            Logging.critical("Failed to load " + file, e);
            System.exit(1);
        }

        return icon;
    }

    /**
     * Maps an action to a key stroke for when the component's window has the focus.
     * 
     * @param component
     * @param keyCode
     *            the key that is to be associated with the action.
     * @param modifiers
     *            the modifiers that are held down when the key is pressed.
     * @param action
     *            the action that is to be performed on the key stroke.
     * 
     */
    public static void addInputMap(JComponent component, int keyCode, int modifiers, Action action)
    {
        // WHEN_IN_FOCUSED_WINDOW makes the key work anywhere in the component's window, not only
        // when the component itself has focus.
        addInputMap(component, keyCode, modifiers, JComponent.WHEN_IN_FOCUSED_WINDOW, action);
    }

    /**
     * Maps an action to a key stroke under the given condition.
     * 
     * @param component
     * @param keyCode
     *            the key that is to be associated with the action.
     * @param modifiers
     *            the modifiers that are held down when the key is pressed.
     * @param condition
     *            the condition under which the action can be performed.
     * @param action
     *            the action that is to be performed on the key stroke.
     * 
     */
    public static void addInputMap(JComponent component, int keyCode, int modifiers, int condition,
            Action action)
    {
        // The action's NAME ties the input map to the action map, so an unnamed or empty-named
        // action is rejected with an Error, which a catch of Exception won't stop.
        String actionName = (String) action.getValue(AbstractAction.NAME);

        if (null != actionName && actionName.length() > 0)
        {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);

            InputMap inputMap = component.getInputMap(condition);

            // Only the last put counts: the stroke ends up mapped to actionName, replacing any
            // earlier binding for that stroke under this condition.
            inputMap.remove(keyStroke);
            inputMap.put(keyStroke, "none");
            inputMap.put(keyStroke, actionName);

            ActionMap actionMap = component.getActionMap();
            // The action map is keyed by name, so two actions with the same NAME on one component
            // replace each other, whichever key strokes they use.
            actionMap.put(actionName, action);
        }
        else
        {
            throw new Error("Action has no name");
        }
    }

    /**
     * 
     * @param component
     * @param message
     * @param title
     * @param messageType
     *            one of the values defined in the classJOptionPane
     */
    public static Object showMessageDialog(final Component component, final String message,
            final String title, final int messageType)
    {
        // The dialog is queued on the event thread, so this can be called from any thread and
        // returns at once. The true result comes back before the dialog appears and says nothing
        // about what the user did.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                JOptionPane.showMessageDialog(component, message, title, messageType);
            }
        });
        return true;
    }

    public static void centerOnScreen(Component component)
    {
        // Uses the full screen size rather than getDesktopBounds, so task bars are ignored.
        // Example: an 800x600 window on a 1920x1080 screen goes to (560, 240); a window larger
        // than the screen gets a negative coordinate.
        Dimension screenDim = component.getToolkit().getScreenSize();
        Rectangle windowRect = component.getBounds();

        component.setLocation((screenDim.width - windowRect.width) / 2,
                (screenDim.height - windowRect.height) / 2);

        // Positioning also shows the component and asks for focus, so callers needn't call
        // setVisible themselves; for a modal dialog this call blocks until the dialog closes.
        component.setVisible(true);
        component.requestFocus();
    }
    
    public static void centerInParent(Component component, Container parent)
    {
        // The parent must be showing, because getLocationOnScreen fails for a component that isn't
        // on screen.
        Point parentLocation = parent.getLocationOnScreen();
        Dimension parentSize = parent.getSize();
        Dimension componentSize = component.getSize();

        int x = parentLocation.x;
        int y = parentLocation.y;

        // Each axis is centred only if the parent is larger; otherwise the component lines up with
        // the parent's left or top edge. Example: a parent at (100, 50) sized 1000x800 and a
        // 400x200 dialog give (400, 350).
        if (parentSize.width > componentSize.width)
        {
            x += (parentSize.width - componentSize.width) / 2;
        }

        if (parentSize.height > componentSize.height)
        {
            y += (parentSize.height - componentSize.height) / 2;
        }
        
        // The screen size is only printed and plays no part in the position.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        System.out.println("Dimention is " + (int)screenSize.getWidth()
        		+ "x" + (int)screenSize.getHeight());
        		

        component.setLocation(x, y);

        component.setVisible(true);
        component.requestFocus();
    }
    
    public static void centerInForm(Component component, Component edtForm)
    {
        // Unlike centerInParent, the form's location is ignored: x and y start at 0, so only the
        // size difference counts. Example: a 200x100 component and a 600x400 form give (200, 150).
        int x = 0;
        int y = 0;

        Dimension componentSize = component.getSize();
        Dimension parentSize = edtForm.getSize();
        
        if (parentSize.width > componentSize.width)
        {
            x += (parentSize.width - componentSize.width) / 2;
        }

        if (parentSize.height > componentSize.height)
        {
            y += (parentSize.height - componentSize.height) / 2;
        }

        component.setLocation(x, y);

        component.setVisible(true);
        component.requestFocus();
    }

    public static void centerInParent(Component component)
    {
        // getParent must return a non-null container that is showing; for a window this is its
        // owner.
        centerInParent(component, component.getParent());
    }

    /**
     * Scales an image into 30x30 pixels
     * @param file The name of the image file
     * @return An ImageIcon scaled into 30x30 pixels
     */
    public static ImageIcon getScaledImage(String file)
    {
        // Unlike getIcon, a missing resource or load failure isn't caught here and reaches the
        // caller.
        ImageIcon imageIcon = new ImageIcon(UIUtilities.class.getResource(file));
        Image image = imageIcon.getImage(); // transform it 
        // Scales to exactly 30x30 whatever the source's aspect ratio, so non-square images are
        // stretched.
        Image newimg = image.getScaledInstance(30, 30,java.awt.Image.SCALE_FAST);
        return new ImageIcon(newimg);
    }
    
    @Deprecated
    public static void getUserInput(Container parent, String message, Action ok)
    {
        JTextField actionField = new JTextField(new TextFieldLimit(15, false), "", 15);
        final JDialog confnameDialog = new JDialog();

        JLabel questionLabel = new JLabel(message, UIManager.getIcon("OptionPane.informationIcon"), SwingConstants.LEFT);

        // The text field and dialog go into the ok action under "TEXT" and "DIALOG", so its
        // actionPerformed can read the input and close the dialog. Closing after Ok is up to that
        // action, since only Escape and Close dispose the dialog here.
        ok.putValue("TEXT", actionField);
        ok.putValue("DIALOG", confnameDialog);

        
        AbstractAction closeAction = new AbstractAction()
        {
            {
                putValue(AbstractAction.NAME, "Close");
            }

            public void actionPerformed(ActionEvent e)
            {
                confnameDialog.dispose();
            }
            
        };
        
        
        addInputMap(confnameDialog.getRootPane(), KeyEvent.VK_ESCAPE, 0, JComponent.WHEN_IN_FOCUSED_WINDOW, closeAction);
        
        // Pressing Enter in the field fires ok, the same as the Ok button.
        actionField.addActionListener(ok);


        confnameDialog.setTitle("Enter name");
        confnameDialog.setAlwaysOnTop(true);
        ((JPanel)confnameDialog.getContentPane()).setBorder(new EmptyBorder(4, 4, 4, 4));
        confnameDialog.setModal(true);
        confnameDialog.setLayout(new BorderLayout(4, 4));
        confnameDialog.setResizable(false);
        
        confnameDialog.add(questionLabel, BorderLayout.NORTH);
        confnameDialog.add(actionField, BorderLayout.CENTER);
        
        actionField.requestFocus(false);
        
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(new JButton(ok));
        buttonBox.add(Box.createHorizontalStrut(4));
        buttonBox.add(new JButton(closeAction));

        // textfield row container
        Box southBox = Box.createVerticalBox();
        
        // A component has only one parent, so this add moves actionField out of the CENTER slot;
        // it ends up above the buttons.
        southBox.add(actionField);
        southBox.add(Box.createVerticalStrut(4));
        southBox.add(buttonBox);

        confnameDialog.add(southBox, BorderLayout.SOUTH);

        confnameDialog.pack();

        // The dialog is modal and centerInParent shows it, so this method returns only after the
        // dialog has been closed.
        UIUtilities.centerInParent(confnameDialog, parent);
    }

    
    /**
     * Manual test: a frame with one button that reopens a dialog accepting only the text "OK".
     */
    public static void main(String[] args)
    {
        class TestDiag extends UserInputDialog {
            public TestDiag(Container owner, String message)
            {
                super(owner, message);
            }

            @Override
            public void onOk()
            {
                // Validation lives in onOk: wrong input leaves the dialog open with a message, and
                // only dispose closes it.
                if (textField.getText().equals("OK"))
                {
                    dispose();
                }
                else
                {
                    validationLabel.setText("Invalid");
                }
            }
        }
        
        JFrame parent = new JFrame();
        // The frame is shown before the dialog is built because the dialog centres itself against
        // the frame's position on screen.
        parent.setVisible(true);
        final TestDiag userInputDialog = new TestDiag(parent, "Message");
        parent.add(new JButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                userInputDialog.setVisible(true);            
            }}));
        parent.setVisible(true);
    }
    
    /**
     * Subclasses read and report through the protected fields. Ok runs onOk, which must dispose
     * the dialog itself to close it, while Close and Escape run cancel.
     */
    public static abstract class UserInputDialog extends JDialog
    {
        protected final JTextField textField;
        protected final JTextArea communityDescriptionField;
        /**
         * The single space makes the label take up a row at pack time, leaving room for validation
         * text set later.
         */
        protected final JLabel validationLabel = new JLabel(" ");
        private final Container parent;
        protected final JLabel messageLabel;
        protected Box inputBox = Box.createVerticalBox();
        
        public UserInputDialog(Container parent)
        {
            super();
    		textField = new JTextField(new TextFieldLimit(15, false), "", 15);            
    		// The description area wraps at word boundaries inside a scroll pane, so long text
    		// grows downward instead of widening the dialog.
    		communityDescriptionField = new JTextArea(new TextFieldLimit(140, false),"",3,15);
    		communityDescriptionField.setLineWrap(true);
    		communityDescriptionField.setWrapStyleWord(true);
    		JScrollPane communityDescriptionScrollPane = new JScrollPane(communityDescriptionField);
            
            messageLabel = new JLabel(
                "Please Enter Community Details",
                UIManager.getIcon("OptionPane.informationIcon"),
                SwingConstants.LEFT);
            
            AbstractAction closeAction = new AbstractAction()
            {
                {
                    putValue(AbstractAction.NAME, "Close");
                }
    
                public void actionPerformed(ActionEvent e)
                {
                    UserInputDialog.this.cancel();
                }
                
            };
            
            // Escape anywhere in the dialog runs the same close action as the Close button.
            UIUtilities.addInputMap(getRootPane(), KeyEvent.VK_ESCAPE, 0, JComponent.WHEN_IN_FOCUSED_WINDOW, closeAction);
            
            // Unlike the message constructor, this Ok action isn't attached to the name field, so
            // pressing Enter there doesn't run onOk.
            AbstractAction okAction = new AbstractAction()
            {
                {
                    putValue(AbstractAction.NAME, "Ok");
                }
                
                public void actionPerformed(ActionEvent e)
                {
                    onOk();             
                }               
            };
    
            setTitle("New Community");
            // This position is replaced by the centerInParent call queued at the end of the
            // constructor.
            setLocationRelativeTo(parent);
            setAlwaysOnTop(true);
            
            ((JPanel)getContentPane()).setBorder(new EmptyBorder(4, 4, 4, 4));
            setModal(true);
            setLayout(new BorderLayout(4, 4));
            setResizable(false);
            
            textField.requestFocus(false);
            
            Box buttonBox = Box.createHorizontalBox();
            buttonBox.add(Box.createHorizontalGlue());
            buttonBox.add(new JButton(okAction));
            buttonBox.add(Box.createHorizontalStrut(4));
            buttonBox.add(new JButton(closeAction));
            
            // name textfield container
            Box entryBox1 = Box.createHorizontalBox();
            JLabel nameLabel = new JLabel("Name:  ");
            entryBox1.add(nameLabel);
            entryBox1.add(textField);
    		// Inside inputBox the rows are, from top to bottom, name, description and buttons.
    		inputBox.add(entryBox1);
    		inputBox.add(Box.createVerticalStrut(4));
    
    		Box entryBox2 = Box.createHorizontalBox();
    		JLabel descLabel = new JLabel("Desc:   ");
    		entryBox2.add(descLabel);
    		entryBox2.add(communityDescriptionScrollPane);
    
            inputBox.add(entryBox2);
    		inputBox.add(Box.createVerticalStrut(4));
            inputBox.add(buttonBox);
            
            Box messageLabelBox = Box.createVerticalBox();
            messageLabelBox.add(messageLabel);
    		validationLabel.add(Box.createHorizontalStrut(25));
            messageLabelBox.add(validationLabel);
    
            add(inputBox, BorderLayout.SOUTH);
            add(messageLabelBox, BorderLayout.NORTH);
            pack();
            
            
    	this.parent = parent;
    	
    	// shown later on the event thread, not from inside the constructor
    	SwingUtilities.invokeLater(new Runnable() {
    	    public void run()
    	    {
    	        // centerInParent also makes the dialog visible, so constructing one is enough to
    	        // show it. The parent must be showing by the time this task runs.
    	        UIUtilities.centerInParent(UserInputDialog.this, parent);
    	    }
    	});
       }
        
        public UserInputDialog(Container parent, String message)
        {
            super();
            textField = new JTextField(new TextFieldLimit(15, false), "", 15);            
            communityDescriptionField = new JTextArea(10,15);
            

            // The caller's message replaces the fixed heading used by the other constructor.
            messageLabel = new JLabel(message,
                UIManager.getIcon("OptionPane.informationIcon"),
                SwingConstants.LEFT);
            
            AbstractAction closeAction = new AbstractAction()
            {
                {
                    putValue(AbstractAction.NAME, "Close");
                }
    
                public void actionPerformed(ActionEvent e)
                {
                    UserInputDialog.this.cancel();
                }
                
            };
            
            UIUtilities.addInputMap(getRootPane(), KeyEvent.VK_ESCAPE, 0, JComponent.WHEN_IN_FOCUSED_WINDOW, closeAction);
            
            AbstractAction okAction = new AbstractAction()
            {
                {
                    putValue(AbstractAction.NAME, "Ok");
                }
                
                public void actionPerformed(ActionEvent e)
                {
                    onOk();             
                }               
            };
    
            // Pressing Enter in the name field runs onOk, the same as the Ok button.
            textField.addActionListener(okAction);
    
            setTitle("Enter name");
            setLocationRelativeTo(parent);
            setAlwaysOnTop(true);
            
            ((JPanel)getContentPane()).setBorder(new EmptyBorder(4, 4, 4, 4));
            setModal(true);
            setLayout(new BorderLayout(4, 4));
            setResizable(false);
            
            textField.requestFocus(false);
            
            Box buttonBox = Box.createHorizontalBox();
            buttonBox.add(Box.createHorizontalGlue());
            buttonBox.add(new JButton(okAction));
            buttonBox.add(Box.createHorizontalStrut(4));
            buttonBox.add(new JButton(closeAction));
            
            inputBox.add(textField);
            inputBox.add(Box.createVerticalStrut(4));
            inputBox.add(buttonBox);
            
            Box messageLabelBox = Box.createVerticalBox();
            messageLabelBox.add(messageLabel);
            validationLabel.add(Box.createHorizontalStrut(25));
            messageLabelBox.add(validationLabel);
    
            add(inputBox, BorderLayout.SOUTH);
            add(messageLabelBox, BorderLayout.NORTH);
            // Adding textField to CENTER moves it out of inputBox, since a component has one
            // parent; it sits between the message and the buttons.
            add(textField, BorderLayout.CENTER);
            pack();
            
            
    		this.parent = parent;
    		
    		// shown later on the event thread, not from inside the constructor
    		SwingUtilities.invokeLater(new Runnable() {
    		    public void run()
    		    {
    		        UIUtilities.centerInParent(UserInputDialog.this, parent);
    		    }
    		});
           }
        
        /**
         * Called for Ok; the dialog stays open unless the implementation disposes it.
         */
        public abstract void onOk();
        
        /**
         * Overridable hook for Close and Escape; the default just disposes the dialog.
         */
        public void cancel()
        {
            dispose();
        }
        
    }    


    public static void setDebug(final JComponent component, final boolean enabled)
    {
        // Only direct children are wrapped; the component itself and deeper descendants keep their
        // borders.
        Component [] children = component.getComponents();
        
        for (Component child : children)
        {
            if (child instanceof JComponent)
            {
                setDebugBorder((JComponent)child, enabled);
            }
        }
    }
    
    public static void setDebugBorder(final JComponent component, final boolean enabled)
    {
        Border border = component.getBorder();
        
        if (enabled)
        {
            // Each enable adds another layer: calling it twice gives a green line around a green
            // line around the original border.
            component.setBorder(new DebugBorder(new LineBorder(Color.GREEN), border));
        }
        else
        {
            // Disabling removes only the outermost debug layer, so after two enables, one disable
            // still leaves one green outline. A border that isn't a debug wrapper is left as it
            // is.
            if (border instanceof DebugBorder)
            {
                component.setBorder(((CompoundBorder)border).getInsideBorder());                  
            }           
        }
    }
    
    /**
     * Marker subtype that lets setDebugBorder tell its own wrappers from other compound borders;
     * the private constructor keeps their creation inside this class.
     */
    static class DebugBorder extends CompoundBorder
    {
        private DebugBorder(Border outsideBorder, Border insideBorder)
        {
            super(outsideBorder, insideBorder);
        }
    }

    public static Rectangle getDesktopBounds()
    {
        // The usable area of the default screen, with insets such as task bars removed.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
}
