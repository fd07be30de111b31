/*
 * Builds label and field rows on a GridBagLayout container from three constraint presets. A label
 * keeps its own width, a middle field is placed next-to-last in its row, and a last field fills
 * the remaining width and ends the row. A form is built row by row: addLabel, then any middle
 * fields, then addLastField.
 */
package com.talratec.collaboration.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Lays out label / field rows on a container that has a GridBagLayout.
 */
public class FormUtility
{
    private final GridBagConstraints lastConstraints = new GridBagConstraints();

    private final GridBagConstraints middleConstraints;

    private final GridBagConstraints labelConstraints;

    public FormUtility()
    {
        // the last field of a row takes the rest of the width
        lastConstraints.fill = GridBagConstraints.HORIZONTAL;
        lastConstraints.anchor = GridBagConstraints.NORTHWEST;
        lastConstraints.weightx = 1.0;
        lastConstraints.gridwidth = GridBagConstraints.REMAINDER;
        lastConstraints.insets = new Insets(1, 1, 1, 1);

        // RELATIVE places the component next-to-last in its row, so the next component added must
        // end the row.
        middleConstraints = (GridBagConstraints) lastConstraints.clone();
        middleConstraints.gridwidth = GridBagConstraints.RELATIVE;

        // labels keep their own width in the first column
        labelConstraints = (GridBagConstraints) lastConstraints.clone();
        labelConstraints.fill = GridBagConstraints.NONE;
        labelConstraints.anchor = GridBagConstraints.EAST;
        labelConstraints.weightx = 0.0;
        labelConstraints.gridwidth = 1;
    }

    public void addLastField(Component component, Container parent)
    {
        add(component, parent, lastConstraints);
    }

    public void addMiddleField(Component component, Container parent)
    {
        add(component, parent, middleConstraints);
    }

    public void addLabel(Component component, Container parent)
    {
        add(component, parent, labelConstraints);
    }

    public void addLabel(String text, Container parent)
    {
        addLabel(new JLabel(text), parent);
    }

    /**
     * The parent's layout must be a GridBagLayout; the cast throws ClassCastException otherwise.
     */
    private void add(Component component, Container parent, GridBagConstraints constraints)
    {
        ((GridBagLayout) parent.getLayout()).setConstraints(component, constraints);
        // The constraints are set before add, so the layout already has them when it places the
        // component.
        parent.add(component);
    }
}
