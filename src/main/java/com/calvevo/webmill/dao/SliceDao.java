package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.Slice;

public interface SliceDao extends GeneralDao {
	Slice getSlice(String name, String azimuth, Integer numCellsX);

}
