/*
 * Adds lookup of one Slice by subject id, volume id and slice number.
 */
package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.Slice;

public interface SliceDao extends GeneralDao {
	Slice getSlice(String subjectId, String volumeId, Integer sliceInt);

}
