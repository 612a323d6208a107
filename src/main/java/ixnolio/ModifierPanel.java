/*
 * One row of the modifier editor: an editable validating combo box over the container's shared
 * modifier list, plus a remove button. Typed text is checked on Enter, on focus loss, on a combo
 * box action, and when the popup closes. If a modifier of that name exists, ignoring case, it is
 * selected. Otherwise a new enabled MenuModifier is created and registered with the container.
 * Each check writes its result into the row's validation component, and Enter with a valid entry
 * asks the container for another row.
 */
package ixnolio;

import com.telvelix.ContextPopupMenu;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.dao.MultiplierDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.util.GlobalIdGenerator;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

import validation.ComboBoxValidationComponant;
import validation.ValidationCombobox;

public class ModifierPanel extends TransparentPanel implements FocusListener, KeyListener, ValidationCombobox.PopupMenuListener {

	private ComboBoxValidationComponant validationComponent;
	private ValidationCombobox combobox;
	private MenuModifier modifier;
	private ModifierViewContainer container;
	private JButton removeButton;

	public ModifierPanel(ModifierViewContainer container, MenuModifier modifier) {
		this(container, modifier, false);
	}

	public ModifierPanel(ModifierViewContainer container, MenuModifier modifier, boolean showRemoveButton) {
		MultiplierDAO.getInstance().checkRegularMultiplier();
		this.container = container;
		this.modifier = modifier;
		buildUi();
	}

	private void buildUi() {
		setLayout(new MigLayout("fillx,inset 0, hidemode 3"));

		JPanel modifierPanel = new JPanel();
		modifierPanel.setLayout(new MigLayout("fillx,inset 0,hidemode 3", "[grow][]", ""));

		List<MenuModifier> modifiers = container.getAllModifiers();

		combobox = new ValidationCombobox(this);
		// The model is filled from the container's list, which in ModifierGroupInlineDesigner
		// begins with a null entry.
		combobox.setDataModel(modifiers);

		if (modifier != null) {
			combobox.setSelectedItem(modifier);
		}

		validationComponent = new ComboBoxValidationComponant("", combobox, "70dlu");

		removeButton = new JButton("X");
		removeButton.setFont(removeButton.getFont().deriveFont(Font.BOLD));
		removeButton.setToolTipText(Messages.getString("ModifierPanel.0"));
		removeButton.addActionListener(e -> {
			closeModifier();
		});

		modifierPanel.add(validationComponent, "split 2");
		modifierPanel.add(removeButton);
		add(modifierPanel);

		JTextField editor = (JTextField) combobox.getEditor().getEditorComponent();
		editor.addKeyListener(this);
		editor.addFocusListener(this);
		// A selection runs verifyModifier with no key code, so selecting alone never adds a new
		// row.
		combobox.addActionListener(event -> {
			verifyModifier();
		});
	}

	private void closeModifier() {
		// The container removes this row first. popupMenuHide then re-checks the rows still in the
		// layout, so duplicate errors tied to the removed row can clear.
		container.modifierClosed(this, combobox.getSelectedItem());
		popupMenuHide();
	}

	public void addNewItem(String itemString) {
		// The trimmed text is used for lookup and for the new name, while the raw string is what
		// gets removed from the model.
		String modifierText = itemString.trim();

		MenuModifier existingModifier = container.getExistingModifier(modifierText);
		if (existingModifier != null) {
			combobox.setSelectedItem(existingModifier);
			return;
		}
		// Removes the raw text from the model in case it was added there as an item, so only the
		// MenuModifier stays.
		combobox.removeItem(itemString);

		MenuModifier newModifier = new MenuModifier();
		newModifier.setName(modifierText);
		newModifier.setEnable(Boolean.TRUE);

		container.addNewModifier(newModifier);

		ComboBoxModel comboBoxModel = (ComboBoxModel) combobox.getModel();
		comboBoxModel.addElement(newModifier);

		combobox.setSelectedItem(newModifier);
	}

	public MenuModifier getModifier() {
		return modifier;
	}

	public ModifierPanel getModifierView() {
		return this;
	}

	public void verifyModifier() {
		verifyModifier(false, -1);
	}

	public void verifyModifier(boolean fromFocusChange, int keyCode) {
		verifyModifier(getModifierView(), combobox.getSelectedItem(), fromFocusChange, keyCode);
	}

	public void verifyModifier(ModifierPanel modPanel, Object selectedItem, boolean focusChange, int keyCode) {
		ValidationResult validationResult = new ValidationResult();
		try {
			JTextField editorTextField = (JTextField) combobox.getEditor().getEditorComponent();
			String userInputModifierName = editorTextField.getText().trim();
			Object object = selectedItem;
			// The editor text replaces the selection whenever the two differ. For example, with
			// Cheese selected and the text "Cheese", the String "Cheese" is not equal to the
			// modifier, so the text is looked up and the existing modifier is selected again.
			// Empty text gives null, which clears the selection below.
			if (object == null || !userInputModifierName.equals(combobox.getSelectedItem())) {
				object = userInputModifierName.isEmpty() ? null : userInputModifierName;
			}

			if (object != null) {
				if (object instanceof String) {
					String modifierName = (String) object;

					if (StringUtils.isBlank(modifierName)) {
						return;
					}

					// Names longer than 60 characters are rejected, whether typed or existing,
					// before any modifier is created.
					if (modifierName.length() > 60) {
						throw new PosException(Messages.getString("ModifierPanel.1"));
					}
					addNewItem(modifierName);
					object = combobox.getSelectedItem();
				}
				else if (object instanceof MenuModifier) {
					MenuModifier modifier = (MenuModifier) object;
					if (modifier.getName().length() > 60) {
						throw new PosException(Messages.getString("ModifierPanel.1"));
					}
				}
				
				// Duplicate check: another row holding an equal selection raises an error on this
				// row. This row and modPanel are skipped, and rows with nothing selected never
				// clash.
				for (int i = 0; i < container.getModifierlayout().getComponentCount(); i++) {
					Component c = container.getModifierlayout().getComponent(i);
					if (!(c instanceof ModifierPanel)) {
						continue;
					}
					ModifierPanel mPanel = (ModifierPanel) c;
					Object oObject = mPanel.getCombobox().getSelectedItem();

					if (oObject == null || this.equals(mPanel) || modPanel.equals(mPanel) || !object.equals(oObject)) {
						continue;
					}
					throw new PosException(Messages.getString("ModifierPanel.3"));
				}
			} else {
				combobox.setSelectedItem(null);
			}
			ContextPopupMenu.apply(editorTextField);
		} catch (PosException e) {
			// Errors are caught rather than rethrown, so they end up in this row's validation
			// model.
			validationResult.addError(e.getMessage(), GlobalIdGenerator.generateGlobalId());
		}
		// A new row is requested only on Enter, with no error, and never from a focus change.
		if (validationResult.isEmpty() && !focusChange && keyCode == KeyEvent.VK_ENTER) {
			container.generateNewLayout();
		}

		ComboBoxValidationComponant v = getComboBoxValidationComponant();
		ValidationResultModel validationResultModel = v.getValidationResultModel();
		// The result, which is empty when valid, replaces any earlier error shown for this row.
		validationResultModel.setResult(validationResult);
		v.updateValidationResult(validationResult, validationResultModel);

		container.revalidateUi();
	}

	public ComboBoxValidationComponant getComboBoxValidationComponant() {
		return validationComponent;
	}

	public ValidationCombobox getCombobox() {
		return combobox;
	}

	public void focusModifier() {
		combobox.requestFocus();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			verifyModifier(false, event.getKeyCode());
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Leaving the editor checks the text with the focus flag set, so it never adds a row.
		verifyModifier(true, -1);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		combobox.setEnabled(enabled);
	}

	@Override
	public void popupMenuHide() {
		verifyModifier();
		// After this row's change, every row in the container's layout is re-checked, which
		// refreshes duplicate errors on the other rows.
		renderModifiersUi(container.getModifierlayout());
	}

	protected void renderModifiersUi(TransparentPanel modifierspanel) {
		if (modifierspanel == null || modifierspanel.getComponentCount() == 0) {
			return;
		}

		for (int i = 0; i < modifierspanel.getComponentCount(); i++) {
			Component c = modifierspanel.getComponent(i);
			if (c instanceof ModifierPanel) {
				ModifierPanel modifierPanel = (ModifierPanel) c;
				modifierPanel.verifyModifier();
			}
		}
	}
}
