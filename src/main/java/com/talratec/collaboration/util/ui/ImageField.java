package com.talratec.collaboration.util.ui;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

/**
 * Text field that shows an image at its left edge and, if given, a clear image at its right edge.
 * A click on the clear image calls {@link #clear()}.
 */
public class ImageField extends JTextField
{
    private static final int GAP = 2;

    /**
     * Must not be null: getInsets and paintComponent use it without a check.
     */
    protected ImageIcon image;

    private final ImageIcon clearImage;

    public ImageField(ImageIcon image, ImageIcon clearImage)
    {
        this.image = image;
        this.clearImage = clearImage;

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Any click from the left edge of the clear image to the right end of the field
                // counts, the right border included.
                if (ImageField.this.clearImage != null
                        && e.getX() >= getWidth() - ImageField.super.getInsets().right - ImageField.this.clearImage.getIconWidth())
                {
                    clear();
                }
            }
        });
    }

    /**
     * Called when the clear image is clicked.
     */
    public void clear()
    {
        setText("");
    }

    /**
     * Keeps the text clear of the images.
     */
    @Override
    public Insets getInsets()
    {
        Insets insets = (Insets) super.getInsets().clone();

        insets.left += image.getIconWidth() + GAP;

        if (clearImage != null)
        {
            insets.right += clearImage.getIconWidth() + GAP;
        }

        return insets;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // These are the border's own insets, not the widened ones, so the images sit in the space
        // that getInsets adds.
        Insets insets = super.getInsets();

        // Centred vertically: a height of 24 and a 16-pixel icon give y = 4.
        image.paintIcon(this, g, insets.left, (getHeight() - image.getIconHeight()) / 2);

        if (clearImage != null)
        {
            clearImage.paintIcon(this, g, getWidth() - insets.right - clearImage.getIconWidth(),
                    (getHeight() - clearImage.getIconHeight()) / 2);
        }
    }
}
