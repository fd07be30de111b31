package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.MenuSelectionManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * ColorPicker is a pane of colors for selecting a color.
 * 
 *
 */
public class ColorPicker extends JFrame implements MouseListener , WindowFocusListener {

  //
  // Variables declaration
  //
  int tabindex;
  protected Border unselectedBorder;
  protected Border selectedBorder;
  public Border activeBorder; 
  protected ConcurrentHashMap paneTable;
  protected ColorPane colorPane;
  public Color m_objSelectedColor;

  JButton m_objSettingsButton = null;
  JButton m_objCancelButton;
  JButton m_objCustomColorButton;  
  JPanel m_objButtonPanel,m_objSeparatorPanel;
  private Font m_objFont = new Font("Arial", Font.PLAIN, 10);  
  private int m_nCount;
  ActionListener onColorPick;  
  
  /**
  * This constructor is used to initialize the ui components
  * and default selected color.
  */
  public ColorPicker(ActionListener onColorPick)
  {
	  this.onColorPick = onColorPick;
	   // Losing focus disposes the window (see windowLostFocus), so clicking elsewhere closes it
	   // like a popup.
	   addWindowFocusListener(this);
	  this.setUndecorated(true);
	  this.setSize(160, 125);
	  
	  Color unselectedBorderColor = new Color(255,255,255);
	  if (unselectedBorderColor != null) {
	      unselectedBorderColor = null;
	  }
	  // Gray outer edge marks unselected panes, red selected, blue the pane under the pointer.
	  unselectedBorder = new CompoundBorder(new MatteBorder(1, 1, 1, 1,Color.GRAY),new MatteBorder(1, 1, 1, 1,unselectedBorderColor));
	  selectedBorder = new CompoundBorder(new MatteBorder(1, 1, 1, 1,Color.red),new MatteBorder(1, 1, 1, 1,new Color(255,255,255)));
	  activeBorder = new CompoundBorder(new MatteBorder(1, 1, 1, 1,Color.blue),new MatteBorder(1, 1, 1, 1,new Color(255,255,255)));
	  // INITIALIZE THE VARIABLES
	  m_objSeparatorPanel= new JPanel();
  	  m_objSeparatorPanel.setLayout(new BorderLayout());
  		  
	  m_objSeparatorPanel.add(new JSeparator(),BorderLayout.NORTH);
	  m_objButtonPanel= new JPanel();
	  m_objButtonPanel.setLayout(new GridLayout(1,2));	  
	  m_objCancelButton = new JButton();
	  m_objCancelButton.setIcon(ClientConstants.ICON_CROSS);
	  this.setButtonProperties( m_objCancelButton, "Close" );
	  m_objButtonPanel.add(m_objCancelButton);
	  
	  // Creating the panel which contains the color pickers panel and the buttons
	  JPanel pane = new JPanel();  	  
	  pane.setBackground(Color.DARK_GRAY);
	  pane.setBorder(new CompoundBorder(new MatteBorder(1, 1, 1, 1,Color.GRAY),new BevelBorder(BevelBorder.LOWERED,Color.white, Color.gray)));
	  pane.setBorder(new BevelBorder(BevelBorder.LOWERED,Color.gray, Color.gray));	  
	  pane.setLayout(new BorderLayout());
	  // Creating the panel which contains color pickers
	  JPanel pap = new JPanel();
	  paneTable = new ConcurrentHashMap<Color,ColorPane>();
	    // 120 values read as 40 RGB triples, one per entry in names. Triple k (indices 3k to 3k+2)
	    // gets names[k]; e.g. indices 3..5 (165,42,0) get names[1], "Brown". A length not
	    // divisible by three, or more triples than names, throws ArrayIndexOutOfBoundsException.
	    int []	colorsarr 	= {0,0,0,165,42,0,0,64,64,0,85,0,0,0,94,
			0,0,139,75,0,130,40,40,40,139,0,0,255,104,32,139,139,
			0,0,147,0,56,142,142,0,0,255,123,123,192,102,102,102,
			255,0,0,255,173,91,50,205,50,60,179,113,127,255,212,
			125,158,192,128,0,128,127,127,127,255,192,203,255,215,
			0,255,255,0,0,255,0,64,244,208,192,255,255,72,0,72,192,
			192,192,255,228,225,210,180,140,
			255,255,224,152,251,152,175,238,238,
			104,131,139,230,230,250,255,
			255,255};
	    String[] names =
	    { "Black", "Brown", "Dark Olive Green",
	    		"DK Green",
	    		"Dark Teal", "DK Blue", "Indigo",
	    "DK Gray", "DK Red", "Orange", "DK Yellow", "Green", "Teal", "Blue",
	    "Blue-Gray",
	    "Gray-40", "Red", "Light Orange", "Lime Green", "Sea Green", "Aqua",
	    "Light Blue", "Violet", "Gray-50", "Pink", "Gold", "Yellow", "Bright Green",
	    "Turquoise", "Sky Blue",
	    "Plum", "Lt Gray", "Rose", "Tan", "Light Yellow", "Pale Green",
	    "Pale Turquoise", "Pale Blue",
	    "Lavender", "White"
	    };
	    int cpIndex = 0;
	    // each color takes three consecutive RGB values
	    for(int i=0; i<colorsarr.length; i=i+3)
	    {
	      Color color = new Color(colorsarr[i], colorsarr[i+1], colorsarr[i+2]);
	      
	      ColorPane cp = new ColorPane(color, names[cpIndex]);
	      pap.add(cp);	     
	      // Color equality compares RGB values, so a repeated triple would replace the earlier
	      // pane in the map while both stay on screen.
	      paneTable.put(color, cp);
	      cpIndex++;
	    }
	    // NOW ADD THE COLOR PANES TO THE MAIN PANEL
	    pane.add(pap,BorderLayout.CENTER);	   
	    // FINALLY ADD THE BUTTONS
	    m_objSeparatorPanel.add(m_objButtonPanel,BorderLayout.SOUTH);
	    pane.add(m_objSeparatorPanel,BorderLayout.SOUTH);
	    this.add(pane);
	    // Constructing a picker shows it at once.
	    this.setVisible(true);
  }
  
  /**
   * Sets the selected color.
   * @param c
   */
  public void setColor(Color c)
  {
    Object obj = paneTable.get(c);
    // Colors not in the palette are ignored and the current selection is kept.
    if (obj == null) return;
    
    if(colorPane != null) colorPane.setSelected(false);
    colorPane = (ColorPane)obj;
    colorPane.setSelected(true);
    m_objSelectedColor = colorPane.getColor(); 
    
  } 
  
  /**
   * Returns the selected color.
   * @return
   */
  public Color getColor()
  {
	  return m_objSelectedColor;
  } 
  
  /**
   * For ColorPicker components mouse pressed property.
   */
  public void mousePressed(MouseEvent event)
  {
  }

  /**
   * For ColorPicker components mouse clicked property.
   */
  public void mouseClicked(MouseEvent event) {
	  if(event.getSource() == m_objCustomColorButton)
	  {
		  this.dispose();
		  // The chooser returns null on cancel; the previous color is then kept.
		  Color c = JColorChooser.showDialog(null,"ColorSetting",m_objSelectedColor);
		  m_objSelectedColor = (c != null) ? c : m_objSelectedColor;		 
	  }
	  if(event.getSource() == m_objCancelButton)
	  {
		  this.dispose();		  
	  }
  }

  /**
   * For ColorPicker components mouse released property.
   */
  public void mouseReleased(MouseEvent event)
  {
  }
  
  /**
   * For ColorPicker components mouse entered property.
   */
  public  void mouseEntered(MouseEvent event)
  {	  
	  ((JButton)event.getSource()).setBorder(new BevelBorder(BevelBorder.LOWERED,Color.white, Color.gray));
  }
  
  /**
   * For ColorPicker components mouse exited property.
   */
  public  void mouseExited(MouseEvent event)
  {
	  ((JButton)event.getSource()).setBorder(new BevelBorder(BevelBorder.RAISED,Color.white, Color.gray));
  }
  
  /**
   * This method is used to set the properties of buttons.
   * @param button
   * @param title
   */
  private void setButtonProperties( JButton button, String title )
  {
	  button.setText( title );
	  button.setToolTipText(title);	  
	  button.setBorder(new BevelBorder(BevelBorder.RAISED,Color.white, Color.gray));
	  button.setFocusPainted(false);	  
	  button.setFont(m_objFont);  
	  button.setBackground(new Color(238, 238, 238));
	  // Registers the picker itself, whose enter and exit handlers cast the source to JButton;
	  // attach it only to buttons.
	  button.addMouseListener(this);	  	  
  }
  
  /**
   * Creates pane which is used to paint the cell color and sets the border .
   */
  class ColorPane extends JPanel implements MouseListener {
    protected Color color;
    protected boolean isSelected;    
    public Color m_objSetColor;

    /**
     * Constructs the colorPicker Cell Pane	  
     * @param c
     * @param toolTipText
     */
    public ColorPane(Color c,String toolTipText)
    { 
      color = c;	 	 
      setBackground(color);
      setBorder(unselectedBorder);
      setToolTipText(toolTipText);
      addMouseListener(this);
    }

    /**
     * Returns the color of the selected cell.
     * @return
     */
    public Color getColor()
    {
    	return color;
    }

    /**
     * Sets the selected state of the colorpane.     
     * @param selected
     */
    public void setSelected(boolean selected)
    {
      isSelected = selected;

      if(isSelected) {
        setBorder(selectedBorder);
      } else {
        setBorder(unselectedBorder);
      }
    }

    /**
     * Returns the selected state of the colorpane.
     * @return
     */
    public boolean isSelected() { return isSelected; }

    /**
     * For colorPane components mouse pressed property.
     */
    public void mousePressed(MouseEvent e)
    {	  
    }
    
    /**
     * For colorPane components mouse clicked property.
     */
    public void mouseClicked(MouseEvent e)
    {
    	// AWT delivers release before click, so mouseReleased has already made this pane the
    	// selected colorPane.
    	m_objSelectedColor = colorPane.getColor();
    	// The event source is the picked Color itself, so listeners read getSource() as a Color.
    	onColorPick.actionPerformed(new ActionEvent(m_objSelectedColor,0,"colorPicked"));
    	ColorPicker.this.dispose();
    }

    /**
     * For colorPane components mouse released property.
     */
    public void mouseReleased(MouseEvent e)
    {
      setColor(color);	
      // Closes any open Swing menus when a color is chosen.
      MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /**
     * For colorPane components mouse entered property.
     */
    public void mouseEntered(MouseEvent e)
    {	  
      setBorder(activeBorder);
    }
    
    /**
     * For colorPane components mouse exited property.
     */
    public void mouseExited(MouseEvent e)
    {	 
      // Restore the border for the pane's state once the hover border is no longer wanted.
      setBorder(isSelected ? selectedBorder : unselectedBorder);	    
      
    }
  }

@Override
public void windowGainedFocus(WindowEvent e) {
	
	
}

@Override
public void windowLostFocus(WindowEvent e) {
	dispose();	
	
}


}
