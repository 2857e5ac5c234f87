/*
 * Holds one shared size limit for image data, 16777215, as a constant.
 */
package com.calvevo.webmill.domain;

public interface ImageConst {
	int MAX_SIZE = 16777215;
}
