/*
 * Derby dialect that maps LONGVARBINARY columns to a blob sized by the requested length.
 */
package com.telvelix.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.DerbyTenSevenDialect;

public class OroDerbyDialect extends DerbyTenSevenDialect{

	public OroDerbyDialect() {
		super();
		this.registerColumnType(Types.LONGVARBINARY, "blob($l)");

	}
	
	

}
