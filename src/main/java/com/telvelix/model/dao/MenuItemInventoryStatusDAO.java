package com.telvelix.model.dao;

public class MenuItemInventoryStatusDAO extends BaseMenuItemInventoryStatusDAO {
}
