/*
 * Adds the floor-plan feature to the host POS: it puts back-office menu entries in place, supplies
 * the table selector and the table-type editor, and offers to create a default floor on first use.
 * initialize() runs the floor check, guarded by a flag and by whether any floor is stored. When
 * the user agrees, createDefaultFloor either builds new tables at fixed coordinates or moves
 * existing tables onto them, then saves the floor in its own Hibernate session.
 * createTableSelector keeps the view it builds so that updateView can re-render it. The rest
 * reports product, version and update-server data to the host.
 */
package com.pelbeno.floorplan;

import com.telvelix.PosLog;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.config.TerminalConfig;
import com.telvelix.extension.FloorLayoutPlugin;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.ShopTableType;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.about.AboutPluginAction;
import com.pelbeno.common.util.ProductInfo;
import com.pelbeno.floorplan.action.FloorPlanConfigurationAction;
import com.pelbeno.floorplan.action.ShowFloorsAction;
import com.pelbeno.floorplan.action.ShowTableTypesBrowserAction;
import com.pelbeno.floorplan.action.TableBookingBrowserAction;
import com.pelbeno.floorplan.ui.FloorStatusDisplay;
import com.pelbeno.floorplan.ui.MapTableSelectionView;
import com.pelbeno.floorplan.ui.ShopTableTypeForm;

import java.awt.Component;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

import net.xeoh.plugins.base.annotations.PluginImplementation;

@PluginImplementation
public class FloorplanPluginImpl extends FloorLayoutPlugin implements ProductInfo {

	/**
	 * Set only after a default floor is created in this instance, so a declined prompt is offered
	 * again on the next call.
	 */
	private boolean defaultFloorCreated = false;

	/**
	 * Holds the last selector built by createTableSelector; updateView re-renders it and does
	 * nothing while none has been made.
	 */
	private MapTableSelectionView tableSelector;

	public FloorplanPluginImpl() {

	}

	@Override
	public void initConfigurationView(JDialog dialog) {

	}

	@Override
	public void openTicketsAndTablesDisplay() {
		FloorStatusDisplay floorStatusDisplay = new FloorStatusDisplay();
		floorStatusDisplay.setIconImage(Application.getApplicationIcon().getImage());
		floorStatusDisplay.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		floorStatusDisplay.setVisible(true);
	}

	@Override
	public List<ShopTable> captureTableNumbers(Ticket ticket) {
		// Runs the first-use floor check before any table numbers are captured; the returned list
		// is always null.
		initialize();
		return null;
	}

	@Override
	public void initialize() {
		// The flag check comes first so that a floor made in this instance skips the database
		// query; the second check skips the prompt whenever any floor is already stored.
		if (defaultFloorCreated)
			return;

		if (ShopFloorDAO.getInstance().hasFloor())
			return;

		// Any answer other than yes, including closing the dialog, leaves the data unchanged and
		// the flag unset.
		int option = POSMessageDialog.showYesNoQuestionDialog(Application.getPosWindow(), Messages.getString("FloorLayoutPluginImpl.0"),
				Messages.getString("FloorLayoutPluginImpl.1"));

		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		createDefaultFloor();
		defaultFloorCreated = true;
	}

	/**
	 * Builds a floor named "Main Floor" holding at most 14 tables, placed by index from the two
	 * parallel position lists.
	 */
	public void createDefaultFloor() {
		ShopFloor floor = new ShopFloor();
		floor.setName("Main Floor");

		List<ShopTable> shopTables = ShopTableDAO.getInstance().findAll();

		Set<ShopTable> tables = new HashSet<>();
		// With no stored tables, makes one new table per index from the X and Y at that index and
		// i + 1; for example, index 0 passes 19, 12 and 1.
		if (shopTables == null || shopTables.isEmpty()) {
			for (int i = 0; i < defaultXPositions().size(); i++) {
				ShopTable shopTable = new ShopTable(floor, defaultXPositions().get(i), defaultYPositions().get(i), i + 1);
				tables.add(shopTable);
			}
		}
		else {
			// Existing tables get coordinates by list position, and each is saved at once; the
			// break at i == 13 stops after the 14th table, the last index the position lists hold,
			// so with 20 stored tables only the first 14 are moved and put on the floor.
			for (int i = 0; i < shopTables.size(); i++) {
				ShopTable shopTable = shopTables.get(i);
				shopTable.setX(defaultXPositions().get(i));
				shopTable.setY(defaultYPositions().get(i));

				ShopTableDAO.getInstance().saveOrUpdate(shopTable);
				tables.add(shopTable);
				if (i == 13) {
					break;
				}
			}
		}

		// The floor side of the link is not stored (inverse), so each table names the floor; the
		// floor's save below stores that.
		for (ShopTable shopTable : tables) {
			shopTable.setFloor(floor);
		}
		floor.setTables(tables);

		// Uses a session and transaction opened here; both are committed and closed before the
		// method returns.
		Session session = ShopFloorDAO.getInstance().getSession();
		Transaction transaction = session.beginTransaction();
		session.saveOrUpdate(floor);
		transaction.commit();
		session.close();
	}

	/**
	 * Gives 14 X values; paired with the Y list by index, they form four rows of three tables and
	 * two more further right near the bottom row.
	 */
	private List<Integer> defaultXPositions() {
		List<Integer> positionX = new ArrayList<Integer>();
		positionX.add(19);
		positionX.add(161);
		positionX.add(309);

		positionX.add(17);
		positionX.add(162);
		positionX.add(318);

		positionX.add(18);
		positionX.add(161);
		positionX.add(330);

		positionX.add(22);
		positionX.add(169);
		positionX.add(329);

		positionX.add(487);
		positionX.add(661);

		return positionX;
	}

	/**
	 * Must keep the same length and order as defaultXPositions, since createDefaultFloor reads
	 * both lists with the same index.
	 */
	private List<Integer> defaultYPositions() {
		List<Integer> positionY = new ArrayList<Integer>();
		positionY.add(12);
		positionY.add(12);
		positionY.add(14);

		positionY.add(132);
		positionY.add(136);
		positionY.add(140);

		positionY.add(258);
		positionY.add(258);
		positionY.add(260);

		positionY.add(382);
		positionY.add(381);
		positionY.add(387);

		positionY.add(391);
		positionY.add(390);

		return positionY;
	}

	@Override
	public void initUI(PosWindow posWindow) {
	}

	@Override
	public void initBackoffice(BackOfficeWindow backOfficeWindow) {
		// The items go into the host's floor-plan menu, and that menu is then added to the
		// back-office menu bar.
		JMenuBar menuBar = backOfficeWindow.getBackOfficeMenuBar();
		JMenu floorPlanMenu = backOfficeWindow.getFloorPlanMenu();
		floorPlanMenu.add(new JMenuItem(new ShowFloorsAction()));
		floorPlanMenu.add(new JMenuItem(new ShowTableTypesBrowserAction()));
		floorPlanMenu.add(new JMenuItem(new TableBookingBrowserAction()));
		floorPlanMenu.add(new JMenuItem(new FloorPlanConfigurationAction()));
		floorPlanMenu.add(new JMenuItem(new AboutPluginAction(this, getLicense(), POSUtil.getBackOfficeWindow(), this)));
		menuBar.add(floorPlanMenu);
	}

	@Override
	public String getId() {
		return "Floorplan";
	}

	@Override
	public BeanEditor<ShopTableType> getBeanEditor() {
		return new ShopTableTypeForm();
	}

	@Override
	public MapTableSelectionView createTableSelector() {
		tableSelector = new MapTableSelectionView();
		return tableSelector;
	}

	@Override
	public void updateView() {
		if (tableSelector != null) {
			tableSelector.rendererTables();
		}
	}

	@Override
	public List<AbstractAction> getSpecialFunctionActions() {
		return null;
	}

	@Override
	public void restartPOS(boolean confirm) {
		// Restarts only when confirm is true; a failed restart is logged and the POS keeps
		// running.
		if (confirm) {
			try {
				ProcessUtil.restart();
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}
	}

	@Override
	public Component getParent() {
		return POSUtil.getFocusedWindow();
	}

	@Override
	public boolean requireLicense() {
		return true;
	}

	@Override
	public String getProductName() {
		return "Floorplan";
	}

	@Override
	public String getProductVersion() {
		return VersionInfo.getVersion();
	}

	@Override
	public Integer getProductNumericVersion() {
		return VersionInfo.getNumericVersion();
	}

	public URL getChangeLogURL() {
		return getClass().getResource("/change.log.xml");
	}

	@Override
	public String getUpdateServerURL() {
		String updateServerUrl = TerminalConfig.getPluginUpdateServerURL("floorplan");
		// StringUtils.isEmpty treats null and "" alike, so a terminal with no configured URL for
		// this plugin falls back to the built-in address.
		if (StringUtils.isEmpty(updateServerUrl)) {
			updateServerUrl = "https://plugin-updates.example/update/floorplan";
		}
		return updateServerUrl;
	}

	@Override
	public int getMinParentNumericVersion() {
		return 1102;
	}

	@Override
	public String getMinParentVersion() {
		return "1.4.135.52";
	}

}
