/*
 * Holds one candidate PIN. generate draws a random four-digit number and draws again while UserDAO
 * finds a user with that secret key; it then stores the PIN in genPassword and shows it in the
 * large label. The constructor draws the first PIN, and the Generate button draws a new one. OK
 * only closes the dialog, so callers read getGenPassword after checking the dialog was not
 * canceled.
 */
package com.telvelix.ui.forms;

import java.security.SecureRandom;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import com.telvelix.Messages;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Makes a new random 4 digit PIN that no other user has; Generate makes another. OK takes the PIN
 * shown.
 */
public class GeneratePINDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private static final SecureRandom random = new SecureRandom();

	private final JLabel lblPin = new JLabel("", SwingConstants.CENTER); //$NON-NLS-1$
	private String genPassword;

	public GeneratePINDialog() {
		super(POSUtil.getFocusedWindow(), Messages.getString("GeneratePINDialog.0")); //$NON-NLS-1$
		setCaption(Messages.getString("GeneratePINDialog.0")); //$NON-NLS-1$
		lblPin.setName("pin"); //$NON-NLS-1$
		lblPin.setFont(lblPin.getFont().deriveFont(32f));
		JButton generateButton = new JButton(Messages.getString("GeneratePINDialog.1")); //$NON-NLS-1$
		generateButton.addActionListener(e -> generate());
		getContentPanel().setLayout(new MigLayout("fill, wrap 1", "[grow,fill]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		getContentPanel().add(lblPin);
		getContentPanel().add(generateButton, "center"); //$NON-NLS-1$
		generate();
	}

	private void generate() {
		String pin;
		do {
			// nextInt(10000) gives 0 to 9999 and %04d pads it with zeros, so 7 becomes "0007" and
			// every PIN has exactly four digits.
			pin = String.format("%04d", random.nextInt(10000)); //$NON-NLS-1$
		} while (UserDAO.getInstance().findUserBySecretKey(pin) != null);
		genPassword = pin;
		lblPin.setText(pin);
	}

	public String getGenPassword() {
		return genPassword;
	}

	@Override
	public void doOk() {
		setCanceled(false);
		dispose();
	}
}
