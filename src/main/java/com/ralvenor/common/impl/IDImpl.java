/*
 * Identifier compared and hashed by its string content alone; a null content equals only another
 * null and hashes to 0, and toString returns it.
 */
package com.ralvenor.common.impl;

import com.ralvenor.common.ID;

/**
 * 以字符串为内容的密钥标识，内容相同即相等
 */
public class IDImpl implements ID {
	private final String id;

	public IDImpl(String id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof IDImpl)) {
			return false;
		}
		String other = ((IDImpl) obj).id;
		return id == null ? other == null : id.equals(other);
	}

	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		return id;
	}
}
