/*
 * An editable combo box for modifier groups. As the user types, it opens its popup and highlights
 * the first group whose name starts with the typed text, ignoring case. When the popup closes,
 * focus is passed on and then requested back.
 */
package ixnolio;

import com.telvelix.ContextPopupMenu;
import com.telvelix.model.ModifierGroup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

import org.apache.commons.lang3.StringUtils;

public class ModifierGroupCombobox extends JComboBox implements PopupMenuListener {
	public ModifierGroupCombobox() {
		setEditable(true);
		
		addPopupMenuListener(this);
		
		JTextField textField = (JTextField) this.getEditor().getEditorComponent();
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Arrow keys and Enter drive the popup list itself, so they must not restart the
				// prefix search.
				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_ENTER) {
					return;
				}
				
				// The match runs later on the event thread, after the current key event has been
				// handled.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						selectMatchingItem(textField.getText());
					}
				});
			}
		});
		
		ContextPopupMenu.apply(textField);
	}
	
	private void selectMatchingItem(String text) {
		if(StringUtils.isBlank(text))
			return;
		
		if(!isPopupVisible()) {
			showPopup();
		}

		for (int i = 0; i < getItemCount(); i++) {
			Object object = getItemAt(i);

			// Entries that are not a ModifierGroup, including a null entry, are skipped.
			if (object == null || !(object instanceof ModifierGroup))
				continue;

			ModifierGroup item = (ModifierGroup) object;

			if (item.getName().toLowerCase().startsWith(text.toLowerCase())) {
				((BasicComboPopup) getAccessibleContext().getAccessibleChild(0)).getList().setSelectedValue(item, true);
				return;
			}
		}
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
		JComboBox cb = (JComboBox) arg0.getSource();
		cb.transferFocus();
		cb.requestFocusInWindow();
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent arg0) {
	}

}
