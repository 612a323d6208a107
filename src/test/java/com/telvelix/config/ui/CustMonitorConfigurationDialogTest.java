/*
 * Exercises the customer monitor settings dialog and the image gallery behind it. Class setup
 * registers the icon font and makes sure a store exists. The image method saves a small PNG so
 * each test has gallery entries, while showing, click and button find a visible window, queue a
 * click on the event thread and find a button by its text. The first test adds an image to the
 * slide show and tries a slide duration of 1001, which must be refused with nothing stored. It
 * then saves 30, checks the store, and confirms the image can no longer be deleted. The second
 * test checks that a deleted image is found only when the deleted category is asked for.
 */
package com.telvelix.config.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.ImageResource;
import com.telvelix.model.Store;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.SlideShowImageDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.ui.dialog.ImageGalleryDialog;
import com.telvelix.ui.views.ImagePanel;

/**
 * The customer monitor settings: a gallery image picked through "add" joins the slide show, and
 * the display option and slide duration are stored with the store (a duration over 1000 seconds is
 * refused and nothing is stored); a slide show image can't be
 * deleted from the gallery, and deleted images leave the gallery.
 */
class CustMonitorConfigurationDialogTest {

	@BeforeAll
	static void openDatabase() {
		IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont()); // as the start does
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Monitor store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		DataProvider.get().refreshStore();
	}

	@Test
	void pickedImageJoinsTheSlideShowAndSettingsAreStored() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		ImageResource beach = image("beach"); //$NON-NLS-1$
		image("menu board"); //$NON-NLS-1$

		JMenu adminMenu = BackOfficeWindow.getInstance().getAdminMenu();
		for (int i = 0; i < adminMenu.getItemCount(); i++) {
			// A JMenu reports separators as null items, so those are skipped before their text is
			// compared.
			if (adminMenu.getItem(i) != null && Messages.getString("CustMonitorConfigurationDialog.9").equals(adminMenu.getItem(i).getText())) { //$NON-NLS-1$
				click(adminMenu.getItem(i));
			}
		}
		CustMonitorConfigurationDialog dialog = waitFor(() -> showing(CustMonitorConfigurationDialog.class));
		click(button(dialog, Messages.getString("CustMonitorConfigurationDialog.7"))); //$NON-NLS-1$

		ImageGalleryDialog gallery = waitFor(() -> showing(ImageGalleryDialog.class));
		// Waits until two image panels are laid out. Each panel's button carries its image in the
		// selected client property, which is how the beach panel is picked out below.
		waitFor(() -> find(gallery, ImagePanel.class).size() == 2 ? true : null);
		ImagePanel beachPanel = find(gallery, ImagePanel.class).stream()
				.filter(panel -> beach.equals(panel.getBtnImage().getClientProperty("selected"))).findFirst().orElseThrow(); //$NON-NLS-1$
		click(beachPanel.getBtnImage());
		click(button(gallery, Messages.getString("DONE"))); //$NON-NLS-1$

		// After Done, both the slide show row for the image and the dialog's single image panel
		// are polled, since the work finishes on the event thread.
		waitFor(() -> SlideShowImageDAO.getInstance().findByImageId(beach.getId()));
		waitFor(() -> find(dialog, ImagePanel.class).size() == 1 ? true : null);

		SwingUtilities.invokeAndWait(() -> {
			// The third radio button is the display option later read back as 2. 1001 seconds is
			// over the 1000-second limit, so this save must be refused.
			find(dialog, JRadioButton.class).get(2).setSelected(true);
			find(dialog, IntegerTextField.class).get(0).setText("1001"); //$NON-NLS-1$
		});
		click(button(dialog, Messages.getString("CustMonitorConfigurationDialog.2"))); //$NON-NLS-1$
		// Finds the first showing dialog that contains a JOptionPane, which is the error shown for
		// the over-long duration.
		JOptionPane tooLong = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && !find(window, JOptionPane.class).isEmpty()) {
					return find(window, JOptionPane.class).get(0);
				}
			}
			return null;
		});
		assertEquals(JOptionPane.ERROR_MESSAGE, tooLong.getMessageType());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(tooLong).dispose());
		// Reloading shows the refused save stored nothing: the display option is still 0 although
		// the radio button was changed.
		DataProvider.get().refreshStore();
		assertEquals(0, DataProvider.get().getStore().getCustomerMonitorDisplayOption());

		SwingUtilities.invokeAndWait(() -> find(dialog, IntegerTextField.class).get(0).setText("30")); //$NON-NLS-1$
		click(button(dialog, Messages.getString("CustMonitorConfigurationDialog.2"))); //$NON-NLS-1$
		// With a valid 30 seconds the dialog saves and closes, and the null result keeps the wait
		// going while it is still showing.
		waitFor(() -> dialog.isShowing() ? null : true);
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		DataProvider.get().refreshStore();
		Store store = DataProvider.get().getStore();
		assertEquals(2, store.getCustomerMonitorDisplayOption());
		assertEquals(30, store.getCustomerMonitorDisplaySlideDuration());

		// The image now belongs to the slide show, so the delete check throws and gives details.
		PosException inUse = assertThrows(PosException.class, () -> ImageResourceDAO.getInstance().checkRelationOndelete(beach));
		assertNotNull(inUse.getDetails());
	}

	@Test
	void deletedImagesLeaveTheGallery() throws Exception {
		ImageResource logo = image("old logo"); //$NON-NLS-1$
		logo.setImageCategory(ImageResource.IMAGE_CATEGORY.DELETED);
		ImageResourceDAO.getInstance().saveOrUpdate(logo);

		// A model whose cells are all null is enough, because only the rows that getImages puts
		// into it are checked.
		PaginatedTableModel<ImageResource> model = new PaginatedTableModel<ImageResource>() {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				return null;
			}
		};
		// A search without a category leaves out the deleted image. Asking for the deleted
		// category with the text old finds exactly that image.
		ImageResourceDAO.getInstance().getImages(model, null, "old logo"); //$NON-NLS-1$
		assertEquals(0, model.getNumRows());
		ImageResourceDAO.getInstance().getImages(model, ImageResource.IMAGE_CATEGORY.DELETED, "old"); //$NON-NLS-1$
		assertEquals(List.of(logo), model.getRows());
		assertNull(SlideShowImageDAO.getInstance().findByImageId(logo.getId()));
	}

	/**
	 * Encodes a 20 by 10 black PNG and saves it as a product image with the given description,
	 * returning the saved resource so its id can be used.
	 */
	private static ImageResource image(String description) throws Exception {
		BufferedImage picture = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", out); //$NON-NLS-1$
		ImageResource image = new ImageResource();
		image.setImageBytes(out.toByteArray());
		image.setDescription(description);
		image.setImageCategory(ImageResource.IMAGE_CATEGORY.PRODUCTS);
		ImageResourceDAO.getInstance().saveOrUpdate(image);
		return image;
	}

	/**
	 * Returns the first showing window of the given type, or null, so it can serve as a waitFor
	 * condition.
	 */
	private static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/**
	 * The click is queued rather than waited on, so one that opens a modal dialog doesn't block
	 * the test thread.
	 */
	private static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Finds the first button anywhere under the container whose text matches exactly, and throws
	 * if there is none.
	 */
	private static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElseThrow();
	}
}
