/*
 * Back-office panel for managing floors, driven by the floor list. Each change of selection loads
 * that floor into the plan view and refills the template list from the database, and picking a
 * template passes it to the plan view. initialize must be called to load the floors. Creating or
 * deleting a floor writes through ShopFloorDAO at once and then moves the selection, which sets
 * off the same reload.
 */
package com.pelbeno.floorplan.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang.StringUtils;

import com.pelbeno.floorplan.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopFloorTemplate;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopFloorTemplateDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The floor designer tab of the back office: the floors and the selected floor's templates on the
 * left, the selected floor's plan (FloorConfigurationFloorView) beside them.
 */
public class FloorConfigurationView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final DefaultListModel<ShopFloor> floorListModel = new DefaultListModel<ShopFloor>();
	private final JList<ShopFloor> floorList = new JList<ShopFloor>(floorListModel);
	private final DefaultListModel<ShopFloorTemplate> templateListModel = new DefaultListModel<ShopFloorTemplate>();
	private final JList<ShopFloorTemplate> templateList = new JList<ShopFloorTemplate>(templateListModel);
	private final FloorConfigurationFloorView floorView = new FloorConfigurationFloorView(floorList);

	public FloorConfigurationView() {
		super(new BorderLayout(5, 5));
		floorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel leftPanel = new JPanel(new MigLayout("fill, ins 0", "[grow]", "[grow][][grow]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JScrollPane floorScrollPane = new JScrollPane(floorList);
		floorScrollPane.setBorder(BorderFactory.createTitledBorder(Messages.getString("FloorConfigurationView.0"))); //$NON-NLS-1$
		leftPanel.add(floorScrollPane, "grow, wrap"); //$NON-NLS-1$

		JButton newFloorButton = new JButton(POSConstants.NEW);
		newFloorButton.addActionListener(e -> createFloor());
		JButton deleteFloorButton = new JButton(POSConstants.DELETE);
		deleteFloorButton.addActionListener(e -> deleteFloor());
		leftPanel.add(newFloorButton, "split 2, growx"); //$NON-NLS-1$
		leftPanel.add(deleteFloorButton, "growx, wrap"); //$NON-NLS-1$

		JScrollPane templateScrollPane = new JScrollPane(templateList);
		templateScrollPane.setBorder(BorderFactory.createTitledBorder(Messages.getString("FloorConfigurationView.1"))); //$NON-NLS-1$
		leftPanel.add(templateScrollPane, "grow"); //$NON-NLS-1$
		leftPanel.setPreferredSize(new Dimension(200, 0));

		add(leftPanel, BorderLayout.WEST);
		add(floorView, BorderLayout.CENTER);

		floorList.addListSelectionListener(e -> {
			// Adjusting events are ignored so that one click reloads the floor only once; a
			// cleared selection passes null, which empties the template list.
			if (!e.getValueIsAdjusting()) {
				showFloor(floorList.getSelectedValue());
			}
		});
		templateList.addListSelectionListener(e -> {
			// A cleared template selection is ignored rather than passed on as null.
			if (!e.getValueIsAdjusting() && templateList.getSelectedValue() != null) {
				floorView.setFloorTemplate(templateList, templateList.getSelectedValue());
			}
		});
	}

	/**
	 * Loads the floors and shows the first.
	 */
	public void initialize() {
		// Clearing first lets a repeat call reload the list instead of adding duplicates.
		floorListModel.clear();
		List<ShopFloor> floors = ShopFloorDAO.getInstance().findAll();
		for (ShopFloor floor : floors) {
			floorListModel.addElement(floor);
		}
		if (!floorListModel.isEmpty()) {
			// Selecting index 0 fires the selection listener, which shows the first floor; when
			// there are no floors, no selection is made.
			floorList.setSelectedIndex(0);
		}
	}

	private void showFloor(ShopFloor floor) {
		// The plan view gets the floor even when it is null or unsaved; only the template lookup
		// needs a stored floor.
		floorView.setFloor(floor);
		templateListModel.clear();
		// A floor without an id has not been saved, so there are no templates to look up.
		if (floor == null || floor.getId() == null) {
			return;
		}
		for (ShopFloorTemplate template : ShopFloorTemplateDAO.getInstance().findByFloor(floor)) {
			templateListModel.addElement(template);
		}
	}

	private void createFloor() {
		String name = JOptionPane.showInputDialog(POSUtil.getBackOfficeWindow(), Messages.getString("FloorConfigurationView.2")); //$NON-NLS-1$
		// Cancel returns null, and blank input is treated the same way: no floor is created.
		if (StringUtils.isBlank(name)) {
			return;
		}
		ShopFloor floor = new ShopFloor();
		floor.setName(name.trim());
		// Sort order is one past the current count, for example 4 when three floors are listed.
		floor.setSortOrder(floorListModel.getSize() + 1);
		ShopFloorDAO.getInstance().saveOrUpdate(floor);
		floorListModel.addElement(floor);
		// Selecting the new floor fires the listener, which loads it into the plan view.
		floorList.setSelectedValue(floor, true);
	}

	private void deleteFloor() {
		ShopFloor floor = floorList.getSelectedValue();
		if (floor == null) {
			return;
		}
		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), POSConstants.CONFIRM_DELETE + " " + floor.getName() + "?", //$NON-NLS-1$ //$NON-NLS-2$
				POSConstants.CONFIRM) != JOptionPane.YES_OPTION) {
			return;
		}
		// Marks the plan as not needing a save before the floor it shows is deleted.
		floorView.setSaveRequired(false);
		ShopFloorDAO.getInstance().deleteFloor(floor);
		floorListModel.removeElement(floor);
		// With no floors left, the plan and templates are cleared through showFloor(null);
		// otherwise the first remaining floor is selected and shown.
		if (floorListModel.isEmpty()) {
			showFloor(null);
		}
		else {
			floorList.setSelectedIndex(0);
		}
	}
}
