package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.managers.exceptions.SliceNotExistException;

public interface SliceManager {
	Slice getSlice(String sliceId);

	void createSlice(String projectId, String regionId, Integer number, String sliceId);

	void putImage(String projectId, String regionId, Integer number, byte[] data) throws SliceNotExistException;

	void putLocationImage(String projectId, String regionId, Integer number, byte[] data) throws SliceNotExistException;

	Slice getSlice(String projectId, String regionId, Integer number);
}
