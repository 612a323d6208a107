package com.telvelix.model;

/**
 * Side of a ledger entry or the normal side of an account group; the number is the sign an
 * amount takes on that side.
 */
public enum DirectionType {
	DEBIT(1), CREDIT(-1);

	private final int typeNo;

	private DirectionType(int typeNo) {
		this.typeNo = typeNo;
	}

	public int getTypeNo() {
		return typeNo;
	}

	public static DirectionType getByTypeNo(Integer typeNo) {
		if (typeNo != null) {
			for (DirectionType type : values()) {
				// The Integer is unboxed and compared by value. Only 1 and -1 match; any other
				// number gives null.
				if (type.typeNo == typeNo) {
					return type;
				}
			}
		}
		return null;
	}
}
