// Replacement for jjobes' SlideDateTimePicker (not on any registry here): told what the user chose.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * An interface here, so both methods must be implemented; the library's abstract class makes the
 * cancel callback optional.
 */
public interface SlideDateTimeListener {
	void onDateTimeSet(Date date);

	void onDateTimeCancel();
}
