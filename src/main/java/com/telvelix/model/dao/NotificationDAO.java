/*
 * Adds no members, so every operation is inherited from BaseNotificationDAO.
 */
package com.telvelix.model.dao;

public class NotificationDAO extends BaseNotificationDAO {
}
