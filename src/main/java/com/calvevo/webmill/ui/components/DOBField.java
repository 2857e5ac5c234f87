/*
 * Edits a java.util.Date as three inputs (a day drop-down, a month drop-down and a year text
 * field) and joins them back into one value. Each input is bound through a PropertyModel to the
 * day, month and year fields of this panel. onBeforeRender splits the model date into those
 * fields, and convertInput rebuilds the date from what was submitted. The validator from
 * newPartialValidator rejects a date that is only partly filled in.
 */
package com.calvevo.webmill.ui.components;

import com.calvevo.webmill.ui.panels.UserInfoPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.FormComponentPanel;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.INullAcceptingValidator;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

public class DOBField extends FormComponentPanel {

	/**
	 * Passes when all three inputs are empty or all are filled, and raises an error for any mix of
	 * the two, such as a day and a month with no year.
	 */
	protected class PartialValidator extends AbstractValidator implements
			INullAcceptingValidator {

		private static final long serialVersionUID = 1L;

		@Override
		protected void onValidate(IValidatable validatable) {
			boolean dayIsNull = dayField.getConvertedInput() == null;
			boolean monthIsNull = monthField.getConvertedInput() == null;
			boolean yearIsNull = yearField.getConvertedInput() == null;
			if (dayIsNull || monthIsNull || yearIsNull) {
				if (!(dayIsNull && monthIsNull && yearIsNull)) {
					// Only some of the date parts were filled in.
					error(validatable);
				}
			}
		}

		/**
		 * Needed because convertInput makes the panel's converted input null whenever any part is
		 * missing, and without this the validator would not run on exactly the inputs it exists to
		 * catch.
		 */
		public boolean validateOnNullValue() {
			return true;
		}
	}

	public PartialValidator newPartialValidator() {
		return new PartialValidator();
	}

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(DOBField.class);

	/**
	 * Index i holds month number i + 1, so the zero-based Calendar.MONTH value can index this list
	 * directly.
	 */
	private List<UserInfoPanel.SelectItem> monthList = Arrays
			.asList(new UserInfoPanel.SelectItem[] { new UserInfoPanel.SelectItem(1, "Jan"),
					new UserInfoPanel.SelectItem(2, "Feb"), new UserInfoPanel.SelectItem(3, "Mar"),
					new UserInfoPanel.SelectItem(4, "Apr"), new UserInfoPanel.SelectItem(5, "May"),
					new UserInfoPanel.SelectItem(6, "Jun"), new UserInfoPanel.SelectItem(7, "Jul"),
					new UserInfoPanel.SelectItem(8, "Aug"), new UserInfoPanel.SelectItem(9, "Sep"),
					new UserInfoPanel.SelectItem(10, "Oct"), new UserInfoPanel.SelectItem(11, "Nov"),
					new UserInfoPanel.SelectItem(12, "Dec") });
	private Integer day;

	private UserInfoPanel.SelectItem month;
	private Integer year;
	private final DropDownChoice dayField;
	private final DropDownChoice monthField;

	/**
	 * Returns 1..max in order, so createNumberList(31) gives the day choices 1 to 31.
	 */
	protected List<Integer> createNumberList(int max) {
		List<Integer> result = new ArrayList<Integer>(max);
		for (int i = 1; i <= max; i++) {
			result.add(i);
		}
		return result;
	}

	private final TextField yearField;

	public DOBField(String id) {
		this(id, null);
	}

	public DOBField(String id, IModel model) {
		super(id, model);

		setType(Date.class);

		// Offers days up to 31 for every month, so a day that the chosen month does not have is
		// caught later in convertInput.
		dayField = new DropDownChoice("day",
				new PropertyModel(this, "day"), createNumberList(31));
		dayField.setNullValid(true);
		add(dayField);
		// The renderer shows each item's "value" property and uses its "id" property as the option
		// value.
		monthField = new DropDownChoice("month",
				new PropertyModel(this, "month"), monthList,
				new ChoiceRenderer("value", "id"));
		monthField.setNullValid(true);

		add(monthField);
		add(yearField = new TextField("year",
				new PropertyModel(this, "year"), Integer.class));
	}

	@Override
	protected void onBeforeRender() {
		Date date = (Date)getModelObject();
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is 0 for January, which matches index 0 of monthList.
			month = monthList.get(calendar.get(Calendar.MONTH));
			year = calendar.get(Calendar.YEAR);
		}
		super.onBeforeRender();
	}


	protected void convertInput() {
		// A missing part yields a null date, not an error; reporting partial input is left to
		// PartialValidator.
		if (dayField.getConvertedInput() == null
				|| monthField.getConvertedInput() == null
				|| yearField.getConvertedInput() == null) {
			setConvertedInput(null);
		} else {
			Calendar calendar = Calendar.getInstance();
			// no milliseconds of the current time, and no day past the end of the month
			calendar.clear();
			// With leniency off, a day that overflows its month is not rolled into the next one;
			// instead getTime throws.
			calendar.setLenient(false);
			day = (Integer)dayField.getConvertedInput();
			month = (UserInfoPanel.SelectItem)monthField.getConvertedInput();
			year = (Integer)yearField.getConvertedInput();
			// The month item's id is 1-based, so 1 is subtracted. For example, 31 Apr 2020 becomes
			// set(2020, 3, 31), which fails on getTime.
			calendar.set(year, month.id - 1, day, 0, 0, 0);
			try {
				setConvertedInput(calendar.getTime());
			} catch (IllegalArgumentException e) {
				// An impossible date reports a localized "invalidDate" message, falling back to
				// "Invalid date", and sets no converted input.
				error(getLocalizer().getString("invalidDate", this, "Invalid date"));
			}
		}
	}

	/**
	 * Returns the converted Date's toString, or null when no date was built.
	 */
	public String getInput() {
		Object convertedInput = getConvertedInput();
		return convertedInput != null ? convertedInput.toString() : null;
	}

}
