/*
 * Editor for mail templates whose subject and body are kept as store properties. The left side
 * lists the templates and the receipt parameters. Selecting a template loads its subject and body,
 * and double-clicking a parameter inserts its placeholder into whichever text field has focus.
 * save writes the selected template's subject and body into the store properties and persists the
 * store. Preview shows the body text in a dialog. initialize must run before any template is
 * loaded, because loading reads the store it assigns.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.main.Application;
import com.telvelix.model.MailTemplate;
import com.telvelix.model.ReceiptParam;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.ListModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.MailPreviewDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.MailTemplateUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class MailTemplateConfigurationView extends JPanel {

	private Store store;
	private FixedLengthTextField subjectField;
	private JTextPane bodyPane;
	private JList<MailTemplate> templateList;
	private JList<ReceiptParam> paramList;

	public MailTemplateConfigurationView() {
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JPanel contentPanel = new JPanel();

		// The content column is a third of the POS window width plus 80, for example 480 for a
		// 1200-pixel window before scaling, so the POS window must already exist.
		int width = PosUIManager.getSize(Application.getPosWindow().getSize().width / 3 + 80);
		int templateHeight = PosUIManager.getSize(125);
		int fontSize = PosUIManager.getDefaultFontSize();
		// A single column of that width; the second row holds the body and grows, with
		// templateHeight as its size.
		contentPanel.setLayout(new MigLayout("ins 10 ,wrap 1,fill", "[" + width + "]", "[][grow," + templateHeight + "]"));

		templateList = new JList<>();
		// Neither list can take focus, so clicking a parameter leaves focus on the subject field
		// or body pane where insertSelectedParam inserts text.
		templateList.setFocusable(false);
		templateList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate adjusting events are ignored, so each selection change loads its
				// template once.
				if (!e.getValueIsAdjusting()) {
					loadSelectedTemplate();
				}
			}
		});

		paramList = new JList<>();
		paramList.setFocusable(false);
		paramList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					insertSelectedParam();
				}
			}
		});

		JScrollPane templateScroll = new JScrollPane(templateList);
		templateScroll.setBorder(BorderFactory.createTitledBorder(Messages.getString("MailTemplateConfigurationView.0")));
		templateScroll.setPreferredSize(PosUIManager.getSize(250, 200));

		JScrollPane paramScroll = new JScrollPane(paramList);
		paramScroll.setBorder(BorderFactory.createTitledBorder(Messages.getString("MailTemplateConfigurationView.1")));
		paramScroll.setPreferredSize(PosUIManager.getSize(250, 200));

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.add(templateScroll, BorderLayout.NORTH);
		wrapPanel.add(paramScroll, BorderLayout.CENTER);

		add(wrapPanel, BorderLayout.WEST);

		subjectField = new FixedLengthTextField(255);
		contentPanel.add(new JLabel(Messages.getString("MailTemplateConfigurationView.2")), "split 2");
		contentPanel.add(subjectField, "growx");

		bodyPane = new JTextPane();

		SimpleAttributeSet attributeSet = new SimpleAttributeSet();
		StyleConstants.setFontSize(attributeSet, fontSize);
		StyleConstants.setAlignment(attributeSet, StyleConstants.ALIGN_LEFT);
		bodyPane.setParagraphAttributes(attributeSet, true);

		JScrollPane bodyScroll = new JScrollPane(bodyPane);
		bodyScroll.setBorder(BorderFactory.createTitledBorder(Messages.getString("MailTemplateConfigurationView.4")));
		contentPanel.add(bodyScroll, "grow");

		JScrollPane scrollPane = new JScrollPane(contentPanel);
		scrollPane.setBorder(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(25);
		add(scrollPane);
		
		JPanel buttonPanel = new JPanel(new MigLayout("fillx,ins 3 0 3 0"));
		buttonPanel.add(new JSeparator(),"span,growx");
		
		JButton btnSave = new JButton(POSConstants.SAVE);
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The confirmation appears only if save completes; any exception is shown by
					// its message instead.
					save();
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ReceiptConfigurationView.36")); //$NON-NLS-1$
				} catch (Exception e2) {
					BOMessageDialog.showError(e2.getMessage());
				}
			}
		});
		buttonPanel.add(btnSave, "split 2,center, gapbottom 0");
		
		JButton btnPreview = new JButton(Messages.getString("ReceiptConfigurationView.64"));
		btnPreview.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showPreview();
			}
		});
		buttonPanel.add(btnPreview);
		add(buttonPanel,BorderLayout.SOUTH);
	}

	private void insertSelectedParam() {
		// The target is whichever text component holds keyboard focus. The placeholder replaces
		// its selection, or goes in at the caret if nothing is selected. A parameter named total,
		// for example, inserts $!total. Nothing happens when focus is elsewhere or no parameter is
		// selected.
		Component focusedComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (!(focusedComponent instanceof JTextComponent))
			return;

		JTextComponent textComponent = (JTextComponent) focusedComponent;
		ReceiptParam param = paramList.getSelectedValue();
		if (param == null)
			return;

		textComponent.replaceSelection("$!" + param.getParamName());
	}

	private void showPreview() {
		MailPreviewDialog dialog = new MailPreviewDialog(bodyPane.getText());
		dialog.setTitle(Messages.getString("MailTemplateConfigurationView.5"));
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.open();
	}

	public void initialize() throws Exception {
		DataProvider.get().refreshStore();
		store = DataProvider.get().getStore();

		// Templates are listed in enum declaration order.
		List<MailTemplate> asList = Arrays.asList(MailTemplate.values());
		templateList.setModel(new ListModel<>(asList));
		// Selecting index 0 fires the selection listener, which loads the first template; this
		// must come after store is assigned.
		templateList.setSelectedIndex(0);

		ReceiptParam[] list = ReceiptParam.values();
		// These parameters are left out of the insertable list.
		List<ReceiptParam> exemptedParams = Arrays.asList(ReceiptParam.BARCODE, 
					ReceiptParam.CUSTOMER_SIGNATURE, 	ReceiptParam.CUSTOMER_NO, 
					ReceiptParam.LOYALTY_REDEEM, ReceiptParam.LOYALTY_EARNED, ReceiptParam.LOYALTY_TOTAL,
					ReceiptParam.DELIVERY_ADDRESS, ReceiptParam.ONLINE_ORDER_ID, ReceiptParam.DRIVER_NAME,
					ReceiptParam.DRIVER_ID, ReceiptParam.DELIVERY_DATE);

		List<ReceiptParam> paramList = new ArrayList<>();
		for (ReceiptParam param : list) {
			if(exemptedParams.contains(param)) {
				continue;
			}
			paramList.add(param);
		}
		
		// Sorting is by enum constant name, not by the parameter's display text.
		paramList.sort(Comparator.comparing(ReceiptParam::name));

		this.paramList.setModel(new ListModel<>(paramList));
	}

	/**
	 * The store is refreshed first so the subject and body are written into the current stored
	 * properties.
	 */
	public boolean save() throws Exception {
		DataProvider.get().refreshStore();
		store = DataProvider.get().getStore();

		// JTextPane.getText writes through its editor kit, so setting this property makes line
		// breaks come out as <br>. It must be set before getText; loadSelectedTemplate turns <br>
		// back into newlines.
		bodyPane.getDocument().putProperty(DefaultEditorKit.EndOfLineStringProperty, "<br>");

		String subject = subjectField.getText();
		String body = bodyPane.getText();

		// A value that holds only line breaks, such as <br><br> from two empty lines, is saved as
		// an empty string.
		if (subject.replaceAll("<br>", "").isEmpty()) {
			subject = "";
		}
		if (body.replaceAll("<br>", "").isEmpty()) {
			body = "";
		}

		Map<String, String> properties = store.getProperties();
		MailTemplate template = templateList.getSelectedValue();
		// The keys come from the selected template, so only that template's subject and body
		// change.
		POSUtil.storeLongProperty(properties, template.getSubjectKey(), subject, 255);
		POSUtil.storeLongProperty(properties, template.getBodyKey(), body, 255);

		StoreDAO.getInstance().saveOrUpdate(store);
		// The application reloads its store so the saved template text takes effect.
		Application.getInstance().refreshStore();

		return true;
	}

	/**
	 * With no template selected both fields are cleared; otherwise the stored text is loaded and
	 * its <br> tags are turned back into newlines for editing.
	 */
	private void loadSelectedTemplate() {
		String subject = "";
		String body = "";

		MailTemplate template = templateList.getSelectedValue();
		if (template != null) {
			subject = MailTemplateUtil.getTemplate(store, template.getSubjectKey());
			body = MailTemplateUtil.getTemplate(store, template.getBodyKey());
		}

		body = body.replaceAll("<br>", "\n");

		subjectField.setText(subject);
		bodyPane.setText(body);
	}

}
