package com.telvelix.model.dao;

public class RecepieDAO extends BaseRecepieDAO {
}
