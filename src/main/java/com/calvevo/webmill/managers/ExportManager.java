/*
 * Builds an Apache POI workbook of exported data; callers must handle the reflection and I/O
 * exceptions it declares.
 */
package com.calvevo.webmill.managers;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.apache.poi.ss.usermodel.Workbook;

public interface ExportManager {
	Workbook exportData() throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, IOException;
}
