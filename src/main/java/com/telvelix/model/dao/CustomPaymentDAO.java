package com.telvelix.model.dao;

public class CustomPaymentDAO extends BaseCustomPaymentDAO {
}
