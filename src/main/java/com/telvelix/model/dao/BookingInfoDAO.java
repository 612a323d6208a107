package com.telvelix.model.dao;

public class BookingInfoDAO extends BaseBookingInfoDAO {
}
