/*
 * A modal note-entry dialog: a wrapping text area capped at 255 characters above an on-screen
 * QWERTY keypad. OK closes the dialog only when the note has non-whitespace text, and callers read
 * the result through getNote.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.swing.FixedLengthDocument;
import com.telvelix.swing.FixedLengthTextArea;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.lang.StringUtils;

public class NotesDialog extends OkCancelOptionDialog {
	FixedLengthTextArea noteArea = new FixedLengthTextArea();

	public NotesDialog() {
		super(Application.getPosWindow(), true);
		buildUi();
	}

	private void buildUi() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		noteArea.setWrapStyleWord(true);
		noteArea.setLineWrap(true);
		// Replaces the area's default document so typed or pasted text is limited to 255
		// characters.
		noteArea.setDocument(new FixedLengthDocument(255));
		noteArea.requestFocus();

		JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
		TransparentPanel noteAreaPanel = new TransparentPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(noteArea);
		// A 100 by 60 preferred size keeps the note area short, leaving most of the panel's height
		// to the keypad.
		noteAreaPanel.setPreferredSize(new Dimension(100, 60));
		noteAreaPanel.add(scrollPane);

		mainPanel.add(noteAreaPanel, BorderLayout.NORTH);
		mainPanel.add(new QwertyKeyPad(), BorderLayout.CENTER);

		getContentPanel().add(mainPanel);
		pack();
	}

	public void doOk() {
		// A note that is null, empty or only whitespace shows an error and keeps the dialog open,
		// leaving canceled unchanged.
		if (StringUtils.isBlank(getNote())) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("EnterTextForNotes"));
			return;
		}
		setCanceled(false);
		dispose();
	}

	/**
	 * The window title is always the application name. The given title is shown as the caption
	 * instead.
	 */
	public void setTitle(String title) {
		super.setTitle(VersionInfo.getAppName());
		setCaption(title);
	}

	public String getNote() {
		return noteArea.getText();
	}

	public void setNote(String notes) {
		noteArea.setText(notes);
	}
}
