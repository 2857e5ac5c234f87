package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.domain.Result;
import com.calvevo.webmill.domain.Status;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.domain.UserQualification;
import com.calvevo.webmill.managers.ExportManager;
import com.calvevo.webmill.managers.ResultManager;
import com.calvevo.webmill.managers.StatusManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.UserQualificationManager;
import com.calvevo.webmill.utils.FloatArray;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

/**
 * Builds one .xls workbook with one sheet per entity list. Columns are found by reflection over
 * each class's declared fields, in declaration order.
 */
public class ExportManagerImpl implements ExportManager {
	
	private static final Log log = LogFactory.getLog(ExportManagerImpl.class);
	
	private UserManager userManager;
	private UserQualificationManager userQualificationManager;
	private ResultManager resultManager;
	private StatusManager statusManager;
	
	private String delimiter;
	private List<String> includeList;
	
	@Override
	@Transactional(readOnly = true)
	public Workbook exportData() throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
		Workbook wb = new HSSFWorkbook();
		// count supplies the sheet index. createSheet appends, so each addTable call must receive
		// the index of the sheet it is about to create, in call order.
		int count = 0;
		ExportSheet<User> exportSheetUser = new ExportSheet<User>();
		exportSheetUser.addTable(wb, "user", count++, userManager.findAll(true), User.class);
		ExportSheet<UserQualification> exportSheetUserQualification = new ExportSheet<UserQualification>();
		exportSheetUserQualification.addTable(wb, "userQualification", count++, userQualificationManager.findAll(), UserQualification.class);
		ExportSheet<Result> exportSheetResult = new ExportSheet<Result>();
		exportSheetResult.addTable(wb, "result", count++, resultManager.findAll(), Result.class);
		ExportSheet<Status> exportSheetStatus = new ExportSheet<Status>();
		exportSheetStatus.addTable(wb, "status", count++, statusManager.findAll(), Status.class);
		return wb;
	}
	
	private class ExportSheet<T> {
		public void addTable(Workbook wb, String sheetName, int sheetIndex, List<T> objectList, Class<T> clazz) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
			Sheet sheet = wb.createSheet();
			// Naming goes by position, so sheetIndex must equal the number of sheets created
			// before this call.
			wb.setSheetName(sheetIndex, sheetName);
			String entityname = clazz.getSimpleName();
			//create a new date style
			CreationHelper helper = wb.getCreationHelper();
			CellStyle cellStyle = wb.createCellStyle();	    
			// Created once per sheet and shared by every date cell, rather than creating a style
			// for each cell.
			cellStyle.setDataFormat(helper.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
			// Get declared fields
			Field[] declaredFields = clazz.getDeclaredFields();
			// Rows
			HSSFRow rows[] = new HSSFRow[objectList.size()+1];
			// Row 0 is the header and row j+1 holds objectList element j. An empty list yields a
			// sheet with only the header row.
			for (int i=0; i<objectList.size()+1; i++) {
				rows[i] = (HSSFRow) sheet.createRow(i);
			}
			// cellIndex advances only for exported fields, so skipped fields leave no empty
			// columns.
			int cellIndex = 0;
			for (int i=0; i<declaredFields.length; i++) {  
				if (!isExportField(entityname, declaredFields[i])) {
					log.debug("Skip field " + declaredFields[i].getName() + ";" + declaredFields[i].getType());
					continue;
				}
				// Get method name
				String fieldName = declaredFields[i].getName();
				// Every exported field needs a public getter named get plus the capitalised field
				// name, e.g. "email" -> "getEmail". Otherwise getMethod throws
				// NoSuchMethodException and the whole export stops.
				String methodName = "get".concat(fieldName.substring(0, 1).toUpperCase())
						.concat(fieldName.substring(1));
				Method method = clazz.getMethod(methodName);
				// Skip getters annotated as Transient
				if (method.isAnnotationPresent(Transient.class)) { 	
					log.debug("Skip transient field " + declaredFields[i].getName() 
							+ ";" + declaredFields[i].getType());
					continue;
				}
				// header
				rows[0].createCell(cellIndex).setCellValue(fieldName);
				for (int j=0; j<objectList.size(); j++) {
					Cell cell = rows[j+1].createCell(cellIndex);
					Object value = method.invoke(objectList.get(j));
					// instanceof is false for null, so a null of any type reaches one of the last
					// two branches. Both of them write an empty string.
					if (value instanceof String) {
						cell.setCellValue(value!=null ? (String) value : "");
					} else if (value instanceof Long) {
						cell.setCellValue(value!=null ? ((Long) value) : 0);
					} else if (value instanceof Integer) {
						cell.setCellValue(value!=null ? ((Integer) value) : 0);
					} else if (value instanceof Float) {
						cell.setCellValue(value!=null ? ((Float) value) : 0);
					} else if (value instanceof Date) {
						if (value!=null) {
							cell.setCellValue((Date) value);
							//apply the style to the cell
							cell.setCellStyle(cellStyle);
						} else {
							cell.setCellValue("");
						}
					} else if (value instanceof Boolean) {
						cell.setCellValue(value!=null ? ((Boolean) value) : false);
					} else if (includeList.contains(entityname.concat(".").concat(fieldName))) { // arrays
						if (value!=null) {
							byte[] bytes = (byte[]) value;
							float[] floatArray = FloatArray.asFloatArray(bytes);
							StringBuffer sb =  new StringBuffer();
							for (int m=0; m<floatArray.length; m++) {
								sb.append(floatArray[m]);
								if (m<floatArray.length-1) {
									sb.append(delimiter);
								}
							}
							cell.setCellValue(sb.toString());
						} else {
							cell.setCellValue("");
						}
					}	else { // objects
						if (value!=null) {
							// Any other value is treated as a referenced entity and written as its
							// id. Its getId must exist and return Long.
							Method entityMethod = value.getClass().getMethod("getId");
							Long entityId = (Long) entityMethod.invoke(value);
							cell.setCellValue(entityId);
						} else {
							cell.setCellValue("");
						}
					}
				}
				// Sized only after every row is filled, so the width fits the longest value.
				sheet.autoSizeColumn(cellIndex);
				cellIndex++;
			}	
		}
	}
	
	/**
	 * A field is exported only if it is a wrapper type, an entity type, or named in includeList.
	 * Primitive fields such as long or int do not equal the wrapper classes and are skipped.
	 */
	private boolean isExportField(String entityname, Field field) {
		Class<?> type = field.getType();
		String name = entityname.concat(".").concat(field.getName());
		return type==Long.class
			|| type==String.class 
			|| type==Integer.class 
			|| type==Float.class 
			|| type==Date.class
			|| type==Boolean.class
			|| type.isAnnotationPresent(Entity.class)
			|| includeList.contains(name);
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void setUserQualificationManager(
			UserQualificationManager userQualificationManager) {
		this.userQualificationManager = userQualificationManager;
	}

	public void setResultManager(ResultManager resultManager) {
		this.resultManager = resultManager;
	}

	public void setStatusManager(StatusManager statusManager) {
		this.statusManager = statusManager;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void setIncludeList(List<String> includeList) {
		this.includeList = includeList;
	}

}
