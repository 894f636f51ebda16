/*
 * Maps error codes 1001 to 1010 to localized strings read through ResourceUtil from the app's
 * string resources; any other code returns null, so callers must handle a null message.
 */
package com.qq.reader.common.exception;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ResourceUtil;

public final class ErrorMessages {
	public static String getErrorMessage(int code)
	{
		String message;
		switch(code)
		{
		case 1001:
			message = ResourceUtil.getString(R.string.error_type_obtain_chapter_failed_null);
			break;
		case 1002:
			message = ResourceUtil.getString(R.string.error_type_read_stream_failed);
			break;
		case 1003:
			message = ResourceUtil.getString(R.string.error_type_no_file);
			break;
		case 1004:
			message = ResourceUtil.getString(R.string.error_type_file_stream_exception);
			break;
		case 1005:
			message = ResourceUtil.getString(R.string.error_type_encode_exception);
			break;
		case 1006:
			message = ResourceUtil.getString(R.string.error_type_sd_disable);
			break;
		case 1007:
			message = ResourceUtil.getString(R.string.error_type_decompression_failed);
			break;
		case 1008:
			message = ResourceUtil.getString(R.string.error_type_read_db_failed_fixed);
			break;
		case 1009:
			message = ResourceUtil.getString(R.string.error_type_sys_config);
			break;
		case 1010:
			message = ResourceUtil.getString(R.string.error_type_open_epub_failed);
			break;
		// Example: code 0 or 1011 lands here and the method returns null.
		default:
			message = null;
			break;
		}
		return message;
	}
}
