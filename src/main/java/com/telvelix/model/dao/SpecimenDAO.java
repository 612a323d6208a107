package com.telvelix.model.dao;

public class SpecimenDAO extends BaseSpecimenDAO {
}
