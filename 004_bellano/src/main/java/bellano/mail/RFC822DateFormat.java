/*
 * Date formatter that replaces the pattern's '#' with a numeric time-zone offset such as "+0100",
 * placed between the time and the zone name in parentheses.
 */
package bellano.mail;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class RFC822DateFormat extends SimpleDateFormat {

	public RFC822DateFormat() {
		super("EEE, d MMM yyyy HH:mm:ss # (z)", Locale.US);
	}

	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
		StringBuffer result = super.format(date, toAppendTo, fieldPosition);
		Calendar cal = new GregorianCalendar(getTimeZone());
		cal.setTime(date);
		// Calendar fields 15 and 16 are ZONE_OFFSET and DST_OFFSET, both in milliseconds, so their
		// sum is this date's total offset from UTC.
		int offset = cal.get(15) + cal.get(16);
		int pos = -1;
		for (int i = 0; i < result.length(); i++) {
			if (result.charAt(i) != '#')
				continue;
			pos = i;
			break;
		}

		String rest = "";
		if (pos != -1) {
			rest = result.toString().substring(pos + 1);
			// The text is split at the first '#', and the offset takes its place; if there is no
			// '#', the offset is appended at the end.
			result = new StringBuffer(result.toString().substring(0, pos));
		}
		if (offset < 0) {
			offset = -offset;
			result.append("-");
		} else {
			result.append("+");
		}
		// For example, -18000000 ms gives the sign '-', then 300 minutes, which is 5 hours and 0
		// minutes, written as "-0500".
		int offsetInMinutes = offset / 1000 / 60;
		int hours = offsetInMinutes / 60;
		int minutes = offsetInMinutes % 60;
		result.append(Character.forDigit(hours / 10, 10));
		result.append(Character.forDigit(hours % 10, 10));
		result.append(Character.forDigit(minutes / 10, 10));
		result.append(Character.forDigit(minutes % 10, 10));
		result.append(rest);
		return result;
	}
}
