/*
 * Opens an undecorated, always-on-top frame in the bottom-right corner of the usable screen area.
 * A dark header holds minimize, maximize and close buttons. A content panel below holds the
 * heading, an accept button and a dismiss button. Minimize hides the content panel and shrinks the
 * frame to 330x25; maximize shows it again at 330x130. Accept runs the online table booking action
 * only when a user is logged in, and the frame is disposed either way.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.IconFactory;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.swing.PosButton;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.action.OnlineTableBookingAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class PopUpWindow extends JFrame {

	private JLabel messageLabel;
	private JPanel contentPanel;
	private PosButton maximizeButton;
	private PosButton minimizeButton;
	private PosButton closeButton;
	private String title;

	public PopUpWindow(String heading){
		setLayout(new MigLayout("fill,inset 5, hidemode 3", "fill,grow", ""));
		setIconImage(Application.getApplicationIcon().getImage());
		title = heading;
		// Sets the starting size to 330x130 and anchors the frame to the corner before any
		// components are added.
		this.placeAtCorner(330, 130);
		setFocusable(true);
		// setUndecorated is only allowed while the frame is not yet displayable, so it is done
		// here in the constructor. The header buttons take the place of the system title bar.
		setUndecorated(true);
		// APPLICATION_EXCLUDE keeps this frame clickable while a modal dialog of the application
		// is open.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

		messageLabel = new JLabel();
		minimizeButton = new PosButton(IconFactory.getIcon("/images/", "minimize.png"));
		maximizeButton = new PosButton(IconFactory.getIcon("/images/", "maximize.png"));
		closeButton = new PosButton(IconFactory.getIcon("/images/", "close.png"));

		JPanel header = new CallerHeaderPanel();
		// split 3 puts all three buttons in one right-aligned cell, each fixed at 20x20.
		header.add(minimizeButton, "split 3,w 20!,h 20!, grow, right");
		header.add(maximizeButton, "w 20!,h 20!");
		header.add(closeButton, "w 20!,h 20!");
		header.setBackground(new Color(44 ,44 ,44));
		getContentPane().setBackground(new Color(44, 44,44));
		add(header, "grow,wrap");

		Font f1 = new Font("Verdana", Font.BOLD,16);
		Color col = Color.WHITE;

		contentPanel = new JPanel(new MigLayout("hidemode 3,inset 0,fill", "fill,grow", ""));
		
		final JSeparator separatorVer = new JSeparator();
		separatorVer.setBackground(Color.white);
		separatorVer.setForeground(Color.white);
		contentPanel.add(separatorVer, "cell 0 0 3 1,grow,span"); //$NON-NLS-1$
		JLabel label = new JLabel();
		label.setText(title);
		label.setFont(f1);
		label.setForeground(col);

		minimizeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				contentPanel.setVisible(false);
				// A height of 25 leaves room for the header row only.
				placeAtCorner(330, 25);
			}
		});

		maximizeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				contentPanel.setVisible(true);
				placeAtCorner(330, 130);
			}
		});

		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});

		PosButton acceptButton = new PosButton(Messages.getString("PopUpWindow.18")); //$NON-NLS-1$
		acceptButton.setForeground(col);
		Font font = new Font("Verdana", Font.BOLD, 12);
		acceptButton.setFont(font);
		acceptButton.setBorder(new RoundedBorder(10));
		Color acceptgreen = new Color( 77, 201, 92 );
		acceptButton.setBackground(acceptgreen);
		acceptButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The action needs a logged-in user; without one, accepting just closes the popup.
				if(Application.getCurrentUser() != null) {
					new OnlineTableBookingAction().execute();
				}
				dispose();
			}
		});

		PosButton dismissButton = new PosButton(Messages.getString("PopUpWindow.20")); //$NON-NLS-1$
		dismissButton.setForeground(col);
		dismissButton.setBorder(new RoundedBorder(10));
		Color dismissgreen = new Color( 130, 188, 8 );
		dismissButton.setBackground(dismissgreen);

		dismissButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}	
		});
		
		contentPanel.add(label,"cell 1 0,gaptop 2, span 2");
		// The accept and dismiss buttons sit in column 2, rows 3 and 4, each fixed at a height of
		// 30.
		contentPanel.add(acceptButton,"cell 2 3,split 2,h 30!");
		contentPanel.add(dismissButton,"cell 2 4,h 30!");
		contentPanel.setBackground(new Color(44 ,44 ,44));
		this.setAlwaysOnTop(true);
		add(contentPanel, "grow");
	}

	/**
	 * A right-aligned header panel that also holds a Customer set through setCustomer.
	 */
	public class CallerHeaderPanel extends JPanel {
		Customer customer;

		CallerHeaderPanel() {
			setLayout(new MigLayout("fill, alignx right", "", ""));
		}

		public void setCustomer(Customer customer) {
			this.customer = customer;

		}
	}

	/**
	 * Shows the frame and toggles the content panel without resizing or moving it, unlike the
	 * header buttons.
	 */
	public void setMaximize(boolean maximize) {
		setVisible(true);
		contentPanel.setVisible(maximize);
	}

	/**
	 * The arguments are the frame's width and height. The frame is placed so its bottom-right
	 * corner meets the usable screen bounds; with bounds of 1920x1040 and a 330x130 size, it lands
	 * at (1590, 910).
	 */
	private void placeAtCorner(int horizontalGap, int verticalGap) {
		this.setSize(horizontalGap, verticalGap);
		Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		this.setLocation(r.width - horizontalGap, r.height - verticalGap);
	}
	
	private static class RoundedBorder implements Border {

		private int radius;


		RoundedBorder(int radius) {
			this.radius = radius;
		}


		public Insets getBorderInsets(Component c) {
			// With radius 10 the insets are top 11, left 11, bottom 12 and right 10.
			return new Insets(this.radius+1, this.radius+1, this.radius+2, this.radius);
		}


		public boolean isBorderOpaque() {
			return true;
		}


		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// Draws in the Graphics' current color, using the radius as both arc width and arc
			// height.
			g.drawRoundRect(x, y, width-1, height-1, radius, radius);
		}
	}

	/**
	 * Opens the popup on its own, without the rest of the application.
	 */
	public static void main(String[] args) {
		PopUpWindow ob = new PopUpWindow(Messages.getString("PopUpWindow.28")); //$NON-NLS-1$
		ob.setVisible(true);
	}

}
