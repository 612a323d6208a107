package validation;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;

import net.miginfocom.swing.MigLayout;

/**
 * A field with its label and the result of checking it: an error shows as a red border and the
 * message as the field's tool tip.
 */
abstract class ValidationComponant extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JComponent field;
	private final Border normalBorder;
	private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

	ValidationComponant(String label, JComponent field, String width) {
		super(new BorderLayout());
		this.field = field;
		// The field's own border is kept so that clearing an error restores it.
		this.normalBorder = field.getBorder();
		setOpaque(false);
		// One growing column without a label. Otherwise there is a label column and then the
		// growing field.
		JPanel panel = new JPanel(new MigLayout("ins 0", label == null || label.isEmpty() ? "[grow,fill]" : "[][grow,fill]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		panel.setOpaque(false);
		if (label != null && !label.isEmpty()) {
			panel.add(new JLabel(label));
		}
		// Example: "100dlu" with an 'x' 7 px wide gives 100 * 7 / 4 = 175px, using integer
		// division. Any other width goes to MigLayout as it is.
		if (width != null && width.endsWith("dlu")) { //$NON-NLS-1$
			// The callers give the width in dialog units, a quarter of the font's character width.
			width = Integer.parseInt(width.substring(0, width.length() - 3).trim()) * field.getFontMetrics(field.getFont()).charWidth('x') / 4 + "px"; //$NON-NLS-1$
		}
		panel.add(field, width == null ? "growx" : "w " + width + ", growx"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(panel, BorderLayout.CENTER);
	}

	public ValidationResultModel getValidationResultModel() {
		return validationResultModel;
	}

	/**
	 * Keeps the result in the model and shows it on the field.
	 */
	public void updateValidationResult(ValidationResult result, ValidationResultModel model) {
		model.setResult(result);
		// The caller's model and this panel's own model both get the result, and only once when
		// they are the same object.
		if (model != validationResultModel) {
			validationResultModel.setResult(result);
		}
		setError(result.hasErrors());
		// The tool tip is cleared when there are no messages.
		field.setToolTipText(result.hasMessages() ? result.getMessagesText() : null);
	}

	public void setError(boolean error) {
		field.setBorder(error ? BorderFactory.createLineBorder(Color.RED) : normalBorder);
	}
}
