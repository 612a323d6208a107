package validation;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.JTextComponent;

import com.telvelix.swing.FixedLengthDocument;

/**
 * An editable combo box whose entries are checked by the form that holds it: the form is told
 * when the list closes, so it can check the choice.
 */
@SuppressWarnings("rawtypes")
public class ValidationCombobox extends JComboBox {
	private static final long serialVersionUID = 1L;

	/** Told when the combo box's list closes. */
	public interface PopupMenuListener {
		void popupMenuHide();
	}

	public ValidationCombobox() {
		// Editable so that new entries can be typed as well as picked.
		setEditable(true);
	}

	public ValidationCombobox(PopupMenuListener listener) {
		this();
		addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Called on every close, whether or not an entry was picked.
				listener.popupMenuHide();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	/**
	 * Limits the text typed into the combo box's editor to this many characters.
	 */
	public void setTextFieldLength(int length) {
		Component editor = getEditor().getEditorComponent();
		// Any other kind of editor is left without a limit.
		if (editor instanceof JTextComponent) {
			((JTextComponent) editor).setDocument(new FixedLengthDocument(length));
		}
	}

	/**
	 * Offers these entries (none chosen).
	 */
	public void setDataModel(List<?> items) {
		// The program's model: callers add entries through it (ComboBoxModel.addElement).
		com.telvelix.swing.ComboBoxModel<Object> model = new com.telvelix.swing.ComboBoxModel<>(items == null ? new java.util.ArrayList<>() : new java.util.ArrayList<Object>(items));
		setModel(model);
		setSelectedItem(null);
	}
}
