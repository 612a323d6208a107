/*
 * Fetches a member's preferences through SFUtil by the member's id, flattens them into one "key:
 * value" line per property, and shows the text read-only in a modal-sized scrolling dialog titled
 * with the member's name.
 */
package com.telvelix.actions;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.ixbedex.salesforce.sync.SFUtil;
import com.telvelix.Messages;
import com.telvelix.model.Customer;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;

/**
 * Shows a member's preferences as Salesforce keeps them (one "name: value" line each).
 */
public class MemberPreferenceAction extends PosAction {
	private static final long serialVersionUID = 1L;
	private final Customer member;

	public MemberPreferenceAction(Customer member) {
		super(Messages.getString("ClubMemberSelectionPane.12")); //$NON-NLS-1$
		this.member = member;
	}

	@Override
	public void execute() throws Exception {
		// A null result is allowed and leaves the text empty, so the dialog still opens, blank.
		JsonArray preferences = SFUtil.getMemberPreferences(member.getId());
		StringBuilder text = new StringBuilder();
		if (preferences != null) {
			for (JsonValue value : preferences) {
				// Entries that are not JSON objects, such as bare strings or numbers, are skipped
				// and add no line.
				if (value instanceof JsonObject) {
					for (String key : ((JsonObject) value).keySet()) {
						// The value is written with its JSON text form, so a string keeps its
						// quotes: {"seat":"window"} gives the line seat: "window".
						text.append(key).append(": ").append(((JsonObject) value).get(key)).append('\n'); //$NON-NLS-1$
					}
				}
			}
		}
		JTextArea taPreferences = new JTextArea(text.toString());
		taPreferences.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(taPreferences);
		scrollPane.setPreferredSize(new Dimension(450, 350));
		POSDialog dialog = new POSDialog(POSUtil.getFocusedWindow(), true);
		dialog.setTitle(member.getFirstName() + " " + member.getLastName()); //$NON-NLS-1$
		dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
		dialog.open();
	}
}
