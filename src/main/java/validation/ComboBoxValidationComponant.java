package validation;

/**
 * A combo box with the result of checking its choice (see ValidationComponant).
 */
public class ComboBoxValidationComponant extends ValidationComponant {
	private static final long serialVersionUID = 1L;

	/**
	 * The width is as for ValidationComponant. A "dlu" width is turned into pixels there.
	 */
	public ComboBoxValidationComponant(String label, ValidationCombobox comboBox, String width) {
		super(label, comboBox, width);
	}
}
