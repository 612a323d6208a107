/*
 * Chooses image files, previews them and saves them as ImageResource records with a description
 * and a category. The three public constructors all call a private one that fixes a bulk flag.
 * Single mode always starts with exactly one record in chosenImages, a fresh one if none was
 * given, while bulk mode starts with an empty list. Callers then run selectImage or
 * selectBulkImage, which load files through chooseFiles and readImageFile and refresh the
 * previews. Save writes each chosen image in the selected category, adds it to uploadedImages,
 * sends a data-updated notice and closes the dialog. The static scaling and conversion helpers
 * only hand their work to ImageUtil.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.ImageResource;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Puts images into the gallery: one chosen file (with its description), several files at once, or
 * a stored image whose description and category are edited. Files over 1000 KB are refused.
 */
public class ImageUploaderDialog extends POSDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * This limit is compared with whole kilobytes after integer division; see readImageFile.
	 */
	private static final int MAX_IMAGE_SIZE_KB = 1000;

	/**
	 * The record being edited or created in single mode. It is null in bulk mode.
	 */
	private ImageResource imageResource;
	/**
	 * The records that the previews draw and Save writes: the single record in single mode, or one
	 * new record per file in bulk mode.
	 */
	private final List<ImageResource> chosenImages = new ArrayList<>();
	/**
	 * Filled only as doSave stores each record, and handed out by getUploadedBulkImage.
	 */
	private final List<ImageResource> uploadedImages = new ArrayList<>();
	/**
	 * Fixed at construction. It decides multi-selection, preview size, and whether descriptions
	 * come from the text field or from file names.
	 */
	private final boolean bulk;

	private JPanel previewPanel;
	private JLabel descriptionLabel;
	private JTextField descriptionField;
	private JComboBox<ImageResource.IMAGE_CATEGORY> categoryCombo;

	/**
	 * Uploads one image (a new one when none is given) into the category (unlisted when none).
	 */
	public ImageUploaderDialog(ImageResource imageResource, ImageResource.IMAGE_CATEGORY category) {
		this(imageResource, category, false);
	}

	/**
	 * Uploads several images at once into the category (unlisted when none).
	 */
	public ImageUploaderDialog(ImageResource.IMAGE_CATEGORY category) {
		this(null, category, true);
	}

	/**
	 * Edits a stored image's description and category.
	 */
	public ImageUploaderDialog(ImageResource imageResource) {
		// The image must not be null, because its category is read before delegating.
		this(imageResource, imageResource.getImageCategory(), false);
	}

	private ImageUploaderDialog(ImageResource imageResource, ImageResource.IMAGE_CATEGORY category, boolean bulk) {
		super(POSUtil.getFocusedWindow(), true);
		this.bulk = bulk;
		this.imageResource = imageResource;
		// Single mode needs a record to fill, so a missing one is created here. Bulk mode keeps
		// null.
		if (!bulk && this.imageResource == null) {
			this.imageResource = new ImageResource();
		}
		if (!bulk) {
			// imageResource and the list hold the same object, so the bytes set by selectImage
			// appear in the previews and in Save.
			chosenImages.add(this.imageResource);
		}
		// DELETED is not offered in the combo, so both DELETED and null fall back to UNLISTED. For
		// example, editing a deleted image preselects UNLISTED.
		initComponents(category == null || category == ImageResource.IMAGE_CATEGORY.DELETED ? ImageResource.IMAGE_CATEGORY.UNLISTED : category);
		// Draws the single record, which may have no image yet, or draws nothing in bulk mode.
		showPreviews();
	}

	private void initComponents(ImageResource.IMAGE_CATEGORY category) {
		setLayout(new BorderLayout(5, 5));
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("ImageGalleryDialog.9")); //$NON-NLS-1$
		add(titlePanel, BorderLayout.NORTH);

		previewPanel = new JPanel(new WrapLayout());
		JScrollPane scrollPane = new JScrollPane(previewPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(scrollPane, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new MigLayout("fillx", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		descriptionLabel = new JLabel(Messages.getString("ImageUploaderDialog.description")); //$NON-NLS-1$
		// The field starts from the record's description in single mode and empty in bulk mode,
		// where doSave never reads it.
		descriptionField = new JTextField(imageResource == null ? "" : imageResource.getDescription()); //$NON-NLS-1$
		bottomPanel.add(descriptionLabel);
		bottomPanel.add(descriptionField, "growx, wrap"); //$NON-NLS-1$

		List<ImageResource.IMAGE_CATEGORY> categories = new ArrayList<>(Arrays.asList(ImageResource.IMAGE_CATEGORY.values()));
		// With DELETED removed, Save cannot put an image into that category.
		categories.remove(ImageResource.IMAGE_CATEGORY.DELETED);
		categoryCombo = new JComboBox<>(new DefaultComboBoxModel<>(categories.toArray(new ImageResource.IMAGE_CATEGORY[0])));
		categoryCombo.setSelectedItem(category);
		bottomPanel.add(new JLabel(Messages.getString("ImageUploaderDialog.category"))); //$NON-NLS-1$
		bottomPanel.add(categoryCombo, "wrap"); //$NON-NLS-1$

		PosButton saveButton = new PosButton(POSConstants.SAVE);
		saveButton.addActionListener(e -> doSave());
		PosButton cancelButton = new PosButton(POSConstants.CANCEL);
		// Cancel marks the dialog canceled before closing, so callers can tell a cancel from a
		// save.
		cancelButton.addActionListener(e -> {
			setCanceled(true);
			dispose();
		});
		bottomPanel.add(saveButton, "span, split 2, center"); //$NON-NLS-1$
		bottomPanel.add(cancelButton);
		add(bottomPanel, BorderLayout.SOUTH);
		setSize(PosUIManager.getSize(700, 500));
	}

	/**
	 * Lets the user choose the image file; false when none was chosen.
	 */
	public boolean selectImage() throws Exception {
		// Single selection gives at most one file, so files[0] is the one chosen.
		File[] files = chooseFiles(false);
		if (files.length == 0) {
			return false;
		}
		// A read error or a failed size or image check throws out of this method before the record
		// is changed.
		imageResource.setImageBytes(readImageFile(files[0]));
		// A description the user typed is kept. Only an empty field takes the file name without
		// its extension: logo.png gives logo.
		if (descriptionField.getText().isEmpty()) {
			descriptionField.setText(FilenameUtils.getBaseName(files[0].getName()));
		}
		showPreviews();
		return true;
	}

	/**
	 * Lets the user choose several image files; the dialog closes, canceled, when none was chosen.
	 */
	public void selectBulkImage() throws Exception {
		// In bulk mode, choosing nothing closes the whole dialog as canceled, whereas selectImage
		// just returns false.
		File[] files = chooseFiles(true);
		if (files.length == 0) {
			setCanceled(true);
			dispose();
			return;
		}
		// Files are read in order, and an exception stops the loop at the first file that fails.
		for (File file : files) {
			ImageResource image = new ImageResource();
			image.setImageBytes(readImageFile(file));
			image.setDescription(FilenameUtils.getBaseName(file.getName()));
			chosenImages.add(image);
		}
		showPreviews();
	}

	private File[] chooseFiles(boolean multiple) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(multiple);
		// The chooser lists only files whose suffix ImageIO can read. The user can still switch to
		// the all-files filter, so readImageFile checks the content again.
		fileChooser.setFileFilter(new FileNameExtensionFilter(Messages.getString("ImageUploaderDialog.images"), ImageIO.getReaderFileSuffixes())); //$NON-NLS-1$
		// Any result other than approve, such as cancel or an error, counts as no files.
		if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return new File[0];
		}
		// Single mode wraps its one file in an array, so both callers handle the same shape.
		return multiple ? fileChooser.getSelectedFiles() : new File[] { fileChooser.getSelectedFile() };
	}

	/**
	 * The file's bytes, when it holds an image of at most 1000 KB.
	 */
	public static byte[] readImageFile(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Integer division drops the remainder: 1,025,023 bytes gives 1000 and passes, while
		// 1,025,024 bytes gives 1001 and is refused.
		if (bytes.length / 1024 > MAX_IMAGE_SIZE_KB) {
			throw new PosException(Messages.getString("ImageUploaderDialog.0")); //$NON-NLS-1$
		}
		// ImageIO.read returns null when no installed reader recognises the file, so a non-image
		// file is refused and its name goes into the message.
		if (ImageIO.read(file) == null) {
			throw new PosException(Messages.getString("ImageUploaderDialog.notImage") + ": " + file.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return bytes;
	}

	private void showPreviews() {
		previewPanel.removeAll();
		// Bulk mode draws thumbnails of 150, scaled by PosUIManager, while single mode draws one
		// larger preview of 400.
		int size = PosUIManager.getSize(bulk ? 150 : 400);
		for (ImageResource image : chosenImages) {
			ImageIcon icon = image.getButtonImage(size, size);
			JLabel label = new JLabel(icon);
			// Only bulk previews carry a caption: the description taken from the file name, shown
			// under the image.
			if (bulk) {
				label.setText(image.getDescription());
				label.setVerticalTextPosition(JLabel.BOTTOM);
				label.setHorizontalTextPosition(JLabel.CENTER);
			}
			previewPanel.add(label);
		}
		// Needed after removing and adding components on a panel that is already shown, so layout
		// and painting catch up.
		previewPanel.revalidate();
		previewPanel.repaint();
	}

	/**
	 * Stores the chosen images in the chosen category and tells the other terminals.
	 */
	private void doSave() {
		try {
			// Save is refused when nothing was chosen or any chosen record still has no bytes, for
			// example a new single image whose file was never picked.
			if (chosenImages.isEmpty() || chosenImages.stream().anyMatch(image -> image.getImageBytes() == null)) {
				POSMessageDialog.showMessage(this, Messages.getString("ImageUploaderDialog.noImage")); //$NON-NLS-1$
				return;
			}
			ImageResource.IMAGE_CATEGORY category = (ImageResource.IMAGE_CATEGORY) categoryCombo.getSelectedItem();
			// The description field applies only in single mode. Bulk images keep the descriptions
			// taken from their file names.
			if (!bulk) {
				imageResource.setDescription(descriptionField.getText());
			}
			// Each record is saved on its own. If one save throws, the earlier records are already
			// stored and listed in uploadedImages, and the error is shown with the dialog still
			// open.
			for (ImageResource image : chosenImages) {
				image.setImageCategory(category);
				ImageResourceDAO.getInstance().saveOrUpdate(image);
				uploadedImages.add(image);
			}
			// Sent once, after all saves, and only when none of them threw.
			OroMqttClient.getInstance().notifyDataUpdated(ImageResource.class);
			setCanceled(false);
			dispose();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * A hidden field still supplies its text to doSave in single mode.
	 */
	public void setDescriptionVisible(boolean visible) {
		descriptionLabel.setVisible(visible);
		descriptionField.setVisible(visible);
	}

	/**
	 * The images stored by the last save.
	 */
	public List<ImageResource> getUploadedBulkImage() {
		// Returns the live list, not a copy. It is empty until doSave stores a record.
		return uploadedImages;
	}

	/**
	 * Returns null in bulk mode.
	 */
	public ImageResource getSelectedImageResourse() {
		return imageResource;
	}

	/** The image scaled down, keeping its ratio, until it is small enough to upload (see ImageUtil). */
	public static java.awt.image.BufferedImage doScaleImageWithRatio(java.awt.image.BufferedImage image, boolean preferLowerSize, int imageWidth,
			int imageHeight) throws java.io.IOException {
		return com.telvelix.util.ImageUtil.doScaleImageWithRatio(image, preferLowerSize, imageWidth, imageHeight);
	}

	/** The image's bytes as uploaded (see ImageUtil). */
	public static byte[] convertImageToByteArray(java.awt.image.BufferedImage image) throws java.io.IOException {
		return com.telvelix.util.ImageUtil.convertImageToByteArray(image);
	}
}
