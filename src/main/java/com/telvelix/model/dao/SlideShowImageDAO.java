package com.telvelix.model.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.ImageResource;
import com.telvelix.model.SlideShowImage;
import com.telvelix.swing.PaginatedTableModel;

/**
 * The customer monitor's slide show: which gallery images it shows.
 */
public class SlideShowImageDAO extends BaseSlideShowImageDAO {

	public SlideShowImageDAO() {
	}

	public SlideShowImage findByImageId(String imageId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(SlideShowImage.class);
			criteria.add(Restrictions.eq(SlideShowImage.PROP_IMAGE_ID, imageId));
			// Only the first match is read, so uniqueResult cannot throw when an image was added
			// twice.
			criteria.setMaxResults(1);
			return (SlideShowImage) criteria.uniqueResult();
		}
	}

	/**
	 * Adds the images to the slide show, in one transaction.
	 */
	public void saveAll(List<ImageResource> images) {
		try (Session session = createNewSession()) {
			Transaction transaction = session.beginTransaction();
			for (ImageResource image : images) {
				// Each row is stamped now, and that time is the order getImages shows the images
				// in.
				SlideShowImage slideShowImage = new SlideShowImage();
				slideShowImage.setImageId(image.getId());
				slideShowImage.setLastUpdateTime(new Date());
				session.save(slideShowImage);
			}
			transaction.commit();
		}
	}

	/**
	 * Fills the model with the slide show's images of the page it points at, in the order they were
	 * added.
	 */
	public void getImages(PaginatedTableModel<?> model) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(SlideShowImage.class);
			criteria.setProjection(Projections.property(SlideShowImage.PROP_IMAGE_ID));
			criteria.addOrder(Order.asc(SlideShowImage.PROP_LAST_UPDATE_TIME));
			// The id breaks ties between images saved at the same time, so rows do not shift from
			// one page to the next.
			criteria.addOrder(Order.asc(SlideShowImage.PROP_ID));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			List<ImageResource> images = new ArrayList<>();
			// Ids are read first and each image is then fetched by key. Images no longer stored
			// are skipped, so a page can hold fewer rows than the page size.
			for (Object imageId : criteria.list()) {
				ImageResource image = session.get(ImageResource.class, (String) imageId);
				if (image != null) {
					images.add(image);
				}
			}
			model.setRows(images);
		}
	}

	/**
	 * Stores the SlideShowImage rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateSlideShowImage(java.util.List<com.telvelix.model.SlideShowImage> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
