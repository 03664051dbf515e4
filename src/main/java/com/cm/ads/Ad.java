/*
 * Implementations are Java-serializable, and the type code is the only member they share.
 */
package com.cm.ads;

import java.io.Serializable;

/**
 * An ad or ad config answer, told apart by its type code.
 */
public interface Ad extends Serializable {

	int getType();

	void setType(int type);
}
