package com.telvelix.model.dao;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.ImageResource;
import com.telvelix.model.SlideShowImage;
import com.telvelix.swing.PaginatedTableModel;

/**
 * DAO of ImageResource (stored images: logos, signatures, pad images, the image gallery).
 */
public class ImageResourceDAO extends BaseImageResourceDAO {

	public ImageResourceDAO() {
	}

	public ImageResource findById(String id) {
		// A null id gives null without a query.
		return id == null ? null : get(id);
	}

	/**
	 * Stores the ImageResource rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateImageResourceList(java.util.List<com.telvelix.model.ImageResource> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Stores one image received from the cloud, in the given session or (null) in its own.
	 */
	public void saveOrUpdateImageResource(org.hibernate.Session session, com.telvelix.model.ImageResource imageResource, boolean updateLastUpdateTime,
			boolean updateSyncTime) {
		if (session == null) {
			// With no session, the image goes through the shared list store, which opens and
			// commits a session of its own.
			saveOrUpdateList(java.util.Collections.singletonList(imageResource), updateLastUpdateTime, updateSyncTime);
			return;
		}
		// The flags are set on the image before updateTime runs and before the image is merged.
		imageResource.setUpdateLastUpdateTime(updateLastUpdateTime);
		imageResource.setUpdateSyncTime(updateSyncTime);
		updateTime(imageResource);
		// Merge, not saveOrUpdate, so the stored copy takes the image's state even when the
		// session already holds another instance with the same id. The caller commits.
		session.merge(imageResource);
	}

	/**
	 * Fills the model with the page of gallery images it points at: those of the category (all but
	 * deleted ones when none is given) whose description holds the search text.
	 */
	public void getImages(PaginatedTableModel<?> model, ImageResource.IMAGE_CATEGORY category, String query) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ImageResource.class);
			if (category == null) {
				// With no category, rows that have no category number count as listed; only
				// deleted images are left out.
				criteria.add(Restrictions.or(Restrictions.isNull(ImageResource.PROP_IMAGE_CATEGORY_NUM),
						Restrictions.ne(ImageResource.PROP_IMAGE_CATEGORY_NUM, ImageResource.IMAGE_CATEGORY.DELETED.getType())));
			}
			else if (category == ImageResource.IMAGE_CATEGORY.UNLISTED) {
				// UNLISTED also takes in rows that have no category number.
				criteria.add(Restrictions.or(Restrictions.isNull(ImageResource.PROP_IMAGE_CATEGORY_NUM),
						Restrictions.eq(ImageResource.PROP_IMAGE_CATEGORY_NUM, category.getType())));
			}
			else {
				criteria.add(Restrictions.eq(ImageResource.PROP_IMAGE_CATEGORY_NUM, category.getType()));
			}
			if (StringUtils.isNotBlank(query)) {
				criteria.add(Restrictions.ilike(ImageResource.PROP_DESCRIPTION, query.trim(), MatchMode.ANYWHERE));
			}
			// The count is taken over the same filters as the page, before any paging is applied.
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			model.setNumRows(rowCount == null ? 0 : rowCount.intValue());

			// Setting a projection swaps the result transformer, so both are reset before the same
			// criteria fetches entities.
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			// Ordering by id keeps the pages stable from one call to the next.
			criteria.addOrder(Order.asc(ImageResource.PROP_ID));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}

	/**
	 * Refuses (with the using records as details) to delete an image that the slide show still
	 * shows.
	 */
	public void checkRelationOndelete(ImageResource image) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(SlideShowImage.class);
			criteria.add(Restrictions.eq(SlideShowImage.PROP_IMAGE_ID, image.getId()));
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			if (count != null && count.intValue() > 0) {
				// The number of slide-show entries still using the image goes into the details.
				throw new PosException(Messages.getString("ImageResourceDAO.inUse"), //$NON-NLS-1$
						Messages.getString("ImageResourceDAO.slideShow") + ": " + count); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
