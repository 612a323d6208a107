/*
 * Checks the doctor payment slip end to end. preparePaymentDataMap turns a payment into template
 * values, and merge fills the doctor payment Velocity template from the classpath with them.
 * generatePaymentInfoPdf then renders the merged text as a PDF, and PDFBox extracts its text for
 * the checks. The payee is a customer saved first, so the data map can look it up by the recipient
 * id, and its department comes from a stored property.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Date;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.dao.GenericDAO;

class PaymentInfoPrintActionTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * Builds a fresh Velocity engine per call that loads the template named by
	 * TEMPLATE_DOCTOR_RF_PAYMENT from the classpath; init comes after the setProperty calls
	 * because Velocity reads its configuration when initialised.
	 */
	private static String merge(Map<String, Object> dataMap) {
		VelocityEngine engine = new VelocityEngine();
		engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath"); //$NON-NLS-1$
		engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName()); //$NON-NLS-1$
		engine.init();
		StringWriter writer = new StringWriter();
		engine.getTemplate(PaymentInfoPrintAction.TEMPLATE_DOCTOR_RF_PAYMENT).merge(new VelocityContext(dataMap), writer);
		return writer.toString();
	}

	@Test
	void doctorPaymentSlipIsAPdfWithPayeeDepartmentAndAmountInWords() throws Exception {
		Customer doctor = new Customer();
		doctor.setName("Dr. Amina Rahman"); //$NON-NLS-1$
		doctor.addProperty("departmentName", "Cardiology"); //$NON-NLS-1$ //$NON-NLS-2$
		try (org.hibernate.Session session = GenericDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			session.save(doctor);
			tx.commit();
		}
		PosTransaction payment = new PosTransaction();
		payment.setAmount(1500.0);
		payment.setRecepientId(doctor.getId());
		payment.setTransactionTime(new Date());

		// The second argument is null here; the amount comes back with grouping and two decimals,
		// so 1500.0 becomes 1,500.00.
		Map<String, Object> dataMap = PaymentInfoPrintAction.preparePaymentDataMap(payment, null, PaymentInfoPrintAction.HEADER_DOCTOR_PAYMENT);
		assertEquals("1,500.00", dataMap.get("amount")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Cardiology", dataMap.get("department")); //$NON-NLS-1$ //$NON-NLS-2$

		String text;
		try (InputStream pdf = PaymentInfoPrintAction.generatePaymentInfoPdf(merge(dataMap)); PDDocument document = PDDocument.load(pdf)) {
			text = new PDFTextStripper().getText(document);
		}
		assertTrue(text.contains("Doctor payment"), text); //$NON-NLS-1$
		assertTrue(text.contains("Dr. Amina Rahman"), text); //$NON-NLS-1$
		// The PDF spells the amount in words, 1500 read as one thousand five hundred.
		assertTrue(text.contains("One Thousand Five Hundred"), text); //$NON-NLS-1$
		// The generated name must be payment_info_, eight digits, an underscore, six digits and
		// .pdf.
		assertTrue(PaymentInfoPrintAction.generateFilename().matches("payment_info_\\d{8}_\\d{6}\\.pdf")); //$NON-NLS-1$
	}
}
