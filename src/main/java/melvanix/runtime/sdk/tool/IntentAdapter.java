package melvanix.runtime.sdk.tool;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds the intents that open hyperlinks, market pages and e-mails.
 */
public class IntentAdapter {

	/**
	 * Hyperlink kinds. VIDEO to TXT are stored by value in the layer settings (the table settings
	 * dialog lists them in this order from value 1).
	 */
	public static enum IntentType {
		NONE(0),
		VIDEO(1),
		PHOTO(2),
		WEB(3),
		PDF(4),
		TXT(5),
		MARKET(6);

		private final int id;

		IntentType(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}

		/**
		 * The type with value n, or NONE when no type has it.
		 */
		public static IntentType fromInteger(int n) {
			for (IntentType type : values()) {
				if (type.id == n)
					return type;
			}
			return NONE;
		}
	}

	/**
	 * ACTION_VIEW of target: an address for NONE, WEB and MARKET, a local file of the matching
	 * type for the others.
	 */
	public static Intent getIntent(IntentType type, String target) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		switch (type) {
		case VIDEO:
			intent.setDataAndType(Uri.fromFile(new File(target)), "video/*");
			break;
		case PHOTO:
			intent.setDataAndType(Uri.fromFile(new File(target)), "image/*");
			break;
		case PDF:
			intent.setDataAndType(Uri.fromFile(new File(target)), "application/pdf");
			break;
		case TXT:
			intent.setDataAndType(Uri.fromFile(new File(target)), "text/plain");
			break;
		default:
			intent.setData(Uri.parse(target));
			break;
		}
		return intent;
	}

	public static Intent getEmailEntent(String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}

	public static Intent getWebIntent(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
