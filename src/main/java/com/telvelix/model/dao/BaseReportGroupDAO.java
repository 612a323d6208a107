/*
 * Shares one ReportGroupDAO whose lookup manages its own session, while writes forward to the
 * inherited methods.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.ReportGroup;

/**
 * Typed access to the stored report groups.
 */
public abstract class BaseReportGroupDAO extends _RootDAO {
	public static ReportGroupDAO instance;

	public static ReportGroupDAO getInstance() {
		if (null == instance) instance = new ReportGroupDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return ReportGroup.class;
	}

	public ReportGroup get(String id) {
		// Opens a fresh session and closes it when the try block ends, so the group returned is
		// detached. Session.get yields null when no row has this id.
		try (Session session = createNewSession()) {
			return session.get(ReportGroup.class, id);
		}
	}

	public void saveOrUpdate(ReportGroup reportGroup) {
		super.saveOrUpdate(reportGroup);
	}

	public void delete(ReportGroup reportGroup) {
		super.delete(reportGroup);
	}
}
