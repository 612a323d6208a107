/*
 * Shows a route map and the distance between two addresses, fetched in the background. load stores
 * the addresses and starts a LoadMapTask, which asks GMapUtil for the route path and the distance
 * and converts the distance to the store's unit. The task then downloads a static map image from
 * the Google Static Maps API. On the event thread, done writes the distance and duration label and
 * scales the image into the panel. The zoom buttons change a zoom level shared by all instances
 * and reload with the last addresses.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.util.GMapUtil;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class MapBrowser extends JPanel {

	private JLabel distanceLabel;
	private JPanel topPanel;
	private JPanel zoomPanel;

	private String origin;
	private String destination;
	/**
	 * Static, so a zoom change in one browser applies to every instance and to later loads.
	 */
	private static int zoomLevel = 12;

	/**
	 * Set by the background task; stays 0 until a load finishes.
	 */
	private double distance;
	private String distanceUnit;
	private String apiKey;
	private JLabel mapLabel;

	public MapBrowser() {
		super();
		setLayout(new BorderLayout());

		topPanel = new JPanel(new MigLayout("fillx"));
		distanceLabel = new JLabel();
		PosButton zoomInBtn = new PosButton("+");
		zoomInBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click reloads the whole map, the distance lookup included.
				zoomLevel++;
				new LoadMapTask(origin, destination).execute();
			}

		});
		PosButton zoomOutBtn = new PosButton("-");
		zoomOutBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				zoomLevel--;
				new LoadMapTask(origin, destination).execute();
			}

		});
		topPanel.add(distanceLabel, "grow"); //$NON-NLS-1$
		mapLabel = new JLabel();
		JScrollPane scrollPane = new JScrollPane(mapLabel);
		scrollPane.setBorder(null);

		zoomPanel = new JPanel(new MigLayout("al right"));
		zoomPanel.add(zoomInBtn, "w 30!, h 20!,grow,span 2");
		zoomPanel.add(zoomOutBtn, "w 30!, h 20!,grow,span");

		topPanel.add(zoomPanel, "right");

		add(topPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);

		Store store = DataProvider.get().getStore();
		// The unit name decides the conversion in LoadMapTask: exactly KM means kilometres, and
		// any other name takes the other factor.
		distanceUnit = store.getProperty("deliveryConfig.unitName", "KM");
		apiKey = store.getProperty("google.map.api.key", "YOUR_GOOGLE_MAPS_API_KEY");

	}

	public Double getDistance() {
		return distance;
	}

	/**
	 * Example: 10+Main+St encodes to 10%2BMain%2BSt and the replace turns it back into 10+Main+St,
	 * while a comma still becomes %2C. A null value returns null, which string concatenation
	 * writes as the text null.
	 */
	private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
		if (value == null)
			return null;
		// Keeps the '+' separators and encodes every other reserved or non-ASCII character.
		return URLEncoder.encode(value, "UTF-8").replace("%2B", "+"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void load(String origin, String destination) {
		this.origin = origin;
		this.destination = destination;
		new LoadMapTask(origin, destination).execute();
	}

	private class LoadMapTask extends SwingWorker<BufferedImage, Object> {
		private String origin;
		private String destination;
		private String distanceText;
		private String durationText;
		private String encodedPath;

		/**
		 * Each run of whitespace becomes a single '+', so 10  Main St becomes 10+Main+St, which
		 * encodeQueryValue later keeps.
		 */
		public LoadMapTask(String origin, String destination) {
			if (origin != null)
				origin = origin.replaceAll("\\s+", "+");
			if (destination != null)
				destination = destination.replaceAll("\\s+", "+");
			this.origin = origin;
			this.destination = destination;
		}

		@Override
		protected BufferedImage doInBackground() throws Exception {
			BufferedImage image = null;
			encodedPath = GMapUtil.getDirection(origin, destination);
			String[] distanceAndDuration = GMapUtil.getDistanceAndDuration(origin, destination);
			// The first entry must parse as a number or the task fails; the value is handled as
			// metres below.
			double numericDistance = Double.valueOf(distanceAndDuration[0]);
			// Example: 2500 becomes 2.5 for KM, or 2500 times 0.000621371, about 1.55, for any
			// other unit name.
			if ("KM".equals(distanceUnit)) {
				double doubleValue = numericDistance / 1000;
				distance = NumberUtil.roundToTwoDigit(doubleValue);
			}
			else {
				double doubleValue = numericDistance * 0.000621371;
				distance = NumberUtil.roundToTwoDigit(doubleValue);
			}
			distanceText = String.valueOf(distance);
			durationText = distanceAndDuration[1];
			// Only the image download is guarded: a failure here is logged and yields a null
			// image, while errors in the distance steps above reach done.
			try {
				URL url = new URL("https://maps.googleapis.com/maps/api/staticmap?" + "&zoom=" + zoomLevel //$NON-NLS-1$ //$NON-NLS-2$
						+ "&markers=color:green%7Clabel:G%7C" + encodeQueryValue(origin) //$NON-NLS-1$
						+ "&markers=color:red%7Clabel:C%7C" + encodeQueryValue(destination) //$NON-NLS-1$
						+ "&size=712x712&path=enc:" + encodedPath //$NON-NLS-1$
						+ "&key=" + apiKey); //$NON-NLS-1$
				image = ImageIO.read(url);
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
			return image;
		}

		@Override
		protected void done() {
			try {
				distanceLabel.setText("<html><b>" + OroCustMessages.getString("MapBrowser.17") + distanceText + " " + distanceUnit.toLowerCase() + "," //$NON-NLS-1$ //$NON-NLS-2$
						+ OroCustMessages.getString("MapBrowser.20") + durationText + "</b></html>");

				// get rethrows any exception from doInBackground, which ends up in the error
				// dialog below; the label has already been set by then.
				BufferedImage image = get();
				if (image != null) {
					// Scaled to the panel size less 30 pixels in width and 75 in height; a null
					// image leaves the previous map in place.
					mapLabel.setIcon(new ImageIcon(image.getScaledInstance(getWidth() - 30, getHeight() - 75, Image.SCALE_SMOOTH)));
				}
			} catch (Exception e) {
				POSMessageDialog.showError(OroCustMessages.getString("MapBrowser.22") + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-2$
			}
		}

	}
}
