/*
 * Builds a toggle for an ImageResource at a size taken from PosUIManager, and a text field whose
 * edits are written back through the DAO on Enter or focus loss. The parent gets the button's
 * events only if it implements ActionListener or MouseListener, and a shared button group keeps
 * one image of the gallery selected at a time.
 */
package com.telvelix.ui.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.ImageResource;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.swing.PosUIManager;

/**
 * One image of a gallery: a toggle button showing the image (the image is the button's "selected"
 * client property) with its description below. The window holding it hears the button's clicks.
 */
public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ImageResource imageResource;
	private final JToggleButton btnImage;
	private final JTextField titleField;
	private final JPanel container;

	public ImagePanel(Component parent, ImageResource imageResource, ButtonGroup buttonGroup, JPanel container) {
		super(new BorderLayout(0, 2));
		this.imageResource = imageResource;
		this.container = container;
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		int size = PosUIManager.getSize(150);
		btnImage = new JToggleButton();
		btnImage.setPreferredSize(PosUIManager.getSize(150, 150));
		btnImage.setIcon(imageResource.getButtonImage(size, size));
		// Lets a listener get the image back from the clicked button without a lookup.
		btnImage.putClientProperty("selected", imageResource); //$NON-NLS-1$
		// With a null group the toggles are independent.
		if (buttonGroup != null) {
			buttonGroup.add(btnImage);
		}
		// A parent that implements neither listener gets no clicks at all.
		if (parent instanceof ActionListener) {
			btnImage.addActionListener((ActionListener) parent);
		}
		if (parent instanceof MouseListener) {
			btnImage.addMouseListener((MouseListener) parent);
		}
		add(btnImage, BorderLayout.CENTER);

		titleField = new JTextField(imageResource.getDescription());
		// Enter and focus loss both save; the equality check in saveTitle stops the second of them
		// from writing again.
		titleField.addActionListener(e -> saveTitle());
		titleField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				saveTitle();
			}
		});
		add(titleField, BorderLayout.SOUTH);
	}

	/**
	 * A changed description is stored with the image.
	 */
	private void saveTitle() {
		// Nothing is saved while the field is read-only or the text equals the stored description.
		if (!titleField.isEditable() || StringUtils.equals(titleField.getText(), imageResource.getDescription())) {
			return;
		}
		imageResource.setDescription(titleField.getText());
		// Each change is written at once, one DAO save per edit.
		ImageResourceDAO.getInstance().saveOrUpdate(imageResource);
		if (container != null) {
			// Repaints the holding container so the gallery shows the new description.
			container.repaint();
		}
	}

	public JToggleButton getBtnImage() {
		return btnImage;
	}

	public void setSelected(boolean selected) {
		btnImage.setSelected(selected);
	}

	public void setTitleEditableMode(boolean editable) {
		titleField.setEditable(editable);
	}
}
