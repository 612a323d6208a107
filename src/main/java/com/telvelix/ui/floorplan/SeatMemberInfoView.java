/*
 * Shows a member's ID, name and photo in a Swing panel, with a button that picks a member through
 * a customer selector dialog. The constructor builds the widgets, then calls updateView.
 * rendererMemberInfo, setMember and the button all change the shared member field and then refresh
 * the view. The button also writes its choice back to the current seat. When no member is set, the
 * ticket's own customer is shown instead.
 */
package com.telvelix.ui.floorplan;

import com.telvelix.IconFactory;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.model.Customer;
import com.telvelix.model.ShopSeat;
import com.telvelix.model.Ticket;
import com.telvelix.swing.PosButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.IOUtils;

public class SeatMemberInfoView extends JPanel {

	private JLabel memberIdLabel;
	private JLabel nameLabel;
	private JLabel nameTitleLabel;
	private JLabel imageLabel;
	private byte[] imageBytes;
	private JLabel memberIdTitleLabel;
	private JPanel contentPanel;
	private JPanel photoPanel;
	private Ticket ticket;
	private Customer member;
	private ShopSeat shopSeat;
	private PosButton selectMemberButton;

	public SeatMemberInfoView(Ticket ticket) {
		this.ticket = ticket;
		initComponents();
		updateView();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("fillx,hidemode 3"));

		memberIdLabel = new JLabel();
		nameLabel = new JLabel();
		nameTitleLabel = new JLabel("Name:");
		memberIdTitleLabel = new JLabel("Member ID: ");

		// Bold copy of the default label font, keeping its name and size, shared by both value
		// labels so they stand out from the title labels.
		Font font = new Font(memberIdLabel.getFont().getName(), Font.BOLD, memberIdLabel.getFont().getSize());
		memberIdLabel.setFont(font);
		nameLabel.setFont(font);

		contentPanel.add(memberIdTitleLabel, "grow");
		// The fixed height of 25 pixels and the wrap end the first row, so the name pair sits on a
		// second row.
		contentPanel.add(memberIdLabel, "grow,h 25!,wrap");
		contentPanel.add(nameTitleLabel, "grow");
		contentPanel.add(nameLabel, "grow,w 200!");

		initPhotoPanel();

		add(contentPanel);
	}

	/**
	 * With a null seat the member field keeps its previous value, so the last member stays on
	 * screen.
	 */
	public void rendererMemberInfo(ShopSeat shopSeat) {
		this.shopSeat = shopSeat;

		if (shopSeat != null) {
			member = shopSeat.getMember();
		}
		updateView();
	}

	private void initPhotoPanel() {
		photoPanel = new JPanel(new MigLayout());
		photoPanel.setBackground(Color.white);

		imageLabel = new JLabel("");
		imageLabel.setIconTextGap(0);
		imageLabel.setHorizontalAlignment(JLabel.CENTER);
		photoPanel.add(imageLabel, "wrap,center");
		
		selectMemberButton = new PosButton("Select member");
		selectMemberButton.setFocusable(false);
		selectMemberButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CustomerSelectorDialog dialog = CustomerSelectorFactory.createCustomerSelectorDialog(ticket.getOrderType());
				dialog.setCreateNewTicket(false);
				if (ticket != null) {
					dialog.setTicket(ticket);
				}
				// If the dialog is cancelled, the member and the seat stay unchanged.
				dialog.openUndecoratedFullScreen();
				if (dialog.isCanceled())
					return;
				
				member = dialog.getSelectedCustomer();
				
				// Storing the choice on the seat lets a later rendererMemberInfo call for the same
				// seat show this member again.
				if(shopSeat != null) {
					shopSeat.setMember(member);
				}
				updateView();
			}
		});
		photoPanel.add(selectMemberButton, "h 40!,center");

		// skip 1 leaves the title column empty, so the photo panel starts a new row under the
		// value column.
		contentPanel.add(photoPanel, "skip 1,newline");

		loadDefaultImage();
	}

	private void loadMemberImage(Customer member) {
		if (member == null) {
			return;
		}
		// Scaled to 150x150. A null icon falls back to the generic picture.
		ImageIcon imageIcon = IconFactory.getIconFromImageResource(member.getImageId(), 150, 150);

		if (imageIcon != null) {
			imageLabel.setIcon(imageIcon);
		} else {
			loadDefaultImage();
		}
	}

	private void loadDefaultImage() {
		try {
			// An IOException is swallowed here, which leaves the label without any icon.
			InputStream imageInputStream = getClass().getResourceAsStream("/images/generic-profile-pic-v2.png");
			imageBytes = IOUtils.toByteArray(imageInputStream);
			IOUtils.closeQuietly(imageInputStream);

			imageLabel.setIcon(new ImageIcon(imageBytes));
		} catch (IOException e) {
		}
	}

	protected void updateView() {
		
		// If neither a member nor a ticket customer exists, the labels and the image keep whatever
		// they showed before.
		if (member != null) {
			memberIdLabel.setText(member.getMemberId());
			nameLabel.setText(member.getName());
			loadMemberImage(member);
		} else {

			Customer customer = ticket.getCustomer();

			if (customer != null) {

				memberIdLabel.setText(customer.getMemberId());
				nameLabel.setText(customer.getName());
				loadMemberImage(customer);
			}
		}

	}

	public Customer getMember() {
		return member;
	}

	public void setMember(Customer member) {
		this.member = member;
		updateView();
	}
	
	public void disableMemberSelection(){
		selectMemberButton.setEnabled(false);
	}
	
	public void enableMemberSelection(){
		selectMemberButton.setEnabled(true);
	}
}
