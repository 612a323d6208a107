/*
 * Persists and queries tax groups through Hibernate criteria, and deletion flags the row instead
 * of removing it. Most queries pass through addDeletedFilter. Lookups come in pairs: the overload
 * without a Session opens one with createNewSession and closes it, while the overload taking a
 * Session leaves that session's lifecycle to the caller so it can join a larger unit of work.
 * Type, subtype and billing record type criteria are trimmed and matched case-insensitively but
 * exactly. Both save methods open their own session and transaction, reconcile incoming taxes
 * against the stored group's tax list, and commit once at the end.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class TaxGroupDAO extends BaseTaxGroupDAO {
    public TaxGroupDAO() {
    }

    /**
     * Soft delete: the group is marked deleted and written back with update in the caller's
     * session, so the row stays in the table; a null argument raises PosException with the
     * localized TaxGroupDAO.0 message.
     */
    @Override
    protected void delete(Object obj, Session s) {
        TaxGroup data = (TaxGroup) obj;

        if (data == null)
            throw new PosException(Messages.getString("TaxGroupDAO.0")); //$NON-NLS-1$
        data.setDeleted(true);
        update(data, s);
    }

    /**
     * Overrides the base listing to apply addDeletedFilter; try-with-resources closes the session,
     * so the returned entities are detached.
     */
    @Override
    public List<TaxGroup> findAll() {
        try (Session session = createNewSession()){
        	Criteria criteria = session.createCriteria(getReferenceClass());
        	addDeletedFilter(criteria);

        	return criteria.list();
        }
    }
    
    /**
     * A blank argument adds no restriction, so blank values widen the search: ("Food", "", null)
     * returns every group whose type equals food ignoring case, whatever its subtype or billing
     * record type, and all-blank input matches the same rows as findAll.
     */
    public List<TaxGroup> findByTaxTypeOrSubtype(String taxType, String taxSubtype, String billingRecordType) {
        try (Session session = createNewSession();) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            
            if (StringUtils.isNotBlank(taxType)) {
                criteria.add(Restrictions.ilike(TaxGroup.PROP_TYPE, taxType.trim(), MatchMode.EXACT));
            }
            if (StringUtils.isNotBlank(taxSubtype)) {
                criteria.add(Restrictions.ilike(TaxGroup.PROP_SUB_TYPE, taxSubtype.trim(), MatchMode.EXACT));
            }
            if (StringUtils.isNotBlank(billingRecordType)) {
                criteria.add(Restrictions.ilike(TaxGroup.PROP_BILLING_RECORD_TYPE, billingRecordType.trim(), MatchMode.EXACT));
            }

            return criteria.list();
        }
    }
    
    /**
     * Opens and closes its own session around the session-taking overload.
     */
    public TaxGroup findTaxGroup(String taxType, String taxSubtype, String billingRecordType) {
        try (Session session = createNewSession();) {
            return findTaxGroup(taxType, taxSubtype, billingRecordType, session);
        }
    }
    
    /**
     * Unlike findByTaxTypeOrSubtype, a blank argument becomes an IS NULL condition, so the match
     * is exact on all three columns: ("Food", "", null) only finds a group with type food and no
     * subtype or billing record type.
     */
    public TaxGroup findTaxGroup(String taxType, String taxSubtype, String billingRecordType, Session session) {
        Criteria criteria = session.createCriteria(getReferenceClass());
        addDeletedFilter(criteria);
        
        if (StringUtils.isNotBlank(taxType)) {
            criteria.add(Restrictions.ilike(TaxGroup.PROP_TYPE, taxType.trim(), MatchMode.EXACT));
        } else {
            criteria.add(Restrictions.isNull(TaxGroup.PROP_TYPE));
        }
        if (StringUtils.isNotBlank(taxSubtype)) {
            criteria.add(Restrictions.ilike(TaxGroup.PROP_SUB_TYPE, taxSubtype.trim(), MatchMode.EXACT));
        } else {
            criteria.add(Restrictions.isNull(TaxGroup.PROP_SUB_TYPE));
        }
        if (StringUtils.isNotBlank(billingRecordType)) {
            criteria.add(Restrictions.ilike(TaxGroup.PROP_BILLING_RECORD_TYPE, billingRecordType.trim(), MatchMode.EXACT));
        } else {
            criteria.add(Restrictions.isNull(TaxGroup.PROP_BILLING_RECORD_TYPE));
        }
        
        // Capping the query at one row stops uniqueResult from throwing when several groups match;
        // with no ordering, the database decides which duplicate comes back, and no match gives
        // null.
        criteria.setMaxResults(1);

        return (TaxGroup) criteria.uniqueResult();
    }

    /**
     * Opens and closes its own session around the session-taking overload.
     */
    public List<TaxGroup> findTaxGroups(String taxType, String taxSubtype, String billingRecordType) {    
        try (Session session = createNewSession();) {
            return findTaxGroups(taxType, taxSubtype, billingRecordType, session);
        }
    }
    
    /**
     * Uses the same three-column matching as findTaxGroup, including IS NULL for blank arguments,
     * but returns every matching group, or an empty list.
     */
    public List<TaxGroup> findTaxGroups(String taxType, String taxSubtype, String billingRecordType, Session session) {    
        Criteria criteria = session.createCriteria(getReferenceClass());
        addDeletedFilter(criteria);
        
        if (StringUtils.isNotBlank(taxType)) {
            criteria.add(Restrictions.ilike(TaxGroup.PROP_TYPE, taxType.trim(), MatchMode.EXACT));
        } else {
            criteria.add(Restrictions.isNull(TaxGroup.PROP_TYPE));
        }
        if (StringUtils.isNotBlank(taxSubtype)) {
            criteria.add(Restrictions.ilike(TaxGroup.PROP_SUB_TYPE, taxSubtype.trim(), MatchMode.EXACT));
        } else {
            criteria.add(Restrictions.isNull(TaxGroup.PROP_SUB_TYPE));
        }
        if (StringUtils.isNotBlank(billingRecordType)) {
            criteria.add(Restrictions.ilike(TaxGroup.PROP_BILLING_RECORD_TYPE, billingRecordType.trim(), MatchMode.EXACT));
        } else {
            criteria.add(Restrictions.isNull(TaxGroup.PROP_BILLING_RECORD_TYPE));
        }
        
        return criteria.list();
    }
    
    /**
     * An incoming group with no id, or whose id finds nothing, is merged as new; otherwise the
     * stored group's name is overwritten and its taxes reconciled before the update.
     */
    public void saveTaxGroup(TaxGroup group) {
        Session session = null;    	
        Transaction tx = null;
        try {
        	session = createNewSession();
        	tx = session.beginTransaction();
        	
        	TaxGroup taxGroup = null;
        	if (StringUtils.isNotEmpty(group.getId())) {
        		taxGroup = get(group.getId());
        	}
        	if (taxGroup == null) {
        		session.merge(group);        		
        	}
        	else {
        		taxGroup.setName(group.getName());
        		List<Tax> existedTaxes = taxGroup.getTaxes();
        		// Taxes without an id are appended. A tax with an id overwrites name, enable flag
        		// and rate on the stored tax with the same id, and an id that is not in the stored
        		// list is ignored. Stored taxes missing from the incoming list are kept.
        		for (Tax newTax : group.getTaxes()) {
        			if (newTax.getId() == null) {
        				taxGroup.addTotaxes(newTax);
        				continue;
        			}
        			
					for (Tax tax : existedTaxes) {
						if (tax.getId().equals(newTax.getId())) {
							tax.setName(newTax.getName());
							tax.setEnable(newTax.isEnable());
							tax.setRate(newTax.getRate());
						}
					}
        		}
        		
        		session.update(taxGroup);
        	}
            
            tx.commit();
        } finally {
            closeSession(session);
        }
    }

    /**
     * Saves the given tax groups, merging new ones and updating those that already exist by name.
     * @param items
     */
    public void saveSFItems(List<TaxGroup> items) {
        Session session = null;
        Transaction tx = null;
        try {
            session = createNewSession();
            tx = session.beginTransaction();

            for (TaxGroup taxGroup : items) {
                TaxGroup existedTaxGroup = null;
                // The existence test runs in its own session and counts rows by exact name without
                // addDeletedFilter, so any stored row with that name sends the item to the update
                // branch.
                if (!hasTaxGroupByName(taxGroup.getName())) {
                    session.merge(taxGroup);
                    continue;
                }

                // The stored group is loaded by the incoming group's id, falling back to the name
                // that was matched when the id finds nothing.
                if (StringUtils.isNotEmpty(taxGroup.getId())) {
                    existedTaxGroup = getInstance().get(taxGroup.getId(), session);
                }
                if (existedTaxGroup == null) {
                    existedTaxGroup = (TaxGroup) session.createCriteria(getReferenceClass())
                            .add(Restrictions.eq(TaxGroup.PROP_NAME, taxGroup.getName())).setMaxResults(1).uniqueResult();
                }
                existedTaxGroup.setName(taxGroup.getName());
                List<Tax> existedTaxes = existedTaxGroup.getTaxes();

                // A null incoming tax list leaves the stored taxes as they are; only the name is
                // reapplied.
                if (taxGroup.getTaxes() != null) {
                    // When the stored group has no taxes, each incoming tax is looked up by id
                    // through TaxDAO in this session. A found tax gets the new rate and is
                    // attached; otherwise the incoming instance is attached as is.
                    if (existedTaxes.isEmpty()) {
                        for (Tax tax : taxGroup.getTaxes()) {
                            Tax extingTax = TaxDAO.getInstance().get(tax.getId(), session);
                            if (extingTax == null) {
                                existedTaxGroup.addTotaxes(tax);
                                continue;
                            }
                            extingTax.setRate(tax.getRate());
                            existedTaxGroup.addTotaxes(extingTax);
                        }
                    } else {
                        // only updated exiting tax's rate, add new if not exiting.
                        for (Tax tax : taxGroup.getTaxes()) {
                            boolean isExisted = false;
                            for (Tax existedTax : existedTaxes) {
                                if (existedTax.getId().equals(tax.getId())) {
                                    existedTax.setRate(tax.getRate());
                                    isExisted = true;
                                }
                            }

                            // An incoming tax is appended only when no stored tax shares its id.
                            // Matching stored taxes keep their name and enable flag, unlike
                            // saveTaxGroup, which also copies those.
                            if (!isExisted) {
                                existedTaxGroup.addTotaxes(tax);
                            }
                        }

                    }
                }

                session.update(existedTaxGroup);
            }

            tx.commit();
        } finally {
            closeSession(session);
        }
    }

	/**
	 * Counts groups with exactly this name through a rowCount projection in a separate session; a
	 * null count, or any exception after it is logged, yields false.
	 */
	public boolean hasTaxGroupByName(String taxGroupName) {
		Session session = null;
    	Criteria criteria = null;
    	
    	try {
    		session = createNewSession();
    		criteria = session.createCriteria(getReferenceClass());
    		criteria.add(Restrictions.eq(TaxGroup.PROP_NAME, taxGroupName));
    		criteria.setProjection(Projections.rowCount());
    		Number rowCount = (Number) criteria.uniqueResult();
    		if(rowCount == null) return false;
    		
    		return rowCount.intValue() > 0;
    	}catch(Exception e) {
    		PosLog.error(getReferenceClass(), e);
    		return false;
    	}finally {
    		closeSession(session);
    	}
	}

	/**
	 * Returns the first group with exactly this name. An empty result makes list.get(0) throw
	 * IndexOutOfBoundsException, which the catch logs and turns into null, as it does any other
	 * query failure.
	 */
	public TaxGroup findTaxGroupByName(String taxGroupName) {
    	Session session = null;
    	Criteria criteria = null;
    	
    	try {
    		session = createNewSession();
    		criteria = session.createCriteria(getReferenceClass());
    		addDeletedFilter(criteria);
    		criteria.add(Restrictions.eq(TaxGroup.PROP_NAME, taxGroupName));
    		
    		List list = criteria.list();
    		if(list == null) return null;
    		return (TaxGroup) list.get(0);
    	}catch(Exception e) {
    		PosLog.error(getReferenceClass(), e);
    		return null;
    	}finally {
    		closeSession(session);
    	}
	}

}
