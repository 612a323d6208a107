package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.telvelix.POSConstants;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.POSUtil;

/**
 * Shows a BeanEditor with OK and Cancel: OK saves the bean and closes the dialog (not canceled);
 * if the editor refuses to save, the dialog stays open.
 */
public class BeanEditorDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private BeanEditor beanEditor;
	private final TitlePanel titlePanel = new TitlePanel();
	private final TransparentPanel buttonPanel = new TransparentPanel();
	private final PosButton okButton = new PosButton(POSConstants.OK);

	/**
	 * A dialog whose editor is given later, by setBeanEditor.
	 */
	public BeanEditorDialog() {
		this(POSUtil.getFocusedWindow());
	}

	/**
	 * The buttons are built once here. The content pane is set only in setBeanEditor, so a dialog
	 * made with the no-argument constructor shows nothing until an editor is given.
	 */
	private BeanEditorDialog(Window owner) {
		super(owner, true);
		okButton.addActionListener(e -> doOk());
		PosButton cancelButton = new PosButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> doCancel());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
	}

	public BeanEditorDialog(BeanEditor beanEditor) {
		this(POSUtil.getFocusedWindow(), beanEditor);
	}

	/**
	 * A dialog for an editor whose bean carries further tabs or parts (the menu item forms); shown
	 * as the two-argument one.
	 */
	public BeanEditorDialog(Window owner, BeanEditor beanEditor, boolean fullEditor) {
		this(owner, beanEditor);
	}

	public BeanEditorDialog(Window owner, BeanEditor beanEditor) {
		this(owner);
		setBeanEditor(beanEditor);
	}

	/**
	 * Shows this editor, under its title, above the OK and Cancel buttons.
	 */
	public void setBeanEditor(BeanEditor beanEditor) {
		this.beanEditor = beanEditor;
		// The editor is handed this dialog before it is laid out, so it can reach the dialog, for
		// example to close it through disposeWithNotCancelled.
		beanEditor.setEditorDialog(this);
		setTitle(beanEditor.getDisplayText());
		titlePanel.setTitle(beanEditor.getDisplayText());

		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		contentPanel.add(titlePanel, BorderLayout.NORTH);
		contentPanel.add(beanEditor, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		// This replaces the whole content pane. A second call swaps in the new editor and moves
		// the same title and button panels into it.
		setContentPane(contentPanel);
	}

	/**
	 * Opens at the given size, scaled as the screens are.
	 */
	public void openWithScale(int width, int height) {
		setSize(com.telvelix.swing.PosUIManager.getSize(width, height));
		open();
	}

	/**
	 * Saves through the editor; closes only when it saved.
	 */
	public void doOk() {
		// This needs an editor to have been set. A refused save leaves the dialog open and its
		// canceled flag unchanged.
		if (!beanEditor.save()) {
			return;
		}
		setCanceled(false);
		dispose();
	}

	/** Closes as accepted, for an editor that has saved by itself. */
	public void disposeWithNotCancelled() {
		setCanceled(false);
		dispose();
	}

	public void doCancel() {
		// The editor is told first, and only then is the dialog marked canceled and closed.
		beanEditor.cancel();
		setCanceled(true);
		dispose();
	}

	public BeanEditor getBeanEditor() {
		return beanEditor;
	}

	public TransparentPanel getButtonPanel() {
		return buttonPanel;
	}

	/**
	 * Shows or hides OK, for editors that save through buttons of their own.
	 */
	public void setOkButtonVisible(boolean visible) {
		okButton.setVisible(visible);
	}
}
