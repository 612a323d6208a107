/*
 * Shows the embedded data server's address as a 200 by 200 QR code. updateView builds the address
 * from the store's host and the port in the global settings. It draws the code only when the
 * server runs and the host is known, and hides the whole panel when the server does not run.
 * getAddress returns the last address built.
 */
package com.telvelix.config.ui;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.StringUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.util.StoreUtil;

/**
 * The data service's address as a QR code, for the mobile app to scan; shown while the service
 * runs.
 */
public class OroposMobileQRView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel qrLabel = new JLabel();
	private String address;

	public OroposMobileQRView() {
		super(new BorderLayout());
		qrLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(qrLabel, BorderLayout.CENTER);
	}

	public void updateView(Store store, boolean serverRunning) {
		String host = StoreUtil.getEmbdedServerHostAddress(store);
		address = StringUtils.isBlank(host) ? null : "http://" + host + ":" + GlobalConfigDAO.getInstance().getEmbdedServerPort() + "/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Cleared first, so a failed encode or a stopped server never leaves an earlier code on
		// screen.
		qrLabel.setIcon(null);
		if (serverRunning && address != null) {
			try {
				qrLabel.setIcon(new ImageIcon(toImage(new QRCodeWriter().encode(address, BarcodeFormat.QR_CODE, 200, 200))));
			} catch (WriterException e) {
				PosLog.error(getClass(), e);
			}
		}
		qrLabel.setToolTipText(address);
		setVisible(serverRunning);
	}

	/** The address the code holds; null when none is known. */
	public String getAddress() {
		return address;
	}

	/**
	 * Paints each set module black and each clear one white, one pixel per module, at the matrix's
	 * own width and height.
	 */
	private static BufferedImage toImage(BitMatrix matrix) {
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return image;
	}
}
