/*
 * Dialog where the user picks recipes and, on OK, passes them to an inventory adjustment. doOk
 * checks that there are rows and that no yield is zero, then scales each row's portion to its
 * cooking yield before calling RecepieDAO.adjustInventory. If that call throws, the original
 * portions are put back and the error is shown rather than closing the dialog.
 */
package com.pelbeno.inventory.ui.recepie.template;

import com.telvelix.model.Recepie;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.util.List;

public class RecipePreparationEntryForm extends OkCancelOptionDialog {
	RecipePreparationExplorer explorer;

	public RecipePreparationEntryForm() {
		setCaption(InvMessages.getString("IVRPEF.0"));
		explorer = new RecipePreparationExplorer();
		getContentPanel().add(explorer);
	}

	@Override
	public void doOk() {
		try {
			List<Recepie> rows = explorer.getRows();

			// An empty or missing list only shows a message and leaves the dialog open.
			if (rows == null || rows.size() <= 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVRPEF.1"));
				return;
			}
			for (Recepie row : rows) {
				Double yield = row.getYield();
				// A null yield passes this check; only an exact zero is rejected.
				if (yield != null && yield == 0) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), "Recipe yield must not be zero.");
					return;
				}
			}
			// Kept by row index so that a failed inventory update can undo the scaling. After
			// success the rows keep their scaled portions.
			Double[] originalPortions = new Double[rows.size()];
			int index = 0;
			for (Recepie row : rows) {
				originalPortions[index++] = row.getPortion();
				Double yield = row.getYield();
				double cookingYield = row.getCookingYield();
				// Scales each portion by cookingYield / yield, e.g. yield 10, cooking yield 15,
				// portion 2 gives 3. A zero yield is rejected above.
				row.setPortion(cookingYield / yield * row.getPortion());
			}
			RecepieDAO recepieDAO = RecepieDAO.getInstance();
			try {
				recepieDAO.adjustInventory(1.0, rows);
			} catch (Exception e) {
				for (int i = 0; i < originalPortions.length; i++) {
					rows.get(i).setPortion(originalPortions[i]);
				}
				// Rethrown so the outer catch shows the error message and the dialog stays open.
				throw e;
			}
			// Marks the dialog as confirmed before closing, so callers that check isCanceled see
			// success.
			setCanceled(false);
			dispose();
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVRPEF.2"));
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}
}
