/*
 * Creates slices identified by subject id, volume id, slice number and orientation, stores image
 * and location-image bytes on them, and finds them either by that same triple or by guid. Both
 * image uploads to an unknown slice throw SliceNotExistException.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.managers.exceptions.SliceNotExistException;

public interface SliceManager {
	Slice getSlice(String guid);

	void createSlice(String subjectId, String volumeId, Integer sliceInt, String orientation);

	void putImage(String subjectId, String volumeId, Integer sliceInt, byte[] data) throws SliceNotExistException;

	void putLocationImage(String subjectId, String volumeId, Integer sliceInt, byte[] data) throws SliceNotExistException;

	Slice getSlice(String subjectId, String volumeId, Integer sliceInt);
}
