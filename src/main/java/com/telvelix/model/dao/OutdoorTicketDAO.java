package com.telvelix.model.dao;

public class OutdoorTicketDAO extends BaseOutdoorTicketDAO {
}
