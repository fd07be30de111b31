package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * Holds the popup with the Save and Exit items and handles both items' actions itself.
 */
public class SettingsMenu implements ActionListener {
    JPopupMenu popup;

    JMenuItem saveMenuItem;

    JMenuItem exitMenuItem;

    private JFileChooser SaveFileChooser = null;

    ChatDialog newChatDialog;

    public SettingsMenu(ChatDialog chatDialog) {

        this.newChatDialog = chatDialog;
        popup = new JPopupMenu();
        saveMenuItem = new JMenuItem("Save", new ImageIcon(getClass().getResource("/Images/bullet_disk.png")));
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        saveMenuItem.addActionListener(this);
        popup.add(saveMenuItem);
        exitMenuItem = new JMenuItem("Exit", UIUtilities.getIcon("/Images/exit.png"));
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        exitMenuItem.addActionListener(this);
        popup.add(exitMenuItem);
    }

    /**
     * Asks the user for a target file and saves the conversation into it. The chosen filter decides the format:
     * ".html" writes the editor's HTML, ".txt" writes the text built by getConversationFileText() without HTML tags.
     * An existing file is only replaced after confirmation.
     */
    public void saveConversationInFile() {
        try {
            // The chooser is created once and reused, so later saves keep the last folder and
            // filter.
            if (SaveFileChooser == null) {
                SaveFileChooser = new JFileChooser();
                // Only the two extension filters can be chosen, so getFileFilter() always returns
                // one of them and its description is the extension to append.
                SaveFileChooser.setAcceptAllFileFilterUsed(false);
                SaveFileChooser.addChoosableFileFilter(new ConversationSaveFileChooserFilter(".html"));
                SaveFileChooser.addChoosableFileFilter(new ConversationSaveFileChooserFilter(".txt"));
            }

            int returnVal = SaveFileChooser.showSaveDialog(newChatDialog.getRootPane());
            // Process the results.
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }

            String fileName = SaveFileChooser.getSelectedFile().getPath();
            // The description is the extension itself, e.g. ".html".
            String extension = SaveFileChooser.getFileFilter().getDescription();
            // remove the extension from file and add it again in actual file
            if (fileName.endsWith(extension)) {
                fileName = fileName.substring(0, fileName.length() - extension.length());
            }
            File file = new File(fileName + extension);
            if (file.isFile()) {
                Object[] options = { "OK", "CANCEL" };
                int answer = JOptionPane.showOptionDialog(
                        newChatDialog,
                        fileName
                                + extension
                                + " "
                                + "already exists."
                                + " \n"
                                + "Do you want to replace it?",
						"Save Conversation",
						JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[1]);
				// Index 0 is "OK". "CANCEL" and closing the dialog (-1) both leave the file
				// untouched.
				if (answer != 0) {
					return;
				}
			}
			String fileContent = ""; //file content is to be written into file

			//shrink the font sizes and keep the line breaks in the html document
			if (extension.equalsIgnoreCase(".html")) {
				fileContent = newChatDialog.editorPane.getText()
						.replace("9pt", "4pt")
						.replace("12pt", "5pt")
						.replace("\n", "<br>");
			}
			else if (extension.equalsIgnoreCase(".txt")) {
				fileContent = getConversationFileText();

			}
			
			try (FileOutputStream fileOut = new FileOutputStream(file)) {
				// getBytes() encodes with the platform default charset.
				fileOut.write(fileContent.getBytes());
			}

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(newChatDialog, "The conversation was not saved.\n" + ex.getMessage(),
                    "Save Conversation", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * this method generates the proper text string from the current htm/chat file in upated format, this method will retun the
     * text from the html file with no HTML tags.
     */
    private String getConversationFileText() {
        String data = ""; //conversation data with proper formatting
        String htmlData = newChatDialog.editorPane.getText();
        String unwantedText[] =
                {
                        "<html>", "</html>", "<body>", "</body>", "<head>", "</head>", "\n", "</font>"

                };
        // The tags are removed before splitting, so they leave no empty segments.
        for (int textCounter = 0; textCounter < unwantedText.length; textCounter++) {
            htmlData = htmlData.replace(unwantedText[textCounter], "");
        }// for

        //Splitting data based on remain htmls
        String dataArray[] = htmlData.split(">");
        int dataArrayLength = dataArray.length;
        for (int datacounter = 0; datacounter < dataArrayLength; datacounter++) {
            String currentData = dataArray[datacounter].trim();
            //If currentData contain any html tag truncate that
            int indexOfhtml = currentData.indexOf("<");
            String text = "";
            if (indexOfhtml == -1) {//text does not contain html tag
                text = currentData;
            } else {
                //text contain html tag so truncate it
                text = currentData.substring(0, indexOfhtml);
            }

            // Any segment containing a colon starts a new line, including the first, so the output
            // can begin with "\r\n".
            if (text.contains(":")) {//Next line is send by some user so group it by adding line feed before it

                data = data + "\r\n";
            }
            data = data + text;
        }//for
        return data;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == saveMenuItem) {
            saveConversationInFile();
        }
        if (e.getSource() == exitMenuItem) {
            //do nothing
        }
    }

    /**
     * File filter for the save dialog that accepts directories and files with the given extension.
     */
    class ConversationSaveFileChooserFilter extends FileFilter {
        //Accept all fils with extention to be saved
        private String extension = "";

        public ConversationSaveFileChooserFilter(String extension) {
            this.extension = extension;
        }

        //Accept all directories and all files ending with the extension
        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            // Only the file name is lowercased, so this match ignores case only because both
            // extensions are passed in lowercase.
            if (f.getName().toLowerCase().endsWith(extension)) {
                return true;
            }

            return false;
        }

        //The description of this filter
        @Override
        public String getDescription() {
            // saveConversationInFile() appends this value to the file name, so it must stay the
            // bare extension.
            return extension;
        }
    }

}
