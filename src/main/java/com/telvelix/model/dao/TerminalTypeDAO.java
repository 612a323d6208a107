package com.telvelix.model.dao;

public class TerminalTypeDAO extends BaseTerminalTypeDAO {
}
