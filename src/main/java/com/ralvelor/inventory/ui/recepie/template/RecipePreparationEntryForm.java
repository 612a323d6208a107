package com.ralvelor.inventory.ui.recepie.template;

import com.pelbeno.inventory.ui.recepie.template.RecipePreparationExplorer;

import com.telvelix.model.Recepie;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;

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
			List<Recepie> recepies = explorer.getRows();

			if (recepies == null || recepies.size() <= 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVRPEF.1"));
				return;
			}
			for (Recepie recip : recepies) {
				if (recip.getYield() == 0) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), "Recipe yield must not be zero.");
					return;
				}
			}
			// Portions are rescaled in place before the inventory adjustment reads them, e.g.
			// yield 10, cooking yield 8, portion 2 gives 1.6. A null yield fails on unboxing and
			// reaches the catch; a zero yield is rejected above.
			Double[] originalPortions = new Double[recepies.size()];
			for (int i = 0; i < recepies.size(); i++) {
				Recepie recip = recepies.get(i);
				originalPortions[i] = recip.getPortion();
				Double actualYieldValue = recip.getYield();
				Double cookingYield = recip.getCookingYield();

				// scale the portion by the ratio of cooking yield to recipe yield
				recip.setPortion((cookingYield / actualYieldValue) * recip.getPortion());
			}
			// A failure here puts the portions back, leaves the dialog open and shows the error.
			try {
				RecepieDAO.getInstance().adjustInventory(1D, recepies);
			} catch (Exception e) {
				for (int i = 0; i < originalPortions.length; i++) {
					recepies.get(i).setPortion(originalPortions[i]);
				}
				throw e;
			}
			setCanceled(false);
			dispose();
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVRPEF.2"));
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}
}
