package com.telvelix.db.update;

import com.telvelix.model.ImageResource;
import com.telvelix.model.dao.ImageResourceDAO;

import java.sql.Blob;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;

public class UpdateDBTo191 {
	
	public void update() throws Exception {
		convertImageBlobsToBytes();
	}
	
	/**
	 * Copies the blob image data of every ImageResource into its byte array field,
	 * committing one transaction per batch.
	 */
	private void convertImageBlobsToBytes() throws Exception{
		Session session = null;
		Transaction tx = null;
		try {
			session = ImageResourceDAO.getInstance().createNewSession();
			Criteria criteria = session.createCriteria(ImageResource.class);
			int rowCount = ImageResourceDAO.getInstance().rowCount(criteria);
			int batchSize = 10;
			for (int i = 0; i < rowCount; i += batchSize) {
				tx = session.beginTransaction();
				Criteria cr = session.createCriteria(ImageResource.class);
				// Ordering by id keeps offset paging stable, so each batch gets a distinct slice
				// of rows.
				cr.addOrder(Order.asc(ImageResource.PROP_ID));
				cr.setFirstResult(i);
				cr.setMaxResults(batchSize);
				List<ImageResource> category = cr.list();
				for (ImageResource imageResource : category) {
					Blob imageData = imageResource.getImageData();
					// a database with no version mark runs every step: its images saved since 191 hold only bytes
					if (imageData == null) {
						continue;
					}
					// Blob positions start at 1; the int cast caps a single read at
					// Integer.MAX_VALUE bytes.
					imageResource.setImageBytes(imageData.getBytes(1, (int) imageData.length()));
				}
				tx.commit();
			}
		} catch (Exception e) {
			// Only the batch in progress is undone; earlier batches are already committed.
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			if (session != null)
				session.close();
		}
	}
}
