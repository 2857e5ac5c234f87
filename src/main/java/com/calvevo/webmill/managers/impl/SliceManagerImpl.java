/*
 * Manages image slices addressed by subject, volume and slice number, each given a random guid on
 * demand. getSlice by coordinates assigns a unique guid on first access, and createSlice, putImage
 * and putLocationImage all look slices up through it, so every slice they touch has a guid before
 * it is merged. createSlice creates a missing slice or else only updates the orientation of the
 * existing one.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.SliceDao;
import com.calvevo.webmill.domain.Slice;
import com.calvevo.webmill.managers.SliceManager;
import com.calvevo.webmill.managers.exceptions.SliceNotExistException;

import java.util.List;
import java.util.UUID;

import org.springframework.transaction.annotation.Transactional;

public class SliceManagerImpl implements SliceManager {

    private SliceDao sliceDao;

    @Override
    @Transactional(readOnly = true)
    public Slice getSlice(String guid) {
        List<Slice> slices = sliceDao.findByProperty(Slice.class, "guid", guid);
        // A null or empty result both map to null, and if several slices share the guid the first
        // is returned.
        return slices == null || slices.size() == 0 ? null : slices.get(0);
    }

    @Override
    @Transactional
    public Slice getSlice(String subjectId, String volumeId, Integer sliceInt) {
        Slice slice = sliceDao.getSlice(subjectId, volumeId, sliceInt);
        // A slice stored without a guid gets one here: UUIDs are drawn until getSlice(guid) finds
        // no slice already using it, and the guid is then merged.
        if (slice != null && slice.getGuid() == null) {
            String guid = null;
            do {
                guid = UUID.randomUUID().toString();
            } while (getSlice(guid) != null);
            slice.setGuid(guid);
            sliceDao.merge(slice);
        }
        return slice;
    }

    @Override
    @Transactional
    public void createSlice(String subjectId, String volumeId, Integer sliceInt, String orientation) {
        Slice slice = getSlice(subjectId, volumeId, sliceInt);
        if (slice == null) {
            slice = new Slice();
            slice.setSubjectId(subjectId);
            slice.setVolumeId(volumeId);
            slice.setSlice(sliceInt);
            // New slices start with empty byte arrays rather than null image data, to be replaced
            // later by putImage and putLocationImage.
            slice.setImageData(new byte[0]);
            slice.setLocalizerImage(new byte[0]);
        }
        // Orientation is applied to new and existing slices alike, so a repeat call with another
        // orientation overwrites it.
        slice.setOrientation(orientation);
        sliceDao.merge(slice);
    }

    @Override
    @Transactional
    public void putImage(String subjectId, String volumeId, Integer sliceInt, byte[] image) throws SliceNotExistException {
        Slice slice = getSlice(subjectId, volumeId, sliceInt);
        if (slice == null)
            throw new SliceNotExistException();
        slice.setImageData(image);
        sliceDao.merge(slice);
    }

    @Override
    @Transactional
    public void putLocationImage(String subjectId, String volumeId, Integer sliceInt, byte[] image)
            throws SliceNotExistException {
        Slice slice = getSlice(subjectId, volumeId, sliceInt);
        if (slice == null)
            throw new SliceNotExistException();
        slice.setLocalizerImage(image);
        sliceDao.merge(slice);
    }

    public void setSliceDao(SliceDao sliceDao) {
        this.sliceDao = sliceDao;
    }

}
