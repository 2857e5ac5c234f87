/*
 * Fetches one Slice by subject id, volume id and slice number through the named-parameter helper,
 * returning null when no row matches.
 */
package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.SliceDao;
import com.calvevo.webmill.domain.Slice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SliceDaoImpl extends GeneralDaoImpl implements SliceDao {

	@Override
	public Slice getSlice(String subjectId, String volumeId, Integer sliceInt) {

		String queryString = "select s from Slice as s where s.subjectId = :subjectId and s.volumeId = :volumeId and s.slice = :slice";

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("subjectId", subjectId);
		params.put("volumeId", volumeId);
		// The key "slice" must match the :slice placeholder in the query, which binds the Integer
		// argument to the entity's slice field.
		params.put("slice", sliceInt);

		List<Slice> slices = findByNamedParams(Slice.class, queryString, params);

		return (slices != null && slices.size() != 0) ? slices.get(0) : null;
	}
}
