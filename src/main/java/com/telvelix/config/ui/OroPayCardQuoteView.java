/*
 * Builds a bordered Swing form that collects a merchant's contact details and expected card
 * volumes, checks them, and mails them out. validateAndGetOroPayModel reads the widgets in form
 * order and throws a PosException at the first blank or invalid one; otherwise it returns an
 * OroPayModel whose fields are final. dosendMail turns that model into a Velocity parameter map,
 * renders two templates through prepareEmailBody, mails one to the address the user typed, and
 * converts the other to a PDF in the temp directory that is sent as an attachment. All widgets are
 * created by the constructor's layout pass, which the other methods rely on.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.mailservices.MailService;
import com.telvelix.swing.FixedLengthTextArea;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.util.AddressUtil;
import com.telvelix.versioning.VersionInfo;
import com.itextpdf.html2pdf.HtmlConverter;
import com.jidesoft.swing.AutoCompletionComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.web.util.VelocityUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class OroPayCardQuoteView extends TransparentPanel {

	/**
	 * Template name passed to engine.getTemplate; the rendered text becomes the body of the mail
	 * sent to the address entered in emailField.
	 */
	private static final String customerTemplatePath = "email/customer-card-quotation-request-template.vm";

	/**
	 * Rendered once in dosendMail and used both as the second mail's text and as the HTML source
	 * of the PDF attachment.
	 */
	private static final String cardTemplatePath = "email/card-quotation-request-template.vm";

	private FixedLengthTextField fullNameField;
	private FixedLengthTextField companyUrlField;
	private FixedLengthTextField companyField;
	private AutoCompletionComboBox countryComboBox;
	private FixedLengthTextField emailField;
	private JComboBox monthlyVolumeComboBox;
	private FixedLengthTextField phoneField;
	private JComboBox avgTransactionComboBox;
	private FixedLengthTextArea helpTextArea;

	public OroPayCardQuoteView() {

		buildLayout();
	}

	/**
	 * A bold title goes in the NORTH region and a two-column MigLayout grid fills the center. Each
	 * label sits in an even row with its input in the odd row below it. Columns pair name with
	 * URL, company with country, email with monthly volume, and phone with average transaction,
	 * and the help area spans both columns at the bottom.
	 */
	private void buildLayout() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLineBorder(Color.GRAY.brighter()));

		JPanel titlePanel = new JPanel(new MigLayout());

		JLabel lblCardQuoteRequest = new JLabel(Messages.getString("OroPayCardQuoteView.0")); //$NON-NLS-1$
		lblCardQuoteRequest.setFont(lblCardQuoteRequest.getFont().deriveFont(Font.BOLD).deriveFont(13f));
		titlePanel.add(lblCardQuoteRequest, "wrap"); //$NON-NLS-1$
		add(titlePanel, BorderLayout.NORTH);

		JPanel tp = new JPanel(new MigLayout());
		// One scaled width shared by every input so both grid columns line up; the help area uses
		// twice this value.
		int textFieldWidth = PosUIManager.getSize(300);

		JLabel lblFullName = new JLabel(Messages.getString("OroPayCardQuoteView.2")); //$NON-NLS-1$
		tp.add(lblFullName, "cell 0 0"); //$NON-NLS-1$
		fullNameField = new FixedLengthTextField(150);
		tp.add(fullNameField, "cell 0 1, w " + textFieldWidth); //$NON-NLS-1$

		JLabel lblCompanysUrl = new JLabel(Messages.getString("OroPayCardQuoteView.5")); //$NON-NLS-1$
		tp.add(lblCompanysUrl, "cell 1 0"); //$NON-NLS-1$
		companyUrlField = new FixedLengthTextField(255);
		tp.add(companyUrlField, "cell 1 1, w " + textFieldWidth); //$NON-NLS-1$

		JLabel lblCompanyname = new JLabel(Messages.getString("OroPayCardQuoteView.8")); //$NON-NLS-1$
		tp.add(lblCompanyname, "cell 0 2"); //$NON-NLS-1$
		companyField = new FixedLengthTextField(100);
		tp.add(companyField, "cell 0 3, w " + textFieldWidth); //$NON-NLS-1$

		JLabel lblCountry = new JLabel(Messages.getString("OroPayCardQuoteView.11")); //$NON-NLS-1$
		tp.add(lblCountry, "cell 1 2"); //$NON-NLS-1$

		countryComboBox = new AutoCompletionComboBox();
		// Non-strict auto-completion accepts typed text that is not in the list, so validation can
		// only check the selection for blankness, not membership.
		countryComboBox.setStrict(false);
		AddressUtil addressUtil = new AddressUtil();
		// The model holds Objects, which is why validateAndGetOroPayModel casts the selected item
		// back to String.
		countryComboBox.setModel(new DefaultComboBoxModel<>(addressUtil.getCountryNames().toArray()));
		tp.add(countryComboBox, "cell 1 3, w " + textFieldWidth); //$NON-NLS-1$

		JLabel lblEmail = new JLabel(Messages.getString("OroPayCardQuoteView.14")); //$NON-NLS-1$
		tp.add(lblEmail, "cell 0 4"); //$NON-NLS-1$
		emailField = new FixedLengthTextField(255);
		tp.add(emailField, "cell 0 5, w " + textFieldWidth); //$NON-NLS-1$

		JLabel lblMonthlyVolume = new JLabel(Messages.getString("OroPayCardQuoteView.17")); //$NON-NLS-1$
		tp.add(lblMonthlyVolume, "cell 1 4"); //$NON-NLS-1$

		// The leading empty entry is the default selection, so an untouched box fails the blank
		// check in validateAndGetOroPayModel and the user must choose a value.
		monthlyVolumeComboBox = new JComboBox<String>(new String[] { "", "Less than $5000", "$5000 - $9999", "$10000 - $29999", "$30000 - $49999", "$50000 - $99999", "$100000 - $249000", "$250000+ ", "Unknown or New business" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		tp.add(monthlyVolumeComboBox, "cell 1 5, w " + textFieldWidth); //$NON-NLS-1$

		JLabel lblPhone = new JLabel(Messages.getString("OroPayCardQuoteView.29")); //$NON-NLS-1$
		tp.add(lblPhone, "cell 0 6"); //$NON-NLS-1$
		phoneField = new FixedLengthTextField(30);
		tp.add(phoneField, "cell 0 7, w " + textFieldWidth); //$NON-NLS-1$

		JLabel lblAverageTransactionSize = new JLabel(Messages.getString("OroPayCardQuoteView.32")); //$NON-NLS-1$
		tp.add(lblAverageTransactionSize, "cell 1 6"); //$NON-NLS-1$

		// Same empty first entry as the volume list, so leaving this untouched also fails
		// validation.
		avgTransactionComboBox = new JComboBox<String>(new String[] { "", "Less than $19", "$20 - $49", "$50 - $99", "$100+", "Unknown or New business" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		tp.add(avgTransactionComboBox, "cell 1 7, w " + textFieldWidth); //$NON-NLS-1$

		JLabel lblHowMightWe = new JLabel(Messages.getString("OroPayCardQuoteView.41")); //$NON-NLS-1$
		tp.add(lblHowMightWe, "cell 0 8"); //$NON-NLS-1$

		helpTextArea = new FixedLengthTextArea(255);
		// The trailing '!' fixes the width at twice textFieldWidth, e.g. 600 when getSize(300)
		// returns 300, so the area fills both grid columns.
		tp.add(helpTextArea, "cell 0 9, span 2, w " + (textFieldWidth + textFieldWidth) + "!, h " + PosUIManager.getSize(100)); //$NON-NLS-1$

		add(tp);

	}

	/**
	 * Checks run in the order full name, URL, company, country, email, monthly volume, phone,
	 * average transaction. The first failure moves focus to that widget and throws a localized
	 * PosException, so each call reports at most one problem. Only the help text is optional.
	 */
	public OroPayModel validateAndGetOroPayModel() {
		String fullName = fullNameField.getText();
		if (StringUtils.isBlank(fullName)) {
			fullNameField.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.45")); //$NON-NLS-1$
		}
		String companyUrl = companyUrlField.getText();
		if (StringUtils.isBlank(companyUrl)) {
			companyUrlField.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.46")); //$NON-NLS-1$
		}
		String company = companyField.getText();
		if (StringUtils.isBlank(company)) {
			companyField.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.47")); //$NON-NLS-1$
		}
		// A null selection also counts as blank, so an empty editable box is rejected here.
		String country = (String) countryComboBox.getSelectedItem();
		if (StringUtils.isBlank(country)) {
			countryComboBox.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.48")); //$NON-NLS-1$
		}
		String email = emailField.getText();
		if (StringUtils.isBlank(email)) {
			emailField.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.49")); //$NON-NLS-1$
		}
		// The format check runs only after the blank check, so an empty address gets the
		// missing-value message rather than the invalid-format one.
		if (!MailService.isValidEmail(email)) {
			emailField.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.50")); //$NON-NLS-1$
		}
		String monthlyVolume = (String) monthlyVolumeComboBox.getSelectedItem();
		if (StringUtils.isBlank(monthlyVolume)) {
			monthlyVolumeComboBox.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.51")); //$NON-NLS-1$
		}
		String phone = phoneField.getText();
		if (StringUtils.isBlank(phone)) {
			phoneField.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.52")); //$NON-NLS-1$
		}
		String avgTransaction = (String) avgTransactionComboBox.getSelectedItem();
		if (StringUtils.isBlank(avgTransaction)) {
			avgTransactionComboBox.requestFocus();
			throw new PosException(Messages.getString("OroPayCardQuoteView.53")); //$NON-NLS-1$
		}
		String helpText = helpTextArea.getText();
		// Null or whitespace-only help text becomes an empty string, so the "note" template value
		// is never null.
		if (StringUtils.isBlank(helpText)) {
			helpText = ""; //$NON-NLS-1$
		}
		return new OroPayModel(fullName, companyUrl, company, country, email, phone, monthlyVolume, avgTransaction, helpText);
	}

	/**
	 * Holds the validated values in public final fields; as a non-static inner class, each
	 * instance keeps a reference to the view that created it.
	 */
	public class OroPayModel {
		public final String fullName;
		public final String companyUrl;
		public final String company;
		public final String country;
		public final String email;
		public final String phone;
		public final String monthlyVolume;
		public final String avgTransaction;
		public final String helpText;

		public OroPayModel(String fullName, String companyUrl, String company, String country, String email, String phone, String monthlyVolume, String avgTransaction, String helpText) {
			super();
			this.fullName = fullName;
			this.companyUrl = companyUrl;
			this.company = company;
			this.country = country;
			this.email = email;
			this.phone = phone;
			this.monthlyVolume = monthlyVolume;
			this.avgTransaction = avgTransaction;
			this.helpText = helpText;
		}

	}

	/**
	 * Sends the customer confirmation first, then the PDF-attached request. Any failure,
	 * validation included, is passed to the caller as a PosException.
	 */
	public void dosendMail() {
		try {
			// Validation sits inside the try so its PosException leaves through the first catch
			// unchanged.
			OroPayModel oroPayModel = validateAndGetOroPayModel();

			Map<String, Object> textMap = buildTemplateParams(oroPayModel);

			String email = oroPayModel.email;
			// If PDF conversion or the second send fails later, this confirmation has already gone
			// out.
			MailService.sendMail(email, Messages.getString("OroPayCardQuoteView.54"), prepareEmailBody(customerTemplatePath, textMap)); //$NON-NLS-1$

			// The localized format string receives the application name first and the customer's
			// email second.
			String subject = String.format(Messages.getString("OroPayCardQuoteView.55"), VersionInfo.getAppName(), email); //$NON-NLS-1$
			String bodyText = prepareEmailBody(cardTemplatePath, textMap);
			
			// A fixed file name in the system temp directory: FileOutputStream replaces any
			// earlier quotation.pdf on each send.
			File pdfFile = new File(System.getProperty("java.io.tmpdir"), "quotation.pdf");
			try(FileOutputStream fos = new FileOutputStream(pdfFile)) {
				// The rendered template is read as HTML; the PDF bytes are then read back from the
				// same file to become the attachment.
				HtmlConverter.convertToPdf(bodyText, fos);
				byte[] bytes = FileUtils.readFileToByteArray(pdfFile);
				String filename = String.format("quotation.pdf");
				String toEmail = "support@quotes.example";
				if (StringUtils.isNotBlank(toEmail)) {
					// The subject string is passed twice, together with the attachment name and
					// the PDF bytes.
					MailService.sendMail(toEmail, subject, bodyText, subject, filename, bytes);
				}
			}

		} catch (PosException e) {
			throw e;
		} catch (Exception e) {
			// Other failures, such as I/O, conversion or mail errors, are logged and rewrapped so
			// callers handle one exception type; the new message is null when the cause had none.
			PosLog.error(getClass(), e);
			throw new PosException(e.getMessage());
		}

	}

	/**
	 * The keys are the variable names the Velocity templates reference; renaming one leaves that
	 * reference unresolved in the rendered text.
	 */
	private Map<String, Object> buildTemplateParams(OroPayModel oroPayModel) {
		Map<String, Object> textMap = new HashMap<>();
		textMap.put("email", oroPayModel.email); //$NON-NLS-1$
		textMap.put("name", oroPayModel.fullName); //$NON-NLS-1$
		textMap.put("company", oroPayModel.company); //$NON-NLS-1$
		textMap.put("companyURL", oroPayModel.companyUrl); //$NON-NLS-1$
		textMap.put("country", oroPayModel.country); //$NON-NLS-1$
		textMap.put("note", oroPayModel.helpText); //$NON-NLS-1$
		// The product value is a fixed localized string, not user input.
		textMap.put("product", Messages.getString("OroPayCardQuoteView.59")); //$NON-NLS-1$
		textMap.put("mobileNo", oroPayModel.phone); //$NON-NLS-1$
		textMap.put("monthlyVolume", oroPayModel.monthlyVolume); //$NON-NLS-1$
		textMap.put("averageTransaction", oroPayModel.avgTransaction); //$NON-NLS-1$
		return textMap;
	}

	/**
	 * Merges the named template with the map plus a StringUtils entry. On any failure it logs and
	 * returns whatever the writer had received so far, possibly nothing, instead of throwing, so
	 * dosendMail will still send the result.
	 */
	public String prepareEmailBody(String template, Map<String, Object> textMap) {
		StringWriter writer = new StringWriter();

		try {
			VelocityEngine engine = VelocityUtil.getVelocityEngine();
			Template t = engine.getTemplate(template);
			VelocityContext context = new VelocityContext(textMap);
			// Putting the Class object in the context lets templates call its static methods, e.g.
			// $StringUtils.isBlank($note).
			context.put("StringUtils", StringUtils.class); //$NON-NLS-1$
			t.merge(context, writer);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

		return writer.toString();
	}

}
