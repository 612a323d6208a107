/*
 * Holds one spec list view for a menu item. The view is built on the first initUI call, and
 * isViewInitialized reports whether that has happened.
 */
package ixnolio;

import com.telvelix.model.MenuItem;
import com.telvelix.swing.TransparentPanel;

import java.util.List;

import net.miginfocom.swing.MigLayout;

public class IxnoLioView extends TransparentPanel {

	private MenuItem menuItem;
	private MenuItemModifierSpecListView specListView;
	private boolean initialized;

	public IxnoLioView(MenuItem item) {
		this.menuItem = item;
		setLayout(new MigLayout("hidemode 3,fillx, insets 0", "[grow]", ""));
	}

	public void initUI() {

		// The flag makes sure repeated calls add the list view only once.
		if (!initialized) {
			specListView = new MenuItemModifierSpecListView(menuItem);
			add(specListView, "grow");
			this.initialized = true;
		}

	}

	public boolean isViewInitialized() {
		return initialized;
	}

	public boolean isValidAndSave() {
		// Before initUI runs there is nothing to check, so the view counts as valid; getSpecLists
		// returns null in that state.
		if (specListView == null) {
			return true;
		}
		return specListView.isValidAndSave();
	}

	public List getSpecLists() {
		return specListView == null ? null : specListView.getSpecLists();
	}

	public MenuItemModifierSpecListView getSpecListView() {
		return specListView;
	}

}
