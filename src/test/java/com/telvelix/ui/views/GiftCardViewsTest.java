/*
 * Exercises the gift card windows on a live display against the test database. Each test stores a
 * card through card(), opens a window through the show action, the explorer's CSV import or a
 * directly built lookup dialog, and then polls for the next window with SwingTestSupport.waitFor.
 * The setup step skips every test when no display is present and opens the database. The teardown
 * step disposes the four gift card window kinds, so a window left open by one test is not picked
 * up by the next test's showing() lookup. The database is shared, so each test uses its own card
 * numbers.
 */
package com.telvelix.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.actions.ShowGiftCardAction;
import com.telvelix.bo.ui.explorer.GiftCardExplorer;
import com.telvelix.model.GiftCard;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.GiftCardDAO;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.dialog.GiftCardInfo;

/** Gift cards: the POS card info shows an active card's balance; a CSV import is blocked by a card already stored. */
class GiftCardViewsTest {

	@BeforeEach
	void display() {
		// The assumption marks the test as skipped rather than failed, and it runs before the
		// database is opened.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
	}

	@AfterEach
	void closeWindows() throws Exception {
		// invokeAndWait makes the disposal finish on the event thread before the next test starts.
		// Windows of other kinds are left alone.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof GiftCardManagementView || window instanceof GiftCardInfoDialog || window instanceof GiftCardInfo
						|| window instanceof GiftCardImportCheckingDialog) {
					window.dispose();
				}
			}
		});
	}

	/**
	 * Every card gets a balance of 42.5. The active flag decides whether a lookup of the card
	 * succeeds.
	 */
	private static GiftCard card(String number, boolean active) {
		GiftCard card = new GiftCard();
		card.setCardNumber(number);
		card.setOwnerName("Gina"); //$NON-NLS-1$
		card.setBalance(42.5);
		card.setActive(active);
		GenericDAO.getInstance().saveOrUpdate(card);
		return card;
	}

	@Test
	void cardInfoShowsTheBalanceOfAnActiveCard() throws Exception {
		// The stored balance is 42.5, so the label checked at the end must read 42.50.
		card("700100", true); //$NON-NLS-1$
		// invokeLater leaves the test thread free to poll for the window. A modal window opened by
		// the action would hold invokeAndWait until that window closed.
		SwingUtilities.invokeLater(() -> new ShowGiftCardAction().execute());
		GiftCardManagementView view = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GiftCardManagementView.class));
		SwingTestSupport.click(SwingTestSupport.button(view.getContentPane(), "Card info")); //$NON-NLS-1$
		GiftCardInfoDialog lookup = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GiftCardInfoDialog.class));
		// The first text field of the lookup dialog is taken as the card number field.
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.find(lookup.getContentPane(), JTextField.class).get(0).setText("700100")); //$NON-NLS-1$
		SwingTestSupport.click(SwingTestSupport.button(lookup.getContentPane(), "Show info")); //$NON-NLS-1$
		GiftCardInfo info = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GiftCardInfo.class));
		// The label is found by its component name rather than by its position. get() throws if no
		// label has that name, which fails the test.
		JLabel balance = SwingTestSupport.find(info.getContentPane(), JLabel.class).stream().filter(l -> "GiftCardInfo.balance".equals(l.getName())) //$NON-NLS-1$
				.findFirst().get();
		// 42.5 shown with two decimals gives 42.50. The second argument prints the actual text if
		// the check fails.
		assertTrue(balance.getText().contains("42.50"), balance.getText()); //$NON-NLS-1$
	}

	@Test
	void anUnknownCardIsRefused() throws Exception {
		// The lookup function is passed in. No card 799999 is stored by this class, so the lookup
		// finds nothing.
		GiftCardInfoDialog lookup = new GiftCardInfoDialog(number -> GiftCardDAO.getInstance().findByCardNumber(number));
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.find(lookup.getContentPane(), JTextField.class).get(0).setText("799999")); //$NON-NLS-1$
		// doGenerate runs later on the event thread because it opens a modal option pane.
		SwingUtilities.invokeLater(lookup::doGenerate);
		JOptionPane error = SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane);
		assertEquals("The gift card is not active.", error.getMessage()); //$NON-NLS-1$
		// Setting the value closes the option pane's dialog and releases the event thread.
		SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
	}

	@Test
	void theWindowConstructorLooksUpStoredCards() throws Exception {
		card("700400", true); //$NON-NLS-1$
		// The cast selects the window-parent constructor. With that constructor, the dialog must
		// find stored cards without being given a lookup function.
		GiftCardInfoDialog lookup = new GiftCardInfoDialog((JFrame) null);
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.find(lookup.getContentPane(), JTextField.class).get(0).setText("700400")); //$NON-NLS-1$
		SwingUtilities.invokeLater(lookup::doGenerate);
		assertNotNull(SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GiftCardInfo.class)));
	}

	@Test
	void importIsBlockedByAStoredCardNumber() throws Exception {
		// The stored card is inactive. The import is still expected to clash with it, so being
		// stored is enough to block.
		card("700200", false); //$NON-NLS-1$
		File csv = File.createTempFile("giftcards", ".csv"); //$NON-NLS-1$ //$NON-NLS-2$
		// The first row writes 700200 with a dash, and the second writes 700201 with a space. The
		// refusal below requires the dashed form to match the stored 700200.
		Files.writeString(csv.toPath(), "Card Number,Owner Name,Balance\n7002-00,Old,5\n700 201,New,20\n"); //$NON-NLS-1$
		GiftCardExplorer explorer = new GiftCardExplorer();
		SwingUtilities.invokeLater(() -> explorer.importCards(csv));
		GiftCardImportCheckingDialog review = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GiftCardImportCheckingDialog.class));
		SwingTestSupport.click(SwingTestSupport.button(review.getContentPane(), "Confirm and import")); //$NON-NLS-1$
		JOptionPane error = SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane);
		// The message applies to the whole import, not only to the clashing row.
		assertEquals("Some card numbers are already stored; delete their rows first.", error.getMessage()); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
		// The review stays open after the refusal, so the clashing row can still be deleted there.
		assertTrue(review.isShowing());
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(review.getContentPane(), "Cancel").doClick()); //$NON-NLS-1$
		// 700201 is absent, which shows that the non-clashing row was not imported either. 700200
		// is present, which shows that the stored card was left in place.
		assertNull(GiftCardDAO.getInstance().findByCardNumber("700201")); //$NON-NLS-1$
		assertNotNull(GiftCardDAO.getInstance().findByCardNumber("700200")); //$NON-NLS-1$
	}

	@Test
	void deletingTheStoredCardInASortedReviewLetsTheImportPass() throws Exception {
		card("700300", false); //$NON-NLS-1$
		File csv = File.createTempFile("giftcards", ".csv"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(csv.toPath(), "Card Number,Owner Name,Balance\n700300,Old,5\n700301,New,20\n"); //$NON-NLS-1$
		GiftCardExplorer explorer = new GiftCardExplorer();
		SwingUtilities.invokeLater(() -> explorer.importCards(csv));
		GiftCardImportCheckingDialog review = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GiftCardImportCheckingDialog.class));
		JXTable table = SwingTestSupport.find(review.getContentPane(), JXTable.class).get(0);
		// sorted by number, last first: the stored card 700300 is the second row
		SwingUtilities.invokeAndWait(() -> {
			// Sorting column 0 in descending order puts 700301 in view row 0 and 700300 in view
			// row 1. In the model, 700300 is row 0, so Delete must act on the selected view row.
			table.setSortOrder(0, SortOrder.DESCENDING);
			table.setRowSelectionInterval(1, 1);
		});
		SwingTestSupport.click(SwingTestSupport.button(review.getContentPane(), "Delete")); //$NON-NLS-1$
		JOptionPane question = SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane);
		// Delete asks for confirmation first, and YES lets it proceed.
		SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.YES_OPTION));
		SwingTestSupport.click(SwingTestSupport.button(review.getContentPane(), "Confirm and import")); //$NON-NLS-1$
		// The import runs after the click, so the test polls until the card appears. Its balance
		// of 20 comes from the CSV.
		GiftCard imported = SwingTestSupport.waitFor(() -> GiftCardDAO.getInstance().findByCardNumber("700301")); //$NON-NLS-1$
		assertEquals(20.0, imported.getBalance());
	}
}
