package validation;

import javax.swing.JTextField;

/**
 * A text field with the result of checking it (see ValidationComponant).
 */
public class TextFieldValidationComponant extends ValidationComponant {
	private static final long serialVersionUID = 1L;

	/**
	 * With no label and no width, the field fills the whole cell.
	 */
	public TextFieldValidationComponant(JTextField textField) {
		super(null, textField, null);
	}

	/** With a label before the field and the field's width (the label shown as it is). */
	public TextFieldValidationComponant(String label, JTextField textField, String width) {
		this(label, textField, width, false);
	}

	/**
	 * With a label before the field and the field's width (a MigLayout size, e.g. 110dlu); mandatory
	 * fields show the label with a star.
	 */
	public TextFieldValidationComponant(String label, JTextField textField, String width, boolean mandatory) {
		// The star is added only to a mandatory field with a non-empty label: "Name" becomes "Name
		// *".
		super(mandatory && label != null && !label.isEmpty() ? label + " *" : label, textField, width); //$NON-NLS-1$
	}
}
